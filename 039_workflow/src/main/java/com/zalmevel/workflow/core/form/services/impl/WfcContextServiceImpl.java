/*
 * Reads form field values for a workflow request, mostly by building a command object and running
 * it through the command executor inherited from WeaService.
 * getContextValueByRequestIdAndContextIds calls getContextValue once per id, while
 * getContextValueMapByContextIds fetches all values in one command, groups them by contextId and
 * by any linked variableIds, then sorts each group by rowIndex. getFieldInfoByContextId instead
 * looks up field definitions through WfFormFieldService.
 */
package com.zalmevel.workflow.core.form.services.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.core.form.cmd.wfccontext.GetAllContextValuesCmd;
import com.zalmevel.workflow.core.form.cmd.wfccontext.GetContextValueCmd;
import com.zalmevel.workflow.core.form.cmd.wfccontext.GetContextValueTotalCmd;
import com.zalmevel.workflow.core.form.cmd.wfccontext.GetTargetFormContextValuesCmd;
import com.zalmevel.workflow.core.form.services.WfcContextService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class WfcContextServiceImpl extends WeaService implements WfcContextService{
    @Autowired
    private LogTenantUtil logTenantUtil;
    private static Logger log = LoggerFactory.getLogger(WfcContextServiceImpl.class);
    @Autowired
    private WfFormFieldService wfFormFieldService;

    @Override
    @Deprecated
    public Map<Long, BigDecimal> getContextValueTotal(List<WfFieldValueEntity> contextValues, WeaUser user) {
        return this.commandExecutor.execute(new GetContextValueTotalCmd(contextValues, user));
    }
    
    @Override
    public List<WfFieldValueEntity> getContextValue(long requesetId, long contextId, WeaUser user) {
       return this.commandExecutor.execute(new GetContextValueCmd(requesetId, contextId, user));
    }
	
	// 获取页面显示的数据 包括 人员 和 部门
	@Override
	public List<WfFieldValueEntity> getShowContextValue(long requesetId, long contextId, boolean isShowContent, WeaUser user) {
        // Same command as getContextValue, but the constructor taking the isShowContent flag is
        // chosen.
        return this.commandExecutor.execute(new GetContextValueCmd(requesetId, contextId, isShowContent, user));
	}
    
    @Override
    public List<WfFieldValueEntity> getContextValue(long requesetId, long contextId, long workflwoId, WeaUser user) {
        // The three-long overload of the command's constructor is used here, so workflwoId is
        // passed in where the plain getContextValue passes none.
        return this.commandExecutor.execute(new GetContextValueCmd(requesetId, contextId, workflwoId, user));
    }

	@Override
	public List<WfFieldValueEntity> getTargetFormContextValues(long requesetId, long targetFormId, WeaUser user) {
        return this.commandExecutor.execute(new GetTargetFormContextValuesCmd(requesetId, targetFormId, user));
	}

	@Override
	public List<WfFieldValueEntity> getAllContextValues(long requesetId, WeaUser user) {
		return this.commandExecutor.execute(new GetAllContextValuesCmd(requesetId, user));
	}

	@Override
	public Map<String,List<WfFieldValueEntity>> getContextValueByRequestIdAndContextIds(long requesetId, List<Long> contextIds, WeaUser user) {

		// A null or empty id list returns null rather than an empty map, so callers must check for
		// null.
		if(contextIds!=null && contextIds.size()>0){
			Map<String,List<WfFieldValueEntity>> res = new HashMap<>();
			for (Long contextId:contextIds) {
				List<WfFieldValueEntity> contextValue = getContextValue(requesetId, contextId, user);
				if(contextValue!=null && contextValue.size()>0 ){
					// Entries are keyed by the String form of the first value's id, not by the
					// contextId asked for; ids that return no values are left out, so for
					// contextIds [10, 20] where 20 yields nothing the map has one entry.
					res.put(String.valueOf(contextValue.get(0).getId()),contextValue);
				}
			}
			return res;
		}else{
			return null;
		}
	}

	@Override
	public List<WfFieldValueEntity> getContextValueByContextIds(long requesetId, List<Long> contextIds, WeaUser user) {
		return this.commandExecutor.execute(new GetAllContextValuesCmd(requesetId, contextIds, false, user));
	}

	@Override
	public List<WfFieldValueEntity> getContextValueByContextIds(long requesetId, List<Long> contextIds, Map<String,Object> otherParams, WeaUser user) {
		return this.commandExecutor.execute(new GetAllContextValuesCmd(requesetId, contextIds, false, otherParams, user));
	}

	/**
	 * contextId为主表、明细contextId，或关联表单的可配置参数的contextId
	 * contextId：<WfFieldValueEntity>
	 * @param requesetId
	 * @param contextIds
	 * @param user
	 * @return
	 */
	@Override
	public Map<Long, List<WfFieldValueEntity> > getContextValueMapByContextIds(long requesetId, List<Long> contextIds, WeaUser user) {
		Map<Long,List<WfFieldValueEntity>> result = new HashMap<>();
		try{
			// One command fetches the values for every id at once; any exception here or below is
			// caught and logged, and the map built so far is returned.
			List<WfFieldValueEntity> fieldValueEntities = this.commandExecutor.execute(new GetAllContextValuesCmd(requesetId, contextIds, false, user));
			if(fieldValueEntities.size()>0){
				for(WfFieldValueEntity fieldValueEntity:fieldValueEntities){
					Long contextId = fieldValueEntity.getContextId();
					Map<String, Object> otherParams = fieldValueEntity.getOtherParams();
					// A value whose otherParams holds "variableIds" is also filed under each of
					// those ids, so a lookup by variable id finds the same entity.
					boolean relateVar = otherParams != null && otherParams.containsKey("variableIds");
					// Detail values are appended to the list for their key, so two detail rows for
					// context 7 give one list of two entries.
					if(fieldValueEntity.getDetail()!=null && fieldValueEntity.getDetail()){
						if(result.get(contextId)!=null){
							result.get(contextId).add(fieldValueEntity);
						}else{
							List<WfFieldValueEntity> fieldValues = new ArrayList<>();
							fieldValues.add(fieldValueEntity);
							result.put(contextId,fieldValues);
						}
						if(relateVar) {
							// The entries are assumed to be Long; any other element type fails
							// during the loop, and the catch below logs it.
							List<Long> variableIds = (List<Long>) otherParams.get("variableIds");
							for(Long variableId: variableIds) {
								if(result.get(variableId)!=null){
									result.get(variableId).add(fieldValueEntity);
								}else{
									List<WfFieldValueEntity> fieldValues = new ArrayList<>();
									fieldValues.add(fieldValueEntity);
									result.put(variableId,fieldValues);
								}
							}
						}
					}else{
						// A main value gets a new growable list, so it replaces the entry for
						// its key and later detail values can still be appended to it.
						result.put(contextId, new ArrayList<>(Arrays.asList(fieldValueEntity)));
						if(relateVar) {
							List<Long> variableIds = (List<Long>) otherParams.get("variableIds");
							for(Long variableId:variableIds) {
								// Each variable id gets its own new list, so later detail values
								// appended under one id do not show up under another.
								result.put(variableId, new ArrayList<>(Arrays.asList(fieldValueEntity)));
							}
						}
					}
				}
			}

			// 按rowindex排序
			for(Map.Entry<Long, List<WfFieldValueEntity>> entry:result.entrySet()){
				// Lists with several values, such as detail rows, are put in ascending rowIndex
				// order, for example rows 3, 1, 2 become 1, 2, 3; a main value, which has no
				// rowIndex, comes first.
				if(entry.getValue().size()>1){
					entry.getValue().sort(Comparator.comparing(WfFieldValueEntity::getRowIndex, Comparator.nullsFirst(Comparator.naturalOrder())));
				}
			}
		}catch(Exception e){
			log.error("WfcContextServiceImpl==getContextValueMapByContextIds error",e);
		}
		// Logging is decided per tenant, and this runs outside the try, so user must not be null.
		if(logTenantUtil.needPrint(user.getTenantKey())){
			log.info("WfcContextServiceImpl==getContextValueMapByContextIds:requestId:"+requesetId+",contextIds:"+contextIds+ "userId:" + user.getUserId() +",result:"+JSONObject.toJSONString(result));
		}
		return result;
	}

	/**
	 * 通过contextId获取关联的字段信息
	 *
	 * @param contextId
	 * @return
	 */
	@Override
	public WfFormFieldEntity getFieldInfoByContextId(long contextId,WeaUser weaUser) {
		WfFormFieldCondition condition = new WfFormFieldCondition();
		condition.setContextId(contextId);
		Map<String, Object> otherParams = new HashMap<>();
		otherParams.put("containsComplexAndPanel",false);
		condition.setOtherParams(otherParams);
		List<WfFormFieldEntity> contextFieldList = wfFormFieldService.getFormFieldByCondition(condition, weaUser);
		// With no matching field an empty WfFormFieldEntity is returned rather than null;
		// otherwise only the first match is used.
		if (contextFieldList.isEmpty()) {
			return new WfFormFieldEntity();
		}
		return contextFieldList.get(0);
	}

}
