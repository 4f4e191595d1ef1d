/*
 * Saves one condition definition and returns a result map for the caller. execute builds a single
 * ConditionSetManager and runs its steps in order: the condition base, then its expression, then
 * its DRL, then a change-log entry. For non-public sources it then saves and reports the field
 * mapping. For public sources it clears that mapping. getNeedMapping reads the same manager
 * instance afterwards to decide whether function values still lack a context mapping. Any
 * exception inside execute becomes result=false instead of being thrown.
 */
package com.zalmevel.workflow.rule.condition.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.ConditionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.FunctionSetDetailEntity;
import com.zalmevel.workflow.rule.common.entity.MapEntity;
import com.zalmevel.workflow.rule.common.entity.ValueMapEntity;
import com.zalmevel.workflow.rule.common.service.FunctionService;
import com.zalmevel.workflow.rule.condition.cfg.ConditionSetManager;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SaveConditionCmd extends AbstractCommonCommand<Map<String, Object>> {
	private static Logger log= LoggerFactory.getLogger(SaveConditionCmd.class);

	@Autowired
	ConditionDao dao;
	@Autowired
	private ConditionSetUtil conditionSetUtil;
	@Autowired
	FunctionService functionService;
	
	/**
	 * Chosen in both constructors from the condition's source. It writes the condition log and
	 * answers whether the tenant supports functions.
	 */
	private ConditionServiceManager conditionLogUtil;
	private ConditionBaseEntity conditionBaseEntity ;
	private MapEntity mapEntity;
	private Map<String, String> contextMap;
	private WeaUser user;
	/**
	 * The three-argument constructor leaves this empty map in place, so getConditionCn still
	 * receives a map rather than null.
	 */
	private Map<String, Object> params = new HashMap<>();

	public SaveConditionCmd(MapEntity mapEntity, Map<String, String> contextMap, WeaUser user) {
		super();
		this.mapEntity = mapEntity;
		this.conditionBaseEntity  = mapEntity.getConditionBaseEntity();
		this.contextMap = contextMap;
		this.user = user;	
		conditionLogUtil = ConditionServiceFactory4Workflow.getConditionServiceManager(conditionBaseEntity.getSource());
	}
	
	public SaveConditionCmd(MapEntity mapEntity, Map<String, String> contextMap, WeaUser user,
			Map<String, Object> params) {
		super();
		this.mapEntity = mapEntity;
		this.conditionBaseEntity = mapEntity.getConditionBaseEntity();
		this.contextMap = contextMap;
		this.user = user;
		conditionLogUtil = ConditionServiceFactory4Workflow.getConditionServiceManager(this.conditionBaseEntity.getSource());
		this.params = params;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		Map<String,Object> result = new HashMap<String,Object>();
		ConditionSource source = conditionBaseEntity.getSource();
		
		log.info("==SaveConditonCmd==:SaveConditionCmd start:" + System.currentTimeMillis());
		// One manager per execution; every save below and getNeedMapping share its state.
		ConditionSetManager conditionSetManager = new ConditionSetManager(dao, contextMap, user);

		try {
			log.info("==SaveConditonCmd==:saveConditionBase:" + System.currentTimeMillis());
			// Returns the previously stored base, or null when the condition is new. That null
			// picks ADD versus UPDATE for the log, gates the map-list save and decides whether
			// conditionCnOld is returned.
			ConditionBaseEntity oldConditionBase = conditionSetManager.saveConditionBase(conditionBaseEntity);
			log.info("==SaveConditonCmd==:saveExpression:" + System.currentTimeMillis());
			conditionSetManager.saveExpression(conditionBaseEntity.getExpressionEntity());
			log.info("==SaveConditonCmd==:saveConditionBaseDrl:" + System.currentTimeMillis());
			conditionSetManager.saveConditionBaseDrl(conditionBaseEntity);
			conditionLogUtil.doRecordConditionLog(oldConditionBase, conditionBaseEntity,(oldConditionBase == null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE), user);
			
			//如果是新增，保存映射信息
			if(oldConditionBase == null&&!conditionBaseEntity.getSource().isPublicSource()) {
				mapEntity.setConditionId(conditionBaseEntity.getId());
				//保存映射
				log.info("==SaveConditonCmd==:saveMapList:" + System.currentTimeMillis());
				conditionSetManager.saveMapList(mapEntity);
			}
			
			
			// Public sources return no mapping keys. They only clear existing mapping, and only
			// when the source supports functions.
			if(!source.isPublicSource()) {
				conditionSetManager.autoSaveMapField(mapEntity.getMapBaseId(), mapEntity.getId(), mapEntity.getDataSrc());
				result.put("conditionKey", DataTransUtil.null2String(mapEntity.getMapBaseId()));
				result.put("conditionCn", conditionSetUtil.getConditionCn(mapEntity.getMapBaseId(), user, params));
				result.put("haveData", conditionSetUtil.haveData(mapEntity.getMapBaseId(), user));
				result.put("sourceId", DataTransUtil.null2String(conditionBaseEntity.getSourceId()));
				// When the tenant lacks function support, the needMapping key is absent from the
				// result, not false.
				if(conditionLogUtil.isSupportFunction(source, user.getTenantKey())) {
					result.put("needMapping", getNeedMapping(conditionSetManager));
				}
				result.put("mapId", DataTransUtil.null2String(mapEntity.getId()));
			}else {
				if(source.isSupportFunction()) {
					conditionSetManager.clearMapping(conditionBaseEntity.getId());
				}
			}
			
			if(source == ConditionSource.SUBWF) result.put("haveDetail", conditionSetUtil.haveDetail(mapEntity.getMapBaseId(), user));
			if(oldConditionBase != null) result.put("conditionCnOld", oldConditionBase.getConditionCn());
			
			result.put("result", true);
			result.put("conditionId", DataTransUtil.null2String(conditionBaseEntity.getId()));
		} catch (Exception e) {
	    	log.error("err", e);
			result.put("result",false);
			result.put("msg", "保存失败");
		}
		return  result;
	}

	/**
	 * @Name getNeedMapping
	 * @Description 判断是否需要映射
	 * @return boolean
	 */
	private boolean getNeedMapping(ConditionSetManager conditionSetManager) {
		// Works in two phases. First it checks whether any referenced function declares
		// parameters. Only then does it compare function value ids against stored value maps that
		// have a contextId.
		boolean haveParams = false;
		List<Map<String, String>> valueMapList = conditionSetManager.getValueMapList();
		for (Map<String, String> valueMap : valueMapList) {
			long functionId = DataTransUtil.getLongValue(valueMap.get("functionId"));
			// Entries whose functionId is missing or parses to zero or below are not function
			// values.
			if(functionId <= 0) continue;
			List<FunctionSetDetailEntity> functionSetParamList = functionService.getFunctionSetParamList(functionId);
			if(functionSetParamList != null && functionSetParamList.size() > 0){
				haveParams = true;
				break;
			}
		}
		if(haveParams) {
			List<String> functionValueIdList = conditionSetManager.getFunctionValueIdList();
			if(functionValueIdList.size() > 0) {
				QueryWrapper<ValueMapEntity> queryWrapper = new QueryWrapper<ValueMapEntity>();
				queryWrapper.in("valueId", functionValueIdList)
							.isNotNull("contextId")
							.eq("tenant_key", user.getTenantKey())
							.eq("delete_type", 0);
				List<ValueMapEntity> valueMapEntityList = dao.getValueMapByWrapper(queryWrapper);
				// For example, 3 function value ids but only 2 matching rows with a contextId
				// means at least one value is unmapped, so the result is true.
				if(valueMapEntityList.size() < functionValueIdList.size()) {
					return true;
				}
			}
		}
		return false;
	}
}
