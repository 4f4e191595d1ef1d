/*
 * Implements the rule-condition service for workflow path definitions, extending
 * ConditionServiceManager. Most methods wrap their arguments in a command object, run it through
 * the inherited commandExecutor and return its result cast to the expected type. Other methods
 * dispatch on ConditionSource to the path-node service that owns a condition key. They use this to
 * find which workflow, link or setting a key belongs to, and to collect every key of a workflow
 * for bulk deletion. Rule and function rights come from menu permissions, deployment mode and
 * purchased modules. Runtime helpers resolve a missing workflow id from the request id before
 * calling the remote rule-function service.
 */
package com.zalmevel.workflow.pathdef.condition.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.component.browser.rest.RemoteRelevanceBrowserService;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.datasecurity.service.ClassifiedProtectionCommonService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.comformance.ConformanceSourceType;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.core.api.rest.agent.WfcAgentRest;
import com.zalmevel.workflow.core.api.rest.rulefunction.RuleFunctionRest;
import com.zalmevel.workflow.pathdef.addaction.service.impl.AddActionServiceImpl;
import com.zalmevel.workflow.pathdef.condition.cmd.DoRecordConditionLogCmd;
import com.zalmevel.workflow.pathdef.condition.cmd.DoRecordMapBaseLogCmd;
import com.zalmevel.workflow.pathdef.condition.cmd.DoRecordMapListLogCmd;
import com.zalmevel.workflow.pathdef.condition.cmd.SyncMapBaseSetCmd;
import com.zalmevel.workflow.pathdef.condition.cmd.WfpConditionCheckCmd;
import com.zalmevel.workflow.pathdef.condition.cmd.WfpFormParamCmd;
import com.zalmevel.workflow.pathdef.condition.cmd.WfpGetComboselectFieldChildContentListCmd;
import com.zalmevel.workflow.pathdef.condition.cmd.WfpGetConditionFieldCmd;
import com.zalmevel.workflow.pathdef.condition.cmd.WfpGetConditionFieldListCmd;
import com.zalmevel.workflow.pathdef.condition.cmd.WfpGetConditionFieldOptionCmd;
import com.zalmevel.workflow.pathdef.condition.cmd.WfpGetConditionFieldOptionLayoutCmd;
import com.zalmevel.workflow.pathdef.condition.cmd.WfpGetConditionSetCmd;
import com.zalmevel.workflow.pathdef.condition.cmd.WfpGetConditionTextValueCmd;
import com.zalmevel.workflow.pathdef.condition.cmd.WfpGetContextIdCmd;
import com.zalmevel.workflow.pathdef.condition.cmd.WfpGetFieldByValueBase;
import com.zalmevel.workflow.pathdef.condition.cmd.WfpGetFieldNameCmd;
import com.zalmevel.workflow.pathdef.condition.cmd.WfpGetFormfieldListCmd;
import com.zalmevel.workflow.pathdef.condition.cmd.WfpGetOriginData;
import com.zalmevel.workflow.pathdef.condition.cmd.WfpGetRuleDesignConditionCmd;
import com.zalmevel.workflow.pathdef.condition.cmd.WfpGetTransData;
import com.zalmevel.workflow.pathdef.condition.cmd.WfpGetWorkflowIdByConditionKey;
import com.zalmevel.workflow.pathdef.condition.cmd.WfpVerifyConditionCmd;
import com.zalmevel.workflow.pathdef.condition.context.FieldThreadContext;
import com.zalmevel.workflow.pathdef.condition.entity.ConditionInfoEntity;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionFormUtil;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.path.cmd.formrange.GetConditionIdByWfIdCmd;
import com.zalmevel.workflow.pathdef.path.cmd.formrange.GetInfoByConditionIdCmd;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.path.util.AddOperationUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpSubWfSetUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.SyncSegmentConditionCmd;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.ConformanceSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeLinkServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.SubWfSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.WorkflowOvertimeSetServiceImpl;
import com.zalmevel.workflow.pathdef.type.services.impl.TypeSetServiceImpl;
import com.zalmevel.workflow.rule.common.constant.Condition;
import com.zalmevel.workflow.rule.common.constant.ConditionBrowserType;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.constant.ConditionSystemVariable;
import com.zalmevel.workflow.rule.common.constant.ConditionValueType;
import com.zalmevel.workflow.rule.common.entity.ConditionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ConditionFieldEntity;
import com.zalmevel.workflow.rule.common.entity.ConditionRightEntity;
import com.zalmevel.workflow.rule.common.entity.FunctionSetEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.common.entity.MapEntity;
import com.zalmevel.workflow.rule.common.entity.RuleDesignEntity;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;
import com.zalmevel.workflow.rule.common.entity.WeaFormConditionItem;
import com.zalmevel.workflow.rule.condition.cfg.ConditionSetManager;
import com.zalmevel.workflow.rule.condition.cmd.DeleteConditionsCmd;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring service that supplies the path-definition behaviour for the
 * ConditionServiceManager hooks; isPathdef below reports true for this implementation.
 */
@Service
public class WfpConditionServiceImpl extends ConditionServiceManager{
    private static Logger log = LoggerFactory.getLogger(WfpConditionServiceImpl.class);
    @Autowired
    WfpConditionUtil wfpConditionUtil;
    /**
     * Remote rule-function endpoint in the workflow_engine RPC group, used by
     * getMobileInteractData and compareBySqlWhere once the workflow id and user are resolved.
     */
    @RpcReference(group = "workflow_engine")
	RuleFunctionRest ruleFunctionRest;
    @Autowired
    WfpConditionFormUtil wfpFormUtil;
    @Autowired
    ConditionDao conditionDao;
    @Autowired
    WfpContextUtil wfpContextUtil;
    /**
     * Read from the weaver.rule.useDBConditionCn property, defaulting to 0; when it is 1,
     * getCompareResultInfo returns the stored condition text for every entity instead of
     * rebuilding it from the expression.
     */
    @Value("${weaver.rule.useDBConditionCn:0}")
    private int useDBConditionCn;
    @Autowired
    private PathAuthUtil pathAuthUtil;
    
