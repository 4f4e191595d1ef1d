/*
 * Gathers the form context ids that a list of operator settings depends on, loads their values in
 * one batch, and returns them keyed for lookup. The ids come from plain field settings, level and
 * manager fields, public-group members, relate-table matrix rules, condition rules and $id$
 * placeholders in custom SQL. Each id found is appended to contextIdList and to the setting's own
 * requestContextIds. It is also recorded in id4ContextId, which maps a fetched context id to the
 * keys that its value is stored under. System context values are put into the result first, and
 * then fetched values are spread over their keys.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.alibaba.fastjson.JSON;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.util.JsonUtil;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorApproveType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorBigType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorObjLevelType;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixRuleEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSupApproveSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.core.form.services.impl.WfcContextServiceImpl;
import com.zalmevel.workflow.core.form.util.WfcContextUtil;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;
import com.zalmevel.workflow.pathdef.api.rest.condition.ConditionRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class TransOperatorFieldContentCmd extends AbstractCommand<Map<Long, List<WfFieldValueEntity>>>{
    
    /**
     * Instance logger, used both for errors and for the per-tenant diagnostic dump.
     */
    Logger logger = LoggerFactory.getLogger(TransOperatorFieldContentCmd.class);

    private List<OperatorSetEntity> operatorSetList;

    /**
     * Request whose context values are loaded, and the prefix of every log line.
     */
    private long requestId;

    // 系统上下文缓存信息
    Map<SystemContext, WfFieldValueEntity> systemContext;
    private WeaUser user;
    @Autowired
    private WfcContextUtil wfcContextUtil;

    @Autowired
    private SysContextValueUtil sysContextValueUtil;

    @Autowired
    private LogTenantUtil logTenantUtil;
    
    /**
     * Used only for non-public-group condition keys, to list the context ids that a condition
     * reads.
     */
    @RpcReference(group = "workflow_engine")
    protected ConditionRest conditionRest;

    public TransOperatorFieldContentCmd(List<OperatorSetEntity> operatorSetList, long requestId, Map<SystemContext, WfFieldValueEntity> systemContext,
        WeaUser user) {
        this.operatorSetList = operatorSetList;
        this.requestId = requestId;

        this.systemContext = systemContext;
        this.user = user;
    }

    @Override
	public Map<Long, List<WfFieldValueEntity>> execute(CommandContext commandContext) {
		// Returned even when an exception is caught below, so callers may receive a partly filled
		// map.
		Map<Long, List<WfFieldValueEntity>> requestContext = new HashMap<Long, List<WfFieldValueEntity>>();
        try {
            // Ids are appended without de-duplication, so the same id can appear several times in
            // the batch request.
            List<Long> contextIdList = new ArrayList<>();
            // Maps a fetched context id to the result keys for its value. Usually the key equals
            // the id; public-group conditions map it to a relative field id instead.
            Map<Long,List<Long>> id4ContextId = new HashMap<Long,List<Long>>();
            if (operatorSetList != null && operatorSetList.size() > 0) {
                for (OperatorSetEntity operatorSet : operatorSetList) {
                    OperatorItemType operatorItemType = operatorSet.getType();
                    // A setting with no type is skipped entirely, including its manager, matrix,
                    // condition and SQL parts.
                    if(operatorItemType == null){
                    	continue;
                    } else if ((operatorItemType.getBigType() == OperatorBigType.FIELD.getBigType())
                                    || (operatorItemType == OperatorItemType.MANAGER_CYCLE_FIELD)
                                    || (operatorItemType == OperatorItemType.CUSTOMER_PORTAL_MANAGER)
                                    || (operatorItemType == OperatorItemType.CUSTOMER_PORTAL_FIELD_THIS)
                                    || (operatorItemType == OperatorItemType.CUSTOMER_PORTAL_OUTUSERS)
                        ) { // 普通字段

                        // Field-type settings, and the four listed customer-portal and
                        // manager-cycle types, name the field directly through objectId.
                        long objectId = operatorSet.getObjectId();
                        contextIdList.add(objectId);
                        operatorSet.getRequestContextIds().add(objectId);
                        id4contextIdMapAdd(id4ContextId,objectId,objectId);
                    }
                    // 单个字段使用上级/上上级按字段标识
                    if ((operatorItemType == OperatorItemType.HRM_GENERAL_JOB
                            || operatorItemType == OperatorItemType.HRM_GENERAL_JOBPARTTIME
                            || operatorItemType == OperatorItemType.JOB_FIELD)
                            && operatorSet.getObjLevel() == OperatorObjLevelType.FIELD) {
                        long objectId = DataTransUtil.getLongValue(operatorSet.getLevelObj());
                        contextIdList.add(objectId);
                        operatorSet.getRequestContextIds().add(objectId);
                        id4contextIdMapAdd(id4ContextId,objectId,objectId);
                    }
                    OperatorSupApproveSetEntity managerApproveSet = operatorSet.getManagerApproveSet();
                    if (managerApproveSet != null) {// 直属人 根据值上指定的上级
                        OperatorApproveType targetType = managerApproveSet.getTargetType();
                        // A manager set counts only for the three manager-cycle types whose target
                        // is a field's manager or the field's own person. Its targetId is then
                        // treated as a field id.
                        if (((operatorItemType == OperatorItemType.MANAGER_CYCLE_FIELD)
                                        || (operatorItemType == OperatorItemType.MANAGER_CYCLE_OPERATOR)
                                        || (operatorItemType == OperatorItemType.MANAGER_CYCLE_CREATOR))) {
                            if (targetType == OperatorApproveType.FIELD_MANAGER
                                            || targetType == OperatorApproveType.FIELD_SELF) {
                                // 直属人 根据值上指定字段的人力资源
                                long targetId = managerApproveSet.getTargetId();
                                contextIdList.add(targetId);
                                operatorSet.getRequestContextIds().add(targetId);
                                id4contextIdMapAdd(id4ContextId,targetId,targetId);
                            }
                        }
                    }

                    // Ids found in public-group members are recorded on the outer setting's
                    // requestContextIds, not on the member's.
                    List<OperatorSetEntity> pubGroupOperatorSetList = operatorSet.getPubGroupOperatorSetList();
                    if (pubGroupOperatorSetList != null && pubGroupOperatorSetList.size() > 0) {
                        for (OperatorSetEntity pubGroupOperatorSet : pubGroupOperatorSetList) {
                            OperatorItemType pubGroupItemType = pubGroupOperatorSet.getType();
                            if (pubGroupItemType == null) {
                                continue;
                            }
                            if (pubGroupItemType.getBigType() == OperatorBigType.FIELD.getBigType()) {
                                long objectId = pubGroupOperatorSet.getObjectId();
                                contextIdList.add(objectId);
                                operatorSet.getRequestContextIds().add(objectId);
                                id4contextIdMapAdd(id4ContextId,objectId,objectId);
                            }
                            // Relate-field members contribute the target fields of their matrix
                            // rules, through the same helper used for the setting's own rules.
                            if (pubGroupItemType.getBigType() == OperatorBigType.RELATE_FIELD.getBigType()) {
                                List<OperatorMatrixRuleEntity> operatorMatrixRuleList = pubGroupOperatorSet
                                                .getOperatorMatrixRuleList();
                                if (operatorMatrixRuleList != null && operatorMatrixRuleList.size() > 0) {
                                    getRelateTableContextInfo(operatorMatrixRuleList, contextIdList,id4ContextId, operatorSet);
                                }
                            }
                        }
                    }

                    List<OperatorMatrixRuleEntity> operatorMatrixRuleList = operatorSet.getOperatorMatrixRuleList();
                    if (operatorMatrixRuleList != null && operatorMatrixRuleList.size() > 0) {
                        getRelateTableContextInfo(operatorMatrixRuleList, contextIdList,id4ContextId, operatorSet);
                    }

                    String conditionKey = operatorSet.getConditionKey();
                    // Both condition lookups below do nothing unless the key is non-empty and its
                    // numeric id is above zero.
                    long conditionId = DataTransUtil.getLongValue(conditionKey);
                    getConditionRequestContext(conditionKey, conditionId, false,
                        operatorSet, contextIdList,id4ContextId);

                    long pubConditionKey = operatorSet.getPubConditionKey();
                    // The public-group condition key is a long, so it is turned into a string only
                    // to pass the same guard. Its context ids come from the setting's prepared
                    // rule list rather than the remote call.
                    getConditionRequestContext(DataTransUtil.null2String(pubConditionKey), pubConditionKey, true,
                        operatorSet, contextIdList,id4ContextId);

                    // SQL需要解析中的内容，从而获取字段值
                    String sql = operatorSet.getCustomSql();
                    if (sql != null && !"".equals(sql)) {
                        getOuterSqlContextInfo(sql, contextIdList, id4ContextId, operatorSet);
                    }
                }
            }
            
            //系统字段为数组属性systemContext
            if(systemContext != null && systemContext.size() > 0){
                getSystemFieldRequestContext(requestContext, systemContext);
            } else {
                Map<SystemContext, WfFieldValueEntity> systemContextWfFieldValueEntityMap = this.sysContextValueUtil
                        .getMoreSystemContextValue(this.requestId, Arrays.asList(SystemContext.values()), -1L, this.user);
                if(systemContextWfFieldValueEntityMap != null && systemContextWfFieldValueEntityMap.size() > 0){
                    getSystemFieldRequestContext(requestContext, systemContextWfFieldValueEntityMap);
                }
            }  

            // Timestamps feed only the diagnostic log below.
            long l1 = System.currentTimeMillis();
            Map<Long, List<WfFieldValueEntity>> contextValues = ServiceUtil.getService(WfcContextServiceImpl.class)
                    .getContextValueMapByContextIds(requestId, contextIdList, user);
            long l2 = System.currentTimeMillis();
            if(contextValues != null && !contextValues.isEmpty()) {
                Set<Long> contextIds = contextValues.keySet();
                // Only ids the service returned get entries, so an id with no value is simply
                // absent from the result.
                for(Long contextId : contextIds){
                    List<Long> list = id4ContextId.get(contextId);
                    if(list != null && !list.isEmpty()) {
                        for(Long key : list) {
                            // 同一上下文值放入其对应的每个key
                            requestContext.put(key, contextValues.get(contextId));
                        }
                    }
                }
            }

            long l3 = System.currentTimeMillis();
            // The dump runs only for tenants flagged by logTenantUtil. It includes the fetch and
            // fill timings and the full maps, and it is written at info level.
            if(logTenantUtil.needPrint(user.getTenantKey())){
                StringBuffer error = new StringBuffer();
                error.append(requestId + "TransOperatorFieldContentCmd getContextValueByRequestIdAndContextIds:"+(l2-l1) + " requestContext.put:"+(l3-l2) + " requestContext: " +
                        JsonUtil.toJsonString(requestContext));
                error.append("\ncontextIdList-" + contextIdList);
                if(contextValues != null && !contextValues.isEmpty()){
                    error.append("\ncontextValues-" + JsonUtil.toJsonString(contextValues));
                }
                if(id4ContextId != null && !id4ContextId.isEmpty()){
                    error.append("\nid4ContextId-" + JsonUtil.toJsonString(id4ContextId));
                }
                logger.info(error.toString());
            }
        } catch (Exception e) {
            // Any failure, including one from the batch fetch, is only logged, and the map built
            // so far is returned.
            logger.error("err", e);
        }
        return requestContext;
	}

    /**
     * 获取外部节点的参与人内容
     * 
     * @param sql
     * @param contextIdList
     */
    private void getOuterSqlContextInfo(String sql, List<Long> contextIdList,Map<Long,List<Long>> id4ContextId, OperatorSetEntity operatorSet) {
        try {
            // Matches digits wrapped in dollar signs. For example, "where id = $5012$ or dept =
            // $33$" yields 5012 and then 33.
            Pattern pattern = Pattern.compile("\\$(\\d+)\\$");
            Matcher matcher = pattern.matcher(sql);
            while (matcher.find()) {
                long objId = DataTransUtil.getLongValue(matcher.group(1));
                // Values equal to -1 are skipped.
                if (objId != -1) {
                    contextIdList.add(objId);
                    operatorSet.getRequestContextIds().add(objId);
                    id4contextIdMapAdd(id4ContextId,objId,objId);
                }
            }
        } catch (Exception e) {
            // Ids matched before a failure stay recorded.
            logger.error("err", e);
        }
    }

    private void getRelateTableContextInfo(List<OperatorMatrixRuleEntity> operatorMatrixRuleList,
            List<Long> contextIdList,Map<Long,List<Long>> id4ContextId, OperatorSetEntity operatorSet) {
        for (OperatorMatrixRuleEntity operatorMatrixRule : operatorMatrixRuleList) {
            // Only rule types -1, 1 and 2 carry a target field. Every other type adds nothing.
            switch (operatorMatrixRule.getType()) {
                case -1: // 直接赋值
                case 1: // 关联字段
                case 2: // 关联系统字段
                {
                    long targetField = operatorMatrixRule.getTargetField();
                    // 请求名称按流程名称取上下文
                    if (SystemContext.REQ_REQUEST_NAME.getCode() == targetField) {
                        targetField = SystemContext.WORKFLOW_NAME.getCode();

                    }
                    // 请求提交人按创建人取上下文
                    if (SystemContext.REQ_RELATE_SUBMIT_USER.getCode() == targetField) {
                        targetField = SystemContext.CREATE_USER.getCode();
                    }
                    contextIdList.add(targetField);
                    operatorSet.getRequestContextIds().add(targetField);
                    id4contextIdMapAdd(id4ContextId,targetField,targetField);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Each system entry becomes a one-element list keyed by its code converted to a long. A null
     * value is still stored, as a list holding null.
     */
    private void getSystemFieldRequestContext(Map<Long, List<WfFieldValueEntity>> requestContext,
            Map<SystemContext, WfFieldValueEntity> systemContextWfFieldValueEntityMap) {
        Iterator<SystemContext> sysContextFieldIterator = systemContextWfFieldValueEntityMap.keySet().iterator();
        while (sysContextFieldIterator.hasNext()) {
            SystemContext systemContext = sysContextFieldIterator.next();
            WfFieldValueEntity wfFieldValueEntity = systemContextWfFieldValueEntityMap.get(systemContext);
            List<WfFieldValueEntity> wfFieldValueList = new ArrayList<WfFieldValueEntity>();
            wfFieldValueList.add(wfFieldValueEntity);
            requestContext.put(DataTransUtil.getLongValue(Integer.valueOf(systemContext.getCode())), wfFieldValueList);
        }
    }
    
    /**
     * 加载条件接节点的表单上下文内容
     * 
     * @param conditionKey
     * @param conditionId
     * @param isPubGroup
     * @param operatorSet
     * @param contextIdList
     */
	private void getConditionRequestContext(String conditionKey, long conditionId, boolean isPubGroup,
			OperatorSetEntity operatorSet, List<Long> contextIdList,Map<Long,List<Long>> id4ContextId) {
		if (null != conditionKey && !"".equals(conditionKey) && conditionId > 0) {
			if (isPubGroup) {
				List<Map<Long, Long>> conditionList = operatorSet.getPubGroupRuleContextIdList();
				// Logged at info on every call, independent of the tenant switch used in execute.
				logger.info(this.requestId + "-conditionList:" + JSON.toJSONString(conditionList));
				for (Map<Long, Long> conditionContextMap : conditionList) {
					Iterator<Long> keySetMap = conditionContextMap.keySet().iterator();
					// A map with no entries leaves both ids at -1000, and that value is still
					// added to the fetch list and recorded.
					long conditionContextId = -1000;
					long relativeFieldId = -1000;
					if(keySetMap.hasNext()) {
						relativeFieldId =  keySetMap.next();
						// Only the first entry of each map is read: its key is the relative field
						// id and its value is the context id to fetch.
						conditionContextId = conditionContextMap.get(relativeFieldId);
					}
					logger.info(this.requestId + "-relativeFieldId:" + relativeFieldId);
					logger.info(this.requestId + "-conditionContextId:" + conditionContextId);
					contextIdList.add(conditionContextId);
					operatorSet.getRequestContextIds().add(relativeFieldId);
					// The context id is the lookup key, and the relative field id is the result
					// key its value will be stored under.
					id4contextIdMapAdd(id4ContextId,conditionContextId,relativeFieldId);
				}
			} else {
				// The remote service supplies the context ids for this condition. Each id is both
				// fetched and used as its own key.
				List<Long> conditionList = conditionRest.getContextList(conditionId,this.user);
				for (Long conditionContextId : conditionList) {
					contextIdList.add(conditionContextId);
					operatorSet.getRequestContextIds().add(conditionContextId);
					id4contextIdMapAdd(id4ContextId,conditionContextId,conditionContextId);
				}
			}
		}
	}
    
    /**
     * Appends contextId to the list under key, creating the list when the key is absent or maps to
     * null. Duplicates are kept, so adding 55 twice gives [55, 55], which only repeats the same
     * put later.
     */
    public void id4contextIdMapAdd(Map<Long,List<Long>> id4ContextId,long key,long contextId) {
        if(id4ContextId.containsKey(key)) {
            List<Long> list = id4ContextId.get(key);
            if(list == null) {
                list = new ArrayList<Long>();
            }
            list.add(contextId);
            id4ContextId.put(key, list);
        } else {
            List<Long> list = new ArrayList<Long>();
            list.add(contextId);
            id4ContextId.put(key, list);
        }
    }

}
