/*
 * Converts condition data kept in the core schema's ET rows into the rule engine's condition
 * format for one condition source and source id, and puts the key to use under "conditionKey" in
 * the result map. execute returns early when the source needs no check, the source id is negative,
 * or a map base already exists for the source id. Otherwise it resolves the workflow id and core
 * schema, then dispatches by source. LINK goes to checkLink, PUBLIC_OPERATOR goes to checkOperator
 * and TRIGGER goes to checkTrigger. The last two enrich their rows through transField and then
 * hand them to transData, which calls ConditionService.TransETData.
 */
package com.zalmevel.workflow.pathdef.condition.cmd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.condition.dao.WfpConditionDao;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionBrowserType;
import com.zalmevel.workflow.rule.common.constant.ConditionRelation;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.condition.cfg.ConditionSetManager;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.ConditionService;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceImpl;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class WfpConditionCheckCmd extends AbstractCommonCommand<Boolean>{
	private static Logger log = LoggerFactory.getLogger(WfpConditionCheckCmd.class);
	
	//当前登录人信息
	private WeaUser user;
	
	//当前租户Key
	private String tenantKey;
	
	//条件Key
	private long conditionKey;
	
	//条件来源
	private ConditionSource source;
	
	//条件来源Id
	private long sourceId;
	
	//通过conditionKey找到的流程ID
	private long workflowId = 0l;
	
	//处理结果
	private Map<String, Object> result = new HashMap<>();
	
	//标识是否正在流程中
	private int flowIng = -1;
	
	/**
	 * Assigned in execute only after the early exits; checkLink, checkOperator and checkTrigger
	 * pass it to their DAO queries, so they rely on execute having set it first.
	 */
	private String coreSchema;
	 
	/**
	 * The tenant key is read from the user at once, so user must not be null. The result map here
	 * is the command's own empty map, so a LINK source sees no "dataSrc" value.
	 */
	public WfpConditionCheckCmd(long conditionKey, ConditionSource source, 
			long sourceId, WeaUser user) {
		
		this.source = source;
		this.sourceId = sourceId;
		this.conditionKey = conditionKey;
		this.user = user;
		this.tenantKey = user.getTenantKey();
		
	}
	
	/**
	 * The caller's map is both input and output: for LINK sources execute reads "dataSrc" from it,
	 * and "conditionKey" is written back into it.
	 */
	public WfpConditionCheckCmd(long conditionKey, ConditionSource source, 
			long sourceId, WeaUser user, Map<String, Object> result) {
		
		this.source = source;
		this.sourceId = sourceId;
		this.conditionKey = conditionKey;
		this.user = user;
		this.tenantKey = user.getTenantKey();
		this.result = result;
		
	}
	
	
	@Autowired
	ConditionDao dao;
	
	@Autowired
	WfpConditionDao wfpDao;
	
	@Autowired
	WfpContextUtil wfpContextUtil;
	
	@Autowired
	private WfpRelateFormUtil wfpRelateFormUtil;
	
	/**
	 * Filled in execute from the factory for the current source; it stays null when execute
	 * returns before that point. It supplies the workflow info for conditionKey.
	 */
	ConditionServiceManager conditionSourceTrans;
	
	@Autowired
	WfpConditionFormUtil wfpFormUtil;
	
	/**
	 * Filled in execute with a manager from the same factory call for the source. checkLink and
	 * transField use it for combo-select child contents and option layouts, so it is only usable
	 * after execute has passed the early exits.
	 */
	ConditionServiceManager conditionSetService;
	
	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		
		// Nothing is converted in this case, and the incoming key is reported unchanged; for
		// example, a sourceId of -1 returns true with the caller's conditionKey.
		if(!source.isNeedCheck() || sourceId < 0l) {
			result.put("conditionKey", conditionKey);
			return true;
		}
		
		conditionSourceTrans = ConditionServiceFactory4Workflow.getConditionServiceManager(source);
		
		conditionSetService = ConditionServiceFactory4Workflow.getConditionServiceManager(source);
		
		log.info("==WfpConditionCheckCmd==  sourceId:" + sourceId);
		
		//通过sourceId 拿到条件，有则不做处理		
		List<MapBaseEntity> mapBaseList = dao.getMapBaseListBySourceId(sourceId, tenantKey);
		
		// A map base already recorded for this source id is taken as the finished conversion. The
		// id of its first entry is reported instead of the incoming key, and no new data is
		// written.
		if(mapBaseList != null && mapBaseList.size() != 0) {
			
			result.put("conditionKey", mapBaseList.get(0).getId());
			return true;
		}
		
		
		// workflowId is later used to build form contexts and to list combo-select children;
		// destNodeId is read only in the LINK branch.
		Map<String, Object> workflowinfo = conditionSourceTrans.getWorkflowInfo(source, conditionKey, user);
		
		workflowId = DataTransUtil.getLongValue(workflowinfo.get("workflowId"));
		
		log.info("==WfpConditionCheckCmd==  conditionKey:" + conditionKey);
		
		coreSchema = ModuleUtil.getCoreSchema();
		
		log.info("==WfpConditionCheckCmd==  coreSchema:" + coreSchema); 	
		
		switch (source) {
		case LINK:
			
			// dataSrc equal to 1 sends the link straight to checkLink with flowIng set, so the
			// converted rule is stored under a newly generated key.
			flowIng = DataTransUtil.getIntValue(result.get("dataSrc"));
			
			log.info("==WfpConditionCheckCmd==  flowIng:" + flowIng);
			
			if(flowIng == 1) {
				
				return checkLink();
			}
			
			// When a map base already exists under the incoming key, that key is reused without
			// conversion, and control leaves through the break below to return true.
			MapBaseEntity mapbase = dao.getConditionMapBaseEntity(conditionKey, tenantKey);
			
			if(mapbase != null) {
				
				result.put("conditionKey", conditionKey);
				
			}else {
				
				long destnodeId = DataTransUtil.getLongValue(workflowinfo.get("destNodeId"));
				
				// A negative destination node is handled like the dataSrc case: flowIng becomes 1,
				// so checkLink generates a new key instead of writing under the existing one.
				if(destnodeId < 0l) {
					
					flowIng = 1;
				}
					
				return checkLink();
				
			}
			
				
			break;
		case PUBLIC_OPERATOR:
			
			return checkOperator();
			
		case TRIGGER:
			
			return checkTrigger();
			
		// Any other source converts nothing and returns true without writing "conditionKey" to the
		// result.
		default:
			break;
		}

		return true;
	}
	
	/**
	 * Loads the ET condition row for conditionKey, rewrites each parsed expression into the shape
	 * TransETData expects, and converts the list. When the list is empty, it saves a bare map base
	 * instead. It returns false only when no ET row is found, and in that case the result is left
	 * untouched.
	 */
	private Boolean checkLink( ) {
		
		ConditionService conditionService = getConditionService();
		
			   
		Map<String, Object> etConditionMap = wfpDao.getETConditionId(conditionKey, coreSchema);
		
		if(etConditionMap != null) {
			
			// From here on, conditionKey holds the ET row's id, so the later map base save and the
			// ordinary TransETData call both use that id rather than the key passed to the
			// constructor.
			conditionKey = DataTransUtil.getLongValue(etConditionMap.get("id"));
		
			String expression_json = DataTransUtil.null2String(etConditionMap.get("expression_json"));
			
			List<Map<String, Object>> expressionList = JSON.parseObject(expression_json,
					  new TypeReference<List<Map<String, Object>>>() {});
			
			if(expressionList != null && expressionList.size() != 0) {
				   
				for(Map<String, Object> expression :  expressionList) {
					
					boolean isDetail = false;
					
				    boolean isTotal = false;
				    
					// A field id containing "indexId" marks an expression on a detail field. The
					// marker is removed, so, for example, "indexId123" becomes "123" with isDetail
					// true.
					if(DataTransUtil.null2String(expression.get("fieldId")).contains("indexId")) {
						
						isDetail = true;
					}
					
					String fieldId = DataTransUtil.null2String(expression.get("fieldId")).replace("indexId", "");
					
					// Expressions whose stripped id is empty or not positive are skipped without
					// changes, but they stay in the list passed to TransETData.
					if("".equals(fieldId) || DataTransUtil.getLongValue(fieldId) <= 0L){
						
						continue;
					}
									 
					
					// For a combo-select expression, contextField is the comma-joined list of
					// converted child contents. For any other field, it is a single form context
					// registered against the workflow's first related form.
					if(ConditionBrowserType.COMBOSELECT.getName().equals(DataTransUtil.null2String(expression.get("componentKey")))) {
						
						expression.put("contextField", StringUtils.join(conditionSetService.getComboselectFieldChildContentList(workflowId, fieldId, true, user), ","));	
			    		
					}else {
						
						expression.put("contextField", wfpContextUtil.addFormContext(workflowId, 
								wfpRelateFormUtil.getFirstRelateForm(workflowId, user).getId(), ContextUsageScene.EXPORT_CONDITION, fieldId, user));  
								 
					}

					
					// isTotal is true only when the form field is a detail field and the
					// expression lacked the "indexId" marker. With the marker present, isDetail is
					// true and isTotal is false. When the field is not found, both flags keep
					// their marker-based values.
					WfFormFieldEntity field = wfpFormUtil.getField(DataTransUtil.getLongValue(fieldId), user.getUserId());
											
					if(field != null) {
						
						isTotal = field.isDetail();
						
						if(isTotal && isDetail) {
							
							isTotal = false;
						}
					}
					
					expression.put("isDetail", isDetail);
					
					expression.put("isTotal", isTotal);
					
					// The stripped id replaces the original, so the "indexId" marker never reaches
					// TransETData.
					expression.put("fieldId", fieldId);   
					
				}
				
				
				// Only the first expression decides the relation: "or" gives OR, and any other
				// value, including a missing one, gives AND.
				ConditionRelation relation = "or".equals(DataTransUtil.null2String(expressionList.get(0).get("judgingCondition"))) ? ConditionRelation.OR : ConditionRelation.AND;
				
				log.info("==WfpConditionCheckCmd==checkLink()== JSON.toJSONString(expressionList):"+JSON.toJSONString(expressionList));
				
				if(flowIng == 1) {
					
					// A fresh id leaves any rule already stored under conditionKey in place. The
					// caller is told the new id, not the ET row id.
					long newConditionKey = IdGenerator.generate();
					
					conditionService.TransETData(expressionList, relation, source, sourceId, newConditionKey, tenantKey, user, null);
					
					result.put("conditionKey", newConditionKey);
				} else {
					
					conditionService.TransETData(expressionList, relation, source, sourceId, conditionKey, tenantKey, user, null);
					
					result.put("conditionKey", conditionKey);
				}
				
				return true;
				
			}else {
				
				// With no expressions, an empty AND map base is stored under the ET row's id for
				// this source, so the key reported below still has a map base behind it.
				MapBaseEntity mapBase = new MapBaseEntity();
				
				mapBase.setId(conditionKey);
				
				mapBase.setTenantKey(tenantKey);
				
				mapBase.setRelation(ConditionRelation.AND);
				
				mapBase.setSourceId(sourceId);
				
				mapBase.setSource(source);
				
				new ConditionSetManager(dao, user).saveMapBase(mapBase);
				
				result.put("conditionKey", conditionKey);
				
				return true;
				
			}
				          
	    }
		
		// No ET row exists for conditionKey, so nothing is converted and no key is reported.
		return false;
		
	}
	
	/**
	 * Loads the operator condition rows for conditionKey and converts them through transData;
	 * checkTrigger works the same way with the trigger rows.
	 */
	private Boolean checkOperator() {
		
		List<Map<String, Object>> etConditionList = wfpDao.getETOperatorCondition(conditionKey, coreSchema);
		
		return transData(etConditionList);
	}
	
	private Boolean checkTrigger() {
				
		List<Map<String, Object>> etConditionList = wfpDao.getETTriggerCondition(conditionKey, coreSchema);
		
		return transData(etConditionList);
	}
	
	/**
	 * Enriches each row in place with a context field, component key and label for its
	 * target_field and source_field. A form field gets its stored type and label. An id that is
	 * not a form field but has an option layout is treated as a combo-select. PUBLIC_OPERATOR
	 * keeps raw ids, while other sources convert them to form contexts.
	 */
	private List<Map<String, Object>> transField(List<Map<String, Object>> etConditionList){

		log.info("==WfpConditionCheckCmd==transField()== start");
		
		log.info("==WfpConditionCheckCmd==transField()== source:"+ source);
		
		log.info("==WfpConditionCheckCmd==transField()== user.getUserId():"+ user.getUserId());
		
		log.info("==WfpConditionCheckCmd==transField()== user.getTenantKey():"+ user.getTenantKey());
		
		boolean isValid = false;
		
		for(Map<String, Object> etCondition :  etConditionList) {

			String target_field = DataTransUtil.null2String(etCondition.get("target_field"));
			
			String source_field = DataTransUtil.null2String(etCondition.get("source_field"));
			
			log.info("==WfpConditionCheckCmd==transField()== target_field:"+ target_field);
			
			log.info("==WfpConditionCheckCmd==transField()== source_field:"+ source_field);
			
			// A row with neither field set is skipped, and one row with either field makes the
			// whole list count as valid.
			if("".equals(target_field) && "".equals(source_field)) {
				
				continue;
			}
			else {
				isValid = true;
			}
			
			// Only a positive numeric id is resolved; any other non-empty text is stored as the
			// target component key as is.
			if(!"".equals(target_field) && DataTransUtil.getLongValue(target_field) > 0l) {
				
				long contextId = -1L;
				
				WfFormFieldEntity contextEntity = wfpFormUtil.getField(DataTransUtil.getLongValue(target_field), user.getUserId());
				
				if(contextEntity != null) {
					if(source == ConditionSource.PUBLIC_OPERATOR) {
						
						etCondition.put("targetContextField", target_field);
					}
					else {
						etCondition.put("targetContextField", wfpContextUtil.addFormContext(workflowId, 
								wfpRelateFormUtil.getFirstRelateForm(workflowId, user).getId(), ContextUsageScene.EXPORT_CONDITION, target_field, user));
					}
					
					etCondition.put("targetComponentKey", contextEntity.getFieldType());
					 	
					etCondition.put("targetFieldName", contextEntity.getFieldLabel());
					
					etCondition.put("isDetail", contextEntity.isDetail());
					
				}else if(conditionSetService.getConditionFieldOptionLayout(DataTransUtil.getLongValue(target_field), user) != null) {
					
					// Operator conditions get the raw child ids (needTrans false), while other
					// sources get converted child contexts.
					if(source == ConditionSource.PUBLIC_OPERATOR) {
						
						etCondition.put("targetContextField", StringUtils.join(conditionSetService.getComboselectFieldChildContentList(workflowId, target_field, false, user), ","));
					}
					else {
						
						etCondition.put("targetContextField", StringUtils.join(conditionSetService.getComboselectFieldChildContentList(workflowId, target_field, true, user), ","));	
					}

					etCondition.put("targetComponentKey", "ComboSelect");
					 	
					etCondition.put("targetFieldName", SystemEnv.getHtmlLabelName(92649, "多级下拉框"));
					
					etCondition.put("isDetail", false);
				}
				
			}else {
				
				etCondition.put("targetComponentKey", target_field);
			}
			
			// Handled the same way as the target side, except that isDetail is not written for the
			// source field.
			if(!"".equals(source_field) && DataTransUtil.getLongValue(source_field) > 0l) {
				
				long contextId = -1L;
				
				WfFormFieldEntity contextEntity = wfpFormUtil.getField(DataTransUtil.getLongValue(source_field), user.getUserId());
				
				if(contextEntity != null) {
					if(source == ConditionSource.PUBLIC_OPERATOR) {
						
						etCondition.put("sourceContextField", source_field);
					}
					else {
						etCondition.put("sourceContextField", wfpContextUtil.addFormContext(workflowId, 
								wfpRelateFormUtil.getFirstRelateForm(workflowId, user).getId(), ContextUsageScene.EXPORT_CONDITION, source_field, user));	
					}
					
					etCondition.put("sourceComponentKey", contextEntity.getFieldType());
					 	
					etCondition.put("sourceFieldName", contextEntity.getFieldLabel());
						
				}else if(conditionSetService.getConditionFieldOptionLayout(DataTransUtil.getLongValue(source_field), user) != null) {
										
					if(source == ConditionSource.PUBLIC_OPERATOR) {
						
						etCondition.put("sourceContextField", StringUtils.join(conditionSetService.getComboselectFieldChildContentList(workflowId, source_field, false, user), ","));
					}
					else {
						
						etCondition.put("sourceContextField", StringUtils.join(conditionSetService.getComboselectFieldChildContentList(workflowId, source_field, true, user), ","));
					}
					etCondition.put("sourceComponentKey", "ComboSelect");
					 	
					etCondition.put("sourceFieldName", SystemEnv.getHtmlLabelName(92649, "多级下拉框"));
				}
				
			}else {
				etCondition.put("sourceComponentKey", source_field);
			}
			

		}
		
		log.info("==WfpConditionCheckCmd==transField()== end");
	
		// An empty list tells transData that there is nothing to convert.
		if(isValid) {
			
			return etConditionList;
		}else {
			
			return new ArrayList<>();
		}
	}
	
	/**
	 * Returns false for a null list or one where no row names a field. Otherwise the first row's
	 * is_all decides the relation: "0" gives OR, and anything else gives AND. Conversion runs
	 * under the current conditionKey, and this method does not write "conditionKey" to the result.
	 */
	private Boolean transData(List<Map<String, Object>>  etConditionList) {
		
		ConditionService conditionService = getConditionService();
		
		// transField changes the rows in place, so etConditionList is already enriched when it
		// reaches TransETData.
		if(etConditionList != null && transField(etConditionList).size() > 0) {
			
			ConditionRelation relation = "0".equals(DataTransUtil.null2String(etConditionList.get(0).get("is_all"))) ?
					ConditionRelation.OR : ConditionRelation.AND;
					
			log.info("==WfpConditionCheckCmd==transField()== conditionkey" + conditionKey);
			
			log.info("==WfpConditionCheckCmd==transField()== JSON.toJSONString(etConditionList):"+JSON.toJSONString(etConditionList));
					
			conditionService.TransETData(etConditionList, relation, source, sourceId, conditionKey, tenantKey, user, null);
			
			return true;
			
		}
		
		
		return false;
	}
	
	
	
	/**
	 * Fetches the ConditionServiceImpl bean through ServiceUtil on each call instead of using a
	 * field injection.
	 */
	private ConditionService getConditionService() {
		return (ConditionService) ServiceUtil.getService(ConditionServiceImpl.class);
	}

}