    @Autowired
	WfDeployUtil wfDeployUtil;
    @Autowired
    ModulePurchasedUtil modulePurchasedUtil;
    
    /**
     * Module codes passed to the purchase check in haveFunctionRight; a function set tied to a
     * module is offered only when that module is purchased for the tenant.
     */
    private static final String moduleFna = "fna";
    private static final String moduleDoc = "document";
    private static final String moduleInc = "invoice";
    private static final String moduleAtt = "attend";
    
    @Autowired
    AddOperationUtil addOperationUtil;
    
    @Autowired
    private WorkflowPathUtil workflowPathUtil;
    
    /**
     * Agent service in the workflow_engine RPC group; getWorkflowInfo asks it for the condition
     * info of ENTRUST conditions.
     */
    @RpcReference(group="workflow_engine")
	private WfcAgentRest agentRest;
    
    @Autowired
    WfpSubWfSetUtil wfpSubWfSetUtil;
    
    /**
     * Supplies the relevance browser list for getPubOtherItem.
     */
    @RpcReference
    private RemoteRelevanceBrowserService remoteRelevanceBrowserService;

    @Autowired
    private ClassifiedProtectionCommonService classifiedProtectionCommonService;

    /**
     * The executor's result is unboxed to boolean, so the command is expected to return a Boolean
     * for every condition key.
     */
    @Override
    public boolean conditionCheck(long conditionKey, ConditionSource source, long sourceId, WeaUser user) {
        return (boolean) commandExecutor.execute(new WfpConditionCheckCmd(conditionKey, source, sourceId, user));
    }
    
    /**
     * Like conditionCheck, but passes a shared result map seeded with dataSrc. On success it reads
     * back the "conditionKey" entry from the same map, so the command must fill that entry. It
     * returns -1 when the check fails.
     */
    @Override
    public long conditionCheck4Link(long conditionKey, ConditionSource source, long sourceId, int dataSrc, WeaUser user) {
    	Map<String, Object> result = new HashMap<String, Object>();
    	result.put("dataSrc", dataSrc);
        if ((boolean) commandExecutor.execute(new WfpConditionCheckCmd(conditionKey, source, sourceId, user, result))) {
            return DataTransUtil.getLongValue(result.get("conditionKey"));
        } else {
            return -1;
        }
    }

    /**
     * Runs the matching log command with the old and new objects and the operate type. The boolean
     * comes straight from the command; the two methods below follow the same pattern for map bases
     * and map lists.
     */
    public boolean doRecordConditionLog(ConditionBaseEntity oldObject, ConditionBaseEntity newObject, WfLogOperateType type, WeaUser user) {
        return (boolean) commandExecutor.execute(new DoRecordConditionLogCmd(oldObject, newObject, type, user));
    }

	public boolean doRecordMapBaseLog(MapBaseEntity oldObject, MapBaseEntity newObject, WfLogOperateType type,
			WeaUser user) {
		return (boolean) commandExecutor.execute(new DoRecordMapBaseLogCmd(oldObject, newObject, type, user));
	}

	public boolean doRecordMapListLog(MapEntity oldObject, MapEntity newObject, WfLogOperateType type,
			Map<String, Object> params, WeaUser user) {
		return (boolean) commandExecutor.execute(new DoRecordMapListLogCmd(oldObject, newObject, type,params, user));
	}

    /**
     * Its result drives hasRuleRight(params, user): true grants all four rights without looking at
     * menu permissions.
     */
    public boolean verifyCondition(Map<String, Object> params, WeaUser user) {
        return (boolean) commandExecutor.execute(new WfpVerifyConditionCmd(params, user));
    }

    public String getNoRightInfo(WeaUser user) {
    	return pathAuthUtil.getNoRightInfo(user);
    }

    /**
     * For public sources, viewing public rules requires the PUBLIC_RULE menu permission.
     */
    public boolean verifyPubSet(WeaUser user) {
    	return pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.PUBLIC_RULE, user);
    }

    /**
     * Add, edit and delete for public sources return true for every user, so verifyPubSet is the
     * only check that varies by user on that branch of hasRuleRight.
     */
    public boolean verifyPubAdd(WeaUser user) {
    	return true;
    }

    public boolean verifyPubEdit(WeaUser user) {
    	return true;
    }

    public boolean verifyPubDelete(WeaUser user) {
    	return true;
    }

    /**
     * Checks the specific condition first through verifyCondition. If that fails, it falls back to
     * permissions by source, with the source decoded from the integer "source" entry of params.
     */
    public ConditionRightEntity hasRuleRight(Map<String, Object> params, WeaUser user) {
        ConditionRightEntity rightEntity = new ConditionRightEntity();
        boolean right = verifyCondition(params, user);
        if(right) {
        	rightEntity.setViewRight(true);
        	rightEntity.setAddRight(true);
        	rightEntity.setDeleteRight(true);
        	rightEntity.setEditRight(true);
        	return rightEntity;
        } else {
        	return hasRuleRight(ConditionSource.getRuleSource(DataTransUtil.getIntValue(params.get("source"))), user);
        }
    }

    public ConditionRightEntity hasRuleRight(ConditionSource source, WeaUser user) {
    	ConditionRightEntity rightEntity = new ConditionRightEntity();
        // 委托来源拥有全部权限
    	if(source == ConditionSource.ENTRUST) {
            rightEntity.setViewRight(true);
            rightEntity.setAddRight(true);
            rightEntity.setDeleteRight(true);
            rightEntity.setEditRight(true);
            return rightEntity;
    	}
    	
        // A null source is not public, so it falls through to the path-management branch.
        if (source != null && source.isPublicSource()) {
        	rightEntity.setAddRight(verifyPubAdd(user));
            rightEntity.setDeleteRight(verifyPubDelete(user));
            rightEntity.setEditRight(verifyPubEdit(user));
        	rightEntity.setViewRight(verifyPubSet(user));
        } else {
            // Four menu permissions are read, but only view and edit decide the result below.
            boolean pathView = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE, user);
            boolean pathAdd = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE_ADD, user);
            boolean pathEdit = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE_EDIT, user);
            boolean pathDelete = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE_DELETE, user);
            
        	// Edit permission also grants add and delete. Without view permission none of the
        	// setters run, so the returned entity keeps whatever defaults ConditionRightEntity
        	// starts with.
        	if(pathView) {
                	rightEntity.setViewRight(true);
                        if(pathEdit){
                        	rightEntity.setEditRight(true);
                            rightEntity.setAddRight(true);
                            rightEntity.setDeleteRight(true);
                        }else{
                        	rightEntity.setEditRight(false);
                            rightEntity.setAddRight(false);
                            rightEntity.setDeleteRight(false);
                        }
        	}
        }
        return rightEntity;
    }

    /**
     * Security levels are offered in conditions when the tenant has classified protection open.
     */
    public boolean isSupportSecLevel(String tenantKey) {
        return classifiedProtectionCommonService.isOpenClassifiedProtection(tenantKey);
    }

    /**
     * The answer depends only on the source; tenantKey plays no part.
     */
    public boolean isSupportFunction(ConditionSource source, String tenantKey) {
        return source.isSupportFunction();
    }

    /**
     * Maps function set ids to prerequisites. Ids 1 and 2 need a private deployment. Id 6 needs
     * the attendance module and 7 the invoice module. Ids 8 to 10 need the finance module and 14
     * to 16 the document module. Any other id is allowed. For example, id 9 on a tenant without
     * the fna module returns false, while id 3 returns true.
     */
    public boolean haveFunctionRight(FunctionSetEntity functionSet, String tenantKey) {
        if (functionSet.getId() == 1 || functionSet.getId() == 2) {
            return wfDeployUtil.isPrivateDeploy(tenantKey);
        } else if(functionSet.getId() == 6) {//考勤
            if(!(ModulePurchasedEnum.isPurchased(modulePurchasedUtil.isPurchasedModule(moduleAtt, tenantKey)))) {
                return false;
            }
        } else if(functionSet.getId() == 7) {//发票
            if(!(ModulePurchasedEnum.isPurchased(modulePurchasedUtil.isPurchasedModule(moduleInc, tenantKey)))) {
                return false;
            }
        } else if(functionSet.getId() == 8 || functionSet.getId() == 9 || functionSet.getId() == 10) {//财务
            if(!(ModulePurchasedEnum.isPurchased(modulePurchasedUtil.isPurchasedModule(moduleFna, tenantKey)))) {
                return false;
            }
        } else if(functionSet.getId() == 14 || functionSet.getId() == 15 || functionSet.getId() == 16) {//文档
            if(!(ModulePurchasedEnum.isPurchased(modulePurchasedUtil.isPurchasedModule(moduleDoc, tenantKey)))) {
                return false;
            }
        }
        return true;
    }

    public List<ConditionFieldEntity> getConditionFieldList(ConditionSource source, long sourceId) {
        return null;
    }
    
    /**
     * Public sources have no bound form, so null is returned for them. Otherwise the form field
     * list is loaded first and then converted into condition fields by a second command that
     * receives the same params.
     */
    @Override
    public List<ConditionFieldEntity> getConditionFieldList(Map<String,Object> params, WeaUser user) {
    	
    	ConditionSource source = ConditionSource.getRuleSource(DataTransUtil.getIntValue(params.get("source")));
    	if(source.isPublicSource()) return null;
    	
    	List<WfFormFieldEntity> formfieldList = commandExecutor.execute(new WfpGetFormfieldListCmd(source,params,user));
        return commandExecutor.execute(new WfpGetConditionFieldListCmd(formfieldList,params, user));
    }

    /**
     * Uses the same two-step pipeline as getConditionFieldList, but the second command builds form
     * condition items keyed by name instead of a field list.
     */
    public Map<String, WeaFormConditionItem> formParamMap(ConditionSource source, Map<String, Object> params, WeaUser user) {
    	if(source.isPublicSource()) return null;
    	
    	List<WfFormFieldEntity> formfieldList = commandExecutor.execute(new WfpGetFormfieldListCmd(source,params,user));
        return commandExecutor.execute(new WfpFormParamCmd(formfieldList, params, user));
    }
    
    @Override
    public JSONArray getConditionFieldOptionLayout(long fieldId, WeaUser user) {
        return commandExecutor.execute(new WfpGetConditionFieldOptionLayoutCmd(fieldId, user));
    }

    /**
     * The options of a field are the same on every row, so the row does not change the layout.
     */
    @Override
    public JSONArray getConditionFieldOptionLayout(long fieldId, long rowIndex, WeaUser user) {
        return getConditionFieldOptionLayout(fieldId, user);
    }

    @Override
    public List<String> getComboselectFieldChildContentList(long workflowId, String fieldId, boolean needTrans, WeaUser user) {
        return commandExecutor.execute(new WfpGetComboselectFieldChildContentListCmd(workflowId, fieldId, needTrans, user));        
    }

    @Override
    public String getFieldName(ValueBaseEntity valueEntity, WeaUser user) {
        return commandExecutor.execute(new WfpGetFieldNameCmd(valueEntity, user));
    }
    
    public String getFieldName(ValueBaseEntity valueEntity, WeaUser user,Map<String, Object> params) {
        return commandExecutor.execute(new WfpGetFieldNameCmd(valueEntity, user,params));
    }

    public String getConditionTextValue(ValueBaseEntity targetValue, ValueBaseEntity valueEntity, WeaUser user) {
        return commandExecutor.execute(new WfpGetConditionTextValueCmd(targetValue, valueEntity, user));
    }

    /**
     * Delegates with an empty params map, so the option command gets no extra context.
     */
    @Override
    public Map<String, String> getOptions(long fieldId, WeaUser user) {
    	return this.getOptions(fieldId, user,new HashMap<String, Object>());
    }
    
    /**
     * Builds a value-to-label map. The key is the option's "valueKey" from otherParams when that
     * is present and non-empty, otherwise the option id as a string. For example, an option with
     * id 12 and valueKey "A" is stored under "A", and one without otherParams under "12". When two
     * options produce the same key, the later one replaces the earlier one.
     */
    public Map<String, String> getOptions(long fieldId, WeaUser user,Map<String, Object> params) {
        Map<String, String> optionMap = new HashMap<String, String>();
        List<WfFieldOptionEntity> optionList = commandExecutor.execute(new WfpGetConditionFieldOptionCmd(fieldId, user,params));
        for (WfFieldOptionEntity option : optionList) {
        	if(option.getOtherParams() == null || "".equals(DataTransUtil.null2String(option.getOtherParams().get("valueKey")))){
        		optionMap.put(DataTransUtil.null2String(option.getId()), option.getName());
        	} else {
        		optionMap.put(DataTransUtil.null2String(option.getOtherParams().get("valueKey")), option.getName());
        	}
        }
        return optionMap;
    }
    
    public List<WfFieldOptionEntity> getOptionList(long fieldId, WeaUser user) {
        return this.getOptionList(fieldId,user,new HashMap<String,Object>());
    }
    /**
     * Returns the raw option entities, unlike getOptions, which reduces them to key and label
     * pairs.
     */
    @Override
    public List<WfFieldOptionEntity> getOptionList(long fieldId, WeaUser user,Map<String,Object> params) {
        return commandExecutor.execute(new WfpGetConditionFieldOptionCmd(fieldId, user,params));
    }

    public ConditionFieldEntity getConditionFieldById(long fieldId, long formId, WeaUser user) {
        return commandExecutor.execute(new WfpGetConditionFieldCmd(fieldId, formId, user));
    }

    /**
     * Looks the condition field up from a value entity instead of a field id; the overload below
     * also passes params to the command.
     */
    public ConditionFieldEntity getConditionFieldByValueId(ValueBaseEntity dataValue, long formId, WeaUser user) {
        return commandExecutor.execute(new WfpGetConditionFieldCmd(dataValue, formId, user));
    }

    public ConditionFieldEntity getConditionFieldByValueId(ValueBaseEntity dataValue, long formId, WeaUser user, Map<String, Object> params) {
        return commandExecutor.execute(new WfpGetConditionFieldCmd(dataValue, formId, user, params));
    }
    
    @Override
    public String getContextId(String fieldId, long workflowId, WeaUser user) {
        return commandExecutor.execute(new WfpGetContextIdCmd(fieldId, workflowId, user));
    }

	public String getTransData(ValueBaseEntity valueBaseEntity, Map<String, Object> params, WeaUser user) {
		return commandExecutor.execute(new WfpGetTransData(valueBaseEntity, params, user));
	}

	public Object getOriginData(String dataId, Map<String, Object> params, WeaUser user) {
		return commandExecutor.execute(new WfpGetOriginData(dataId, params, user));
	}

	@Override
	public ConditionFieldEntity getFieldByValueBase(String contextId, ValueBaseEntity valueBase, WeaUser user) {
		return commandExecutor.execute(new WfpGetFieldByValueBase(contextId, valueBase, user));
	}

    /**
     * Collects descriptive info about the owner of a condition key, for example workflow id, name,
     * type and source name. The owner depends on the source. LINK is assembled here from several
     * services; the other sources take the map their owning service returns.
     */
    @Override
    public Map<String, Object> getWorkflowInfo(ConditionSource source, long conditionKey, WeaUser user) {
        Map<String, Object> conditionInfo = new HashMap<>();
        try {
        	switch(source) {
			case LINK:
				// The link is found by its condition key, and its workflow id is the starting
				// point for every other LINK entry.
				WfpNodeLinkEntity wfpNodeLinkEntity = ServiceUtil.getService(
						NodeLinkServiceImpl.class, user).getLinkByConditionKey(conditionKey);
				long workflowId = wfpNodeLinkEntity.getWorkflowId();
				long srcNodeId = wfpNodeLinkEntity.getSrcNodeId();
				long destNodeId = wfpNodeLinkEntity.getDestNodeId();
				// 出口未记录流程时，通过源节点取流程
				if (workflowId <= 0 && srcNodeId > 0) {
					// For example, a link stored with workflowId 0 and srcNodeId 55 takes its
					// workflow id from node 55. If both are missing, workflowId stays at or below
					// 0 when the base info is fetched.
					WfpNodeBaseEntity wfpNodeBaseEntity = ServiceUtil.getService(
							NodeBaseServiceImpl.class, user).getNodeInfoById(srcNodeId);
					workflowId = wfpNodeBaseEntity.getWorkflowId();
				}
				WfpBaseInfoEntity wfpBaseInfoEntity = (ServiceUtil
						.getService(BaseSetServiceImpl.class, user)).getBaseInfo(workflowId);
				conditionInfo.put("workflowId", workflowId);
				conditionInfo.put("workflowName", wfpBaseInfoEntity.getWorkflowName());
				conditionInfo.put("workflowType", wfpBaseInfoEntity.getWorkflowType());
				conditionInfo.put("workflowTypeName",
						ServiceUtil.getService(TypeSetServiceImpl.class, user)
								.getTypeName(wfpBaseInfoEntity.getWorkflowType()));
				// sourceId here is the link's own id, and sourceName is its link name.
				conditionInfo.put("sourceName", wfpNodeLinkEntity.getLinkName());
				conditionInfo.put("sourceId", wfpNodeLinkEntity.getId());
				conditionInfo.put("destNodeId", destNodeId);
				conditionInfo.put("versionId", wfpBaseInfoEntity.getVersionId());
				conditionInfo.put("activeWfId", wfpBaseInfoEntity.getActiveWfId());
				conditionInfo.put("deleteType", wfpBaseInfoEntity.getDeleteType());
				break;
			case OPERATOR:
			case SUPERVISE_OPERATOR:
				conditionInfo = ServiceUtil.getService(OperatorSetServiceImpl.class, user)
						.getOperatorConditionInfo(conditionKey);
				break;
			// Returns at once, so the workflow-name back-fill after the switch is skipped for
			// public operator conditions.
			case PUBLIC_OPERATOR:
				conditionInfo = ServiceUtil.getService(OperatorSetServiceImpl.class, user)
						.getPublicOperatorConditionInfo(conditionKey);
				return conditionInfo;
			case SUBWF:
				conditionInfo = ServiceUtil.getService(SubWfSetServiceImpl.class, user)
						.getWorkflowConditionInfo(conditionKey);
				break;
			case TRIGGER:
			    conditionInfo = addOperationUtil.getConditionInfo(conditionKey, user);
				break;
			case PUBLIC_CONFORM:
			case CONFORM:
			case SMART_PROCESS:
				conditionInfo = (ServiceUtil
						.getService(ConformanceSetServiceImpl.class, user)).getConformanceSetConditionInfo(conditionKey);
				break;
			case OVERTIME:
				conditionInfo = ServiceUtil.getService(WorkflowOvertimeSetServiceImpl.class, user).getOvertimeSetConditionInfo(conditionKey);
				break;
			case ENTRUST:
				conditionInfo = agentRest.getAgentSetConditionInfo(conditionKey, user);
				break;
			case CHECKOPERATE:
				conditionInfo = ServiceUtil.getService(AddActionServiceImpl.class, user).getAddActionSetConditionInfo(conditionKey);
				break;
			// Free workflow rules come back as an entity and are flattened into the same map keys
			// the other sources use.
			case FREE_WORKFLOW_RULE:
				conditionInfo = TransConditionInfo(CommandExecutorUtil
						.execute(new GetInfoByConditionIdCmd(conditionKey, user)));
				break;
			// Any source not listed leaves the map empty, so the caller gets an empty map.
			default:
				break;
			}
			// Some sources return a workflow id without a name; for those the name is looked up
			// from the id and the current user id.
			if (DataTransUtil.getLongValue(conditionInfo.get("workflowId")) > 0
					&& "".equals(DataTransUtil.null2String(conditionInfo.get("workflowName")))) {
				conditionInfo.put("workflowName", this.workflowPathUtil.getWorkflowName(
						DataTransUtil.getLongValue(conditionInfo.get("workflowId")), user.getUserId()));
			}
			return conditionInfo;
        } catch (Exception e) {
            log.error("err", e);
            return conditionInfo;
        }
    }

	/**
	 * Copies the fields of a free-workflow condition entity into map form, including detailTable
	 * and detailTableId. A null entity yields an empty map, and a failure part-way leaves the
	 * entries copied so far.
	 */
	private Map<String, Object> TransConditionInfo(ConditionInfoEntity conditionInfoEntity) {
		Map<String, Object> conditionInfoMap = new HashMap<String, Object>();
		if (conditionInfoEntity != null) {
			try {
				conditionInfoMap.put("workflowName", conditionInfoEntity.getWorkflowName());
				conditionInfoMap.put("workflowId", conditionInfoEntity.getWorkflowId());
				conditionInfoMap.put("workflowType", conditionInfoEntity.getWorkflowType());
				conditionInfoMap.put("workflowTypeName", conditionInfoEntity.getWorkflowTypeName());
				conditionInfoMap.put("sourceName", conditionInfoEntity.getSourceName());
				conditionInfoMap.put("versionId", conditionInfoEntity.getVersionId());
				conditionInfoMap.put("activeWfId", conditionInfoEntity.getActiveWfId());
				conditionInfoMap.put("deleteType", conditionInfoEntity.getDeleteType());
				conditionInfoMap.put("detailTable", conditionInfoEntity.isDetailTable());
				conditionInfoMap.put("detailTableId", conditionInfoEntity.getDetailTableId());
			} catch (Exception e) {
				log.info("err", e);
			}
		}
		return conditionInfoMap;
	}

    /**
     * The executor's result is unboxed to a primitive long.
     */
    @Override
    public long getWorkflowId(ConditionSource source, long conditionKey, WeaUser user) {
        return (long) commandExecutor.execute(new WfpGetWorkflowIdByConditionKey(source, conditionKey, user));

    }

    /**
     * Finds the condition key for a source record. The return type is a boxed Long so that null
     * can mark a source with no lookup here. A LINK id that matches no link returns -1.
     */
    public Long getConditionKey(ConditionSource source, long sourceId) {
    	switch (source) {
		case LINK:
			// The link lookup uses the current user from OrgUtil because this method receives no
			// user.
			WfpNodeLinkEntity wfpNodeLinkEntity = ServiceUtil.getService(
					NodeLinkServiceImpl.class, OrgUtil.getCurrentUser()).getLinkById(sourceId);
			if (wfpNodeLinkEntity == null) {
				return -1L;
			}
			return wfpNodeLinkEntity.getConditionKey();
		case OPERATOR:
			return (ServiceUtil
					.getService(OperatorSetServiceImpl.class)).getOperatorConditionKey(sourceId);
		case PUBLIC_OPERATOR:
			return (ServiceUtil
					.getService(OperatorSetServiceImpl.class)).getPublicOperatorConditionKey(sourceId);
		case TRIGGER:
		    return addOperationUtil.getConditionKeyBySourceId(sourceId);
		default:
			return null;
		}
    }

    /**
     * Lists the eleven sources this implementation offers, in display order.
     */
    public ConditionSource[] getSources() {
        return new ConditionSource[] { ConditionSource.PUBLIC, ConditionSource.LINK, ConditionSource.OPERATOR,
                ConditionSource.MAXRIX, ConditionSource.TRIGGER, ConditionSource.PUBLIC_OPERATOR, ConditionSource.SUBWF, ConditionSource.CONFORM, ConditionSource.PUBLIC_CONFORM,
                ConditionSource.OVERTIME, ConditionSource.ENTRUST};
    }

    public boolean isPathdef() {
        return true;
    }

    /**
     * Collects keys with isDelete set to true and runs the delete command only when at least one
     * key was found. Failures are logged, not thrown, so a workflow delete that calls this goes on
     * even if condition cleanup fails.
     */
    public void deleteAllConditionsByWorkflowId(long workflowId, WeaUser user) {
        try {
            List<Long> conditionKeyList = this.getAllConditionKeyListByWorkflowId(workflowId, true, user);
            if (conditionKeyList.size() > 0) {
                commandExecutor.execute(new DeleteConditionsCmd(conditionKeyList, user));
            }
        } catch (Exception e) {
            log.error("err", e);
        }
    }
    
    /**
     * The trailing null reaches the varargs parameter as a null array, which the full overload
     * treats as meaning all sources.
     */
    public List<Long> getAllConditionKeyListByWorkflowId(long workflowId, boolean isDelete, WeaUser user) {
    	return getAllConditionKeyListByWorkflowId(workflowId,isDelete,user,null);
    }

    /**
     * Gathers condition keys for one workflow from each requested source, or from every
     * ConditionSource value when sources is null or empty. Keys are appended in source order and
     * are not de-duplicated. isDelete is passed only to the operator lookup.
     */
    public List<Long> getAllConditionKeyListByWorkflowId(long workflowId, boolean isDelete, WeaUser user,ConditionSource... sources) {
        List<Long> conditionKeyList = new ArrayList<Long>();
        ConditionSource[] sourcesDef = ConditionSource.values();
        if(sources != null && sources.length > 0) {
        	sourcesDef = sources;
        }
        for (ConditionSource source : sourcesDef) {
            // Each source has its own try block, so one failing lookup is logged and the keys from
            // the other sources are still returned.
            try {
                switch (source) {
                case LINK:
                    conditionKeyList.addAll((ServiceUtil
                            .getService(NodeLinkServiceImpl.class, user)).getLinkConditionKeyByWorkflowId(workflowId));
                    break;
                case OPERATOR:
                case SUPERVISE_OPERATOR:
                	conditionKeyList.addAll((ServiceUtil
							.getService(OperatorSetServiceImpl.class)).getOperatorConditionKeyByWorkflowId(workflowId, isDelete, user));
                	break;
                case SUBWF:
                	conditionKeyList.addAll(this.wfpSubWfSetUtil.getRefConditionKeyByWorkflowId(workflowId, user));
                	break;
                case TRIGGER:
                    conditionKeyList.addAll(addOperationUtil.getConditionKeyByWorkflowId(workflowId, user));
                    break;			
				// CONFORM and SMART_PROCESS share one service and are told apart by the
				// ConformanceSourceType id passed in.
				case CONFORM:			
					conditionKeyList.addAll(
							ServiceUtil.getService(ConformanceSetServiceImpl.class)
									.getConditionKeyListByWorkflowId(workflowId,
											ConformanceSourceType.CONFORMANCE.getId(), user));
					break;
				case SMART_PROCESS:
					conditionKeyList.addAll(
							ServiceUtil.getService(ConformanceSetServiceImpl.class)
									.getConditionKeyListByWorkflowId(workflowId,
											ConformanceSourceType.SMART_PROCESS.getId(), user));
					break;
                case OVERTIME:
                	conditionKeyList.addAll(ServiceUtil.getService(WorkflowOvertimeSetServiceImpl.class, user).getConditionKeyListByWorkflowId(workflowId));
                	break;
                case CHECKOPERATE:
                	conditionKeyList.addAll(ServiceUtil.getService(AddActionServiceImpl.class, user).getConditionKeyListByWorkflowId(workflowId));
                	break;
				// The command result is cast to a collection of Long without a type check, so it
				// must contain only Long values.
				case FREE_WORKFLOW_RULE:
					conditionKeyList.addAll((Collection<? extends Long>) CommandExecutorUtil
							.execute(new GetConditionIdByWfIdCmd(workflowId, user)));
					break;
                // Sources without a case, such as PUBLIC, PUBLIC_OPERATOR and ENTRUST, add no keys
                // here.
                default:
                    break;
                }
            } catch (Exception e) {
                log.error("getAllConditionKeyListByWorkflowId err, workflowId:{}, source:{}", workflowId, source, e);
            }
        }
        return conditionKeyList;
    }
    
    /**
     * Lookup for reading: isDelete is false and every source is included.
     */
    public List<Long> getAllConditionKeyListByWorkflowId(long workflowId, WeaUser user) {
    	return getAllConditionKeyListByWorkflowId(workflowId,false,user);
    }

    public RuleDesignEntity getRuleDesignCondition(RuleDesignEntity ruleDesignEntity, Map<String, Object> params,
            WeaUser user) {
        return commandExecutor.execute(new WfpGetRuleDesignConditionCmd(ruleDesignEntity, params, user));
    }

    /**
     * Only SUBWF conditions can hide the detail option. They do so when the owner info has a
     * detailTable value whose string form parses as true, for example "true" or "TRUE". Every
     * other source, or a missing entry, shows it.
     */
    @Override
    public boolean getShowDetailOption(ConditionSource source, long conditionKey, WeaUser user) {
        if (source == ConditionSource.SUBWF) {
            Map<String, Object> getWorkflowInfo = this.getWorkflowInfo(source, conditionKey, user);
            boolean detailTable = Boolean.parseBoolean(DataTransUtil.null2String(getWorkflowInfo.get("detailTable")));
            if (detailTable) {
                return false;
            }
        }
        return true;
    }
    
	public Map<String, Object> getConditionSet(Map<String, Object> mapBaseInfo,Map<String, Object> params, WeaUser user) {
		return commandExecutor.execute(new WfpGetConditionSetCmd(mapBaseInfo,params, user));
	}
    
	/**
	 * Always returns a list. A null answer or a remote failure gives an empty list, so callers can
	 * iterate without null checks.
	 */
	public List<Map<String, String>> getPubOtherItem(String tenantKey) {
		try {
			List<Map<String, String>> list = remoteRelevanceBrowserService.getAllRelevanceBrowser(tenantKey);
			if(list != null) {
				return list;
			}
		} catch(Exception ex) {
			log.error("err",ex);
			
		}
		
		
		
		return new ArrayList<Map<String, String>>();
	}
	
	/**
	 * Adds the extra form items a mapping row needs for its value type and returns the keys the
	 * row should use. Only MOBILEACTION adds items: a read-only node label and a node select.
	 * Every other type, including null, returns just itemKey.
	 */
	public String[] appendMappingGroupItem(Map<String, WeaFormItem> items,
			Map<String, Object> datas, String itemKey,
			ConditionValueType valueType, ConditionBrowserType browserType,
			Map<String, List<String>> valueBaseMap, Map<String, Object> params,
			WeaUser user) {
		if(valueType == null) return new String[]{itemKey};
		switch(valueType) {
		case MOBILEACTION:
			List<? extends WeaFormOption> options = wfpConditionUtil.getNodeSelect(params, user);
			// When no node options come back, nothing is added and only itemKey is returned.
			if(options != null) {
				String mark = "";
				if(valueBaseMap.containsKey(itemKey)){
					// The stored context id carries the node after an underscore. For example,
					// "308_12" gives mark "12". Only the second segment is taken, so "a_b_c" gives
					// "b", and an id without an underscore leaves mark empty.
					String contextid = DataTransUtil.null2String(valueBaseMap.get(itemKey).get(0));
					if(contextid.contains("_")){
						mark = contextid.split("_")[1];
					}
				} 
				WeaFormItem nodeSpanItem = new WeaFormItem(WeaFormItemType.INPUT);
				nodeSpanItem.setValue(SystemEnv.getHtmlLabelName(59833L, "节点"));
				nodeSpanItem.setReadOnly(true);
			    WeaFormItem nodeSelectItem = new WeaFormItem(WeaFormItemType.SELECT);
			    nodeSelectItem.setOptions(options);
			    nodeSelectItem.setValue(mark);
			    
			    // Both extra items derive their keys from itemKey, so each mapping row gets its
			    // own pair. Existing entries in items with the same keys are replaced.
			    String nodeSpanItemKey = itemKey + "_NodeSpan";
			    String nodeSelectItemKey = itemKey + "_NodeSelect";
				items.put(nodeSpanItemKey, nodeSpanItem);
				items.put(nodeSelectItemKey, nodeSelectItem);
				// The select's data value is the stored node when there is one, otherwise the id
				// of the first option, so the select never starts empty.
				if(!"".equals(mark)){
					datas.put(nodeSelectItemKey, mark);
				}else{
					datas.put(nodeSelectItemKey, options.get(0).getId());
				}
				return new String[]{itemKey,nodeSpanItemKey,nodeSelectItemKey};
			}
			return new String[]{itemKey};
		default:
			return new String[]{itemKey};
		}
	}

	/**
	 * Resolves the request, workflow and current operator from the runtime value params, then asks
	 * the remote rule service for mobile interaction data. The operator id is read under the key
	 * named by the CURRENT_OPERATOR variable type.
	 */
	public Object getMobileInteractData(Map<String, Object> valueParams) {
		long requestId = -1L;
		long workflowId = -1L;
		long userId = -1L;
		String tenantKey = "";
		try {
			requestId = DataTransUtil.getLongValue(valueParams.get("requestid"));
			workflowId = DataTransUtil.getLongValue(valueParams.get("workflowid"));
			userId = DataTransUtil
					.getLongValue(valueParams.get(DataTransUtil.null2String(ConditionSystemVariable.CURRENT_OPERATOR.getType())));

			WeaUser user = OrgConfig.getUserService().getUserById(userId);
			
			// When no positive workflow id was supplied, it is derived from the request id within
			// the operator's tenant. tenantKey is filled only on this path, so the log line below
			// shows it empty otherwise.
			if (DataTransUtil.getLongValue(workflowId) <= 0) {
				tenantKey = user.getTenantKey();
				workflowId = wfpConditionUtil.getWorkflowId(requestId,tenantKey);
			}
			log.info("requestId:{},workflowId:{},tenantKey:{}",requestId,workflowId,tenantKey);
			return ruleFunctionRest.getMobileInteractData(requestId, workflowId, user);	
		}catch (Exception e) {
			log.error("err", e);
			log.error("requestId:{},workflowId:{},userId:{},tenantKey:{}",requestId,workflowId,userId,tenantKey);
			return new ArrayList<>();
		}
		
	}

	/**
	 * Resolves a context id to its context field, reads the field key as the field id and reuses
	 * the field-id overload. Unlike that overload, this one returns null when the lookup fails.
	 */
	public Map<String, String> getOptions(String contextId, WeaUser user, Map<String, Object> params) {
		try {
			WfpContextFieldEntity contextField = wfpContextUtil.getContextField(DataTransUtil.getLongValue(contextId), user);
			long fieldId = DataTransUtil.getLongValue(contextField.getFieldKey());
			return getOptions(fieldId, user, params);
		} catch (Exception e) {
			log.error("err", e);
		}
		return null;
	}

	/**
	 * Passes a null manager, so the full overload creates one when it first needs it.
	 */
	public List<String> getCompareResultInfo(List<MapEntity> mapEntityList,Map<String, Object> valueParams,ConditionSource source) {
		return getCompareResultInfo(mapEntityList,valueParams,source,null);
	}
	
	/**
	 * Produces one readable condition text per map entity. Entities without a condition entity are
	 * skipped, so the result can be shorter than the input. Only LINK, OPERATOR and
	 * PUBLIC_OPERATOR rebuild the text from the expression; other sources use the stored text.
	 */
	public List<String> getCompareResultInfo(List<MapEntity> mapEntityList, Map<String, Object> valueParams,
			ConditionSource source,ConditionSetManager conditionSetManager) {
		List<String> resultInfo = new ArrayList<String>();
		long time = System.currentTimeMillis();
		for (MapEntity mapEntity : mapEntityList) {
			ConditionBaseEntity conditionBaseEntity = mapEntity.getConditionBaseEntity();
			if (conditionBaseEntity == null) {
				continue;
			}
			if (useDBConditionCn == 1) {
				resultInfo.add(conditionBaseEntity.getConditionCn());
				continue;
			}
			switch(source) {
			case LINK:
			case OPERATOR:
			case PUBLIC_OPERATOR:
				try {
					// Without an expression there is nothing to render, so the stored text is used
					// for that entity.
					if(conditionBaseEntity.getExpressionEntity() == null) {
						resultInfo.add(conditionBaseEntity.getConditionCn());
						continue;
					}
					// valueParams is changed in place. The mapping-field-name flag is set, and a
					// workflowId may be added below. Both are seen by the caller and by the
					// manager built from this map.
					valueParams.put(Condition.SHOWMAPPINGFIELDNAME, true);
					// The camel-case "workflowId" key wins when present; otherwise the lowercase
					// "workflowid" key used by the runtime params is read.
					long workflowId = DataTransUtil.getLongValue(valueParams.get(valueParams.containsKey("workflowId") ? "workflowId" : "workflowid"));
					long userId = DataTransUtil
							.getLongValue(valueParams.get(DataTransUtil.null2String(ConditionSystemVariable.CURRENT_OPERATOR.getType())));
					WeaUser user = OrgConfig.getUserService().getUserById(userId);
					// Only a negative id triggers the lookup from the request id, and the result
					// is stored under "workflowId" for the manager to read.
					if(workflowId < 0) {
						long requestId = DataTransUtil.getLongValue(valueParams.get("requestid"));
						valueParams.put("workflowId", wfpConditionUtil.getWorkflowId(requestId,user.getTenantKey()));
					}
					// The manager is built once, from the user and params of the first entity that
					// needs it, and is reused for every later entity in the loop.
					if(conditionSetManager == null)
						conditionSetManager = new ConditionSetManager(conditionDao, user, valueParams);
					resultInfo.add(conditionSetManager.getConditionCn(conditionBaseEntity.getExpressionEntity()));
					
				} catch (Exception e) {
					resultInfo.add(conditionBaseEntity.getConditionCn());
					log.error("err", e);
				}
				break;
			default:
				resultInfo.add(conditionBaseEntity.getConditionCn());
				break;
			}
		}
		log.info("getCompareResultInfo-time:{}",System.currentTimeMillis() - time);
		return resultInfo;

	}

	/**
	 * Copies a saved condition to a segment's source record. The key comes from "conditionKey", or
	 * from "mapBaseId" when that is not positive. Nothing runs unless both segmentId and sourceId
	 * are positive, in which case it returns true without doing anything.
	 */
	public boolean syncCondition(Map<String, Object> params, WeaUser user) {
		long conditionKey = DataTransUtil.getLongValue(params.get("conditionKey"));
		if(conditionKey <= 0) {
			conditionKey = DataTransUtil.getLongValue(params.get("mapBaseId"));
		}
		long segmentId = DataTransUtil.getLongValue(params.get("segmentId"));
		long sourceId = DataTransUtil.getLongValue(params.get("sourceId"));
		if(segmentId > 0 && sourceId > 0) {
			// A LINK save flagged by a "SaveConditionSetCmd" value of true syncs the map-base set.
			// Every other case with a segment and a source syncs the segment condition.
			if(Boolean.parseBoolean(DataTransUtil.null2String(params.get("SaveConditionSetCmd"))) && DataTransUtil.getIntValue(params.get("source")) == ConditionSource.LINK.getType()) {
				return (boolean) commandExecutor.execute(new SyncMapBaseSetCmd(segmentId, sourceId, conditionKey, user));
			}
			return (boolean) commandExecutor.execute(new SyncSegmentConditionCmd(segmentId, sourceId, conditionKey, user));
		}
		return true;
	}

	/**
	 * Checks a request against a SQL where clause through the remote rule service. The workflow id
	 * comes from the params, or is resolved from the request id as in getMobileInteractData. The
	 * check then runs on the workflow's related form key.
	 */
	public boolean compareBySqlWhere(String sqlWhere, Map<String, Object> valueParams) {
		long requestId = -1L;
		long workflowId = -1L;
		long userId = -1L;
		String tenantKey = "";
		try {
			requestId = DataTransUtil.getLongValue(valueParams.get("requestid"));
			workflowId = DataTransUtil.getLongValue(valueParams.get("workflowid"));
			userId = DataTransUtil
					.getLongValue(valueParams.get(DataTransUtil.null2String(ConditionSystemVariable.CURRENT_OPERATOR.getType())));

			WeaUser user = OrgConfig.getUserService().getUserById(userId);
			
			if (DataTransUtil.getLongValue(workflowId) <= 0) {
				tenantKey = user.getTenantKey();
				workflowId = wfpConditionUtil.getWorkflowId(requestId,tenantKey);
			}
			log.info("requestId:{},workflowId:{},tenantKey:{}",requestId,workflowId,tenantKey);
			WfpRelateFormEntity relateForm = wfpFormUtil.getRelateFormByWorkflowId(workflowId, user);
			// A workflow with no related form cannot be checked, so the comparison counts as not
			// matched.
			if(relateForm == null) {
				log.info("relateForm is null");
				return false;
			}
            log.info("formid:{},sqlWhere:{}",relateForm.getRelateKey(),sqlWhere);
			return this.ruleFunctionRest.compareBySqlWhere(relateForm.getRelateKey(), requestId, sqlWhere, user);	
		}catch (Exception e) {
			log.error("err", e);
			log.error("requestId:{},workflowId:{},userId:{},tenantKey:{}",requestId,workflowId,userId,tenantKey);
			return false;
		}
	}

	/**
	 * Resets FieldThreadContext through its remove call; no other method in this class writes to
	 * that context.
	 */
	public void clear() {
		FieldThreadContext.remove();
	}
}
