/*
 * Writes operator link log rows that record which operators each operator set yielded for a
 * request log entry and node, and which conditions and context values applied. execute first sends
 * each set's configured operators, capped at 100, through the remote operator filter. It then
 * builds one row per set holding the serialized set, the readable condition text, the keys of
 * conditions that passed and display values for every context id involved. Operators from earlier
 * rows with the same request log, group and set are folded into the new row, and those earlier
 * rows are deleted after the new rows are inserted. The second constructor instead merges given
 * add-operator rows into existing rows or inserts them, and exceptions are logged rather than
 * thrown.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.base.entity.base.BaseEntity;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.util.JsonUtil;
import com.zalmevel.workflow.common.constant.core.FormBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorLinkLogType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorPubTriggerModuleType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSignRelationShipNewEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.OperatorFilterResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoTotalEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorLinkLogEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorRuleEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.variable.VariableEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcOperateDataRest;
import com.zalmevel.workflow.engine.applyset.service.impl.VariableServiceImpl;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.operatorrule.dao.OperatorPubGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorLinkLogDao;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.constant.ConditionSystemVariable;
import com.zalmevel.workflow.rule.common.entity.ConditionFormEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.condition.cmd.getValueParamsCmd;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Fields hold one run's inputs, set by a constructor; execute reads them, and the helpers pass
 * intermediate results as arguments rather than storing them. getTruthOperatorInfo trims the lists
 * returned by getOperatorInfos, and replaceOperatorInfo rewrites each set's operator list and flow
 * overrides.
 */
@Slf4j
public class DoSaveOperatorLinkLogCmd extends AbstractCommonCommand<Map<String, Object>> {

    /**
     * Cap applied in two places: to the operators sent to the filter for each set, and to the
     * merged list stored in each log row. With 130 operators only the first 100 are kept.
     */
    private final int SAVE_OPERATOR_MAX_SIZE = 100;

    /**
     * Starts as an empty list, so with the second constructor the per-set loops of execute find
     * nothing to do.
     */
    protected List<OperatorSetEntity> operatorSetList = new ArrayList<>();

    /**
     * Maps context id to field values of the running request. getValueParams treats positive keys
     * as form fields and other keys as system contexts, and the log builders look values up here
     * by context id.
     */
    protected Map<Long, List<WfFieldValueEntity>> requestContext;

    protected RequestRuntimeDataEntity requestInfo;

    /**
     * Set only by the second constructor; insertOperatorLinkLog does nothing while this is null.
     */
    protected List<OperatorLinkLogEntity> operatorLinkLogEntities;

    protected long groupId;

    protected WfpNodeBaseEntity nodeInfo;

    /**
     * Position of this command's step among the operator sets: getUnCheckConditionValue fetches
     * conditions only for sets whose orders value is greater than this. It is also stored on every
     * new log row.
     */
    protected double order;

    protected long requestId;
    /**
     * Read from requestInfo's log id; when it is not positive, no earlier rows are looked up and
     * no new row is inserted.
     */
    protected long logId;

    protected int nodeIndex;

    /**
     * Used as both create and update time of new rows, and passed to the update and batch-delete
     * DAO calls.
     */
    protected LocalDateTime createTime;

    /**
     * Optional results of an earlier condition check, read under the keys conditionKeySet,
     * mapBaseList and valueParams.
     */
    protected Map<String, Object> allCheckConditionMap;

    @Autowired
    OperatorLinkLogDao operatorLinkLogDao;

    @Autowired
    ConditionSetUtil conditionSetUtil;

    @Autowired
    WfpConditionUtil wfpConditionUtil;

    @Autowired
    WfpContextUtil wfpContextUtil;

    @Autowired
    private WfpFormUtil wfpFormUtil;

    /**
     * Remote service that filters the configured operators for the node, reached over RPC in the
     * workflow_engine group.
     */
    @RpcReference(group = "workflow_engine")
    WfcOperateDataRest wfcOperateDataRest;

    @Autowired
    OperatorPubGroupDao operatorPubGroupDao;

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // All three stamps start with a value, so the finally block can log both durations even
        // when a step throws.
        long t1 = System.currentTimeMillis(), t2 =  System.currentTimeMillis(), t3 =  System.currentTimeMillis();
        try {
            t1 = System.currentTimeMillis();
            Map<Long, OperatorInfoTotalEntity> truthOperatorInfo = getTruthOperatorInfo();
            t2 =  System.currentTimeMillis();
            // Runs after filtering because the filtered operators and departed users are merged
            // into each set before it is serialized.
            saveOperatorLinkLog(truthOperatorInfo);
            t3 =  System.currentTimeMillis();
        }catch (Exception e) {
            log.error("err", e);
        }finally {
            // Logs the request id, group id and both phase durations on every run.
            log.info("requestid:"+ this.requestId+"groupId:"+DataTransUtil.getLongValue(groupId)+" getTruthOperatorInfo耗时："+(t2-t1)+" saveOperatorLinkLog耗时："+(t3-t2));
        }
        return new HashMap<>();
    }

    /**
     * The result is keyed by set id, and on duplicate ids the first set's operators win. A set
     * whose filter call fails is mapped to an empty result and the loop goes on.
     */
    private Map<Long, OperatorInfoTotalEntity> getTruthOperatorInfo() {
        //获取所有人员信息
        Map<Long, List<OperatorInfoEntity>> operatorInfoEntityMap = operatorSetList.stream().collect(Collectors.toMap(OperatorSetEntity::getId, OperatorSetEntity::getOperatorInfos, (o1, o2) -> o1));
        // Each distinct set id is filtered once.
        Set<Long> groupdtIds = operatorInfoEntityMap.keySet();
        //获取真实人员身份
        Map<Long, OperatorInfoTotalEntity> operatorInfoTotalEntityMap = new HashMap<>();
        for (Long groupdtId : groupdtIds) {
            try {
                List<OperatorInfoEntity> operatorInfoEntities = operatorInfoEntityMap.get(groupdtId);
                // Trims the list returned by getOperatorInfos in place before the remote call; for
                // example 150 entries become the first 100.
                if (operatorInfoEntities.size() > SAVE_OPERATOR_MAX_SIZE) {
                    operatorInfoEntities.subList(SAVE_OPERATOR_MAX_SIZE, operatorInfoEntities.size()).clear();
                }
                // The filter takes a full node entity, so the base info is wrapped; without
                // nodeInfo an empty node is sent.
                WfpNodeEntity node = new WfpNodeEntity();
                if (nodeInfo != null) {
                    node.setBaseInfo(nodeInfo);
                }
                OperatorInfoTotalEntity operatorInfoTotal = new OperatorInfoTotalEntity();
                // Filtering uses the request runtime data and the current user; a null result
                // leaves this set's total with nothing added.
                OperatorFilterResultEntity operatorFilterResultEntity = wfcOperateDataRest.operatorFilter(requestInfo, node, operatorInfoEntities, user);
                if (operatorFilterResultEntity != null) {
                    List<OperatorInfoEntity> filteredOperatorInfoEntities = operatorFilterResultEntity.getOperatorInfoEntities();
                    if (filteredOperatorInfoEntities != null) {
                        // The filtered operators later replace matching configured entries in
                        // replaceOperatorInfo, and the departed users are removed there.
                        operatorInfoTotal.getOperatorInfoList().addAll(filteredOperatorInfoEntities);
                    }
                    Map<Long, List<WeaUser>> departureOperatorInfo = operatorFilterResultEntity.getDepartureOperatorInfo();
                    if (departureOperatorInfo != null) {
                        operatorInfoTotal.getDepartureOperatorInfo().putAll(departureOperatorInfo);
                    }
                }

                operatorInfoTotalEntityMap.put(groupdtId, operatorInfoTotal);
            } catch (Exception e) {
                log.error("error:", e);
                operatorInfoTotalEntityMap.put(groupdtId, new OperatorInfoTotalEntity());
            }
        }

        return operatorInfoTotalEntityMap;
    }

    private void saveOperatorLinkLog(Map<Long, OperatorInfoTotalEntity> operatorInfoTotalEntityMap) {
        // Condition inputs either come from the earlier check or start empty, in which case no
        // condition can be marked as passed; either way getConditionStrAndValue adds the
        // conditions of later sets to them.
        Set<Long> allConditionKeySet = null;
        List<MapBaseEntity> allMapBaseList = null;
        Map<String, Object> allValueParams = null;
        if (allCheckConditionMap != null && !allCheckConditionMap.isEmpty()) {
            allConditionKeySet = (Set<Long>) allCheckConditionMap.get("conditionKeySet");
            allMapBaseList = (List<MapBaseEntity>) allCheckConditionMap.get("mapBaseList");
            allValueParams = (Map<String, Object>) allCheckConditionMap.get("valueParams");
        } else {
            allConditionKeySet = new HashSet<>();
            allMapBaseList = new ArrayList<>();
            allValueParams = new HashMap<>();
        }

        // Per set id: the passed condition keys, the per-condition context values and the readable
        // condition text.
        Map<Long, Map<String, Object>> conditionStrAndValue = getConditionStrAndValue(allConditionKeySet, allMapBaseList, allValueParams);
        List<OperatorLinkLogEntity> operatorLinkLogEntityList = new ArrayList<>();

        // Filled with public group rules whose trigger lies outside workflow, keyed by rule id and
        // looked up below by each set's object id.
        Map<Long, OperatorRuleEntity> pubGroupDetailMap = new HashMap<>();
        getOtherPubInfos(this.operatorSetList, pubGroupDetailMap);
        // Ids of earlier rows whose operators are copied into the new rows; they are deleted only
        // after the new rows are inserted.
        List<Long> delLinkLogIds = new ArrayList<>();
        for (OperatorSetEntity operatorSetEntity : operatorSetList) {
            // getTruthOperatorInfo put an entry under every set id, empty when filtering failed.
            OperatorInfoTotalEntity operatorInfoTotal = operatorInfoTotalEntityMap.get(operatorSetEntity.getId());
            // Reads the three entries getConditionStrAndValue stored for this set; the casts rely
            // on those key names and types.
            Map<String, Object> conditionInfoMap = conditionStrAndValue.get(operatorSetEntity.getId());
            List<String> successCondition = (List<String>) conditionInfoMap.get("successCondition");
            Map<String, Map<String, Object>> valueParamsMap = (Map<String, Map<String, Object>>) conditionInfoMap.get("valueParamsMap");
            Map<String, String> conditionCNStrMap = (Map<String, String>) conditionInfoMap.get("conditionCNStrMap");
            OperatorLinkLogEntity operatorLinkLogEntity = new OperatorLinkLogEntity();
            // Each run writes a fresh row with a generated id, with creator and tenant taken from
            // the current user.
            operatorLinkLogEntity.setId(IdGenerator.generate());
            operatorLinkLogEntity.setCreator(user.getUserId());
            operatorLinkLogEntity.setCreateTime(this.createTime);
            operatorLinkLogEntity.setUpdateTime(this.createTime);
            operatorLinkLogEntity.setTenantKey(user.getTenantKey());
            operatorLinkLogEntity.setGroupdetailId(operatorSetEntity.getId());
            // -1 marks a row written without node info.
            long nodeId = -1L;
            if (nodeInfo != null) {
                nodeId = nodeInfo.getId();
            }
            operatorLinkLogEntity.setGroupId(groupId);
            operatorLinkLogEntity.setNodeId(nodeId);
            operatorLinkLogEntity.setLinkLogType(OperatorLinkLogType.OPERATOR);
            operatorLinkLogEntity.setRequestId(requestId);
            operatorLinkLogEntity.setRequestLogId(logId);
            operatorLinkLogEntity.setOperatorOrder(order);
            // New rows start with delete type 0; the earlier rows they absorb are removed by the
            // batch delete at the end.
            operatorLinkLogEntity.setDeleteType(0);
            operatorLinkLogEntity.setNodeIndex(nodeIndex);
            String conditionKey = operatorSetEntity.getConditionKey();
            Long pubConditionKey = operatorSetEntity.getPubConditionKey();
            // The public key as a string, so the string-keyed condition maps can be read the same
            // way for both keys.
            String pubConditionKeyStr = DataTransUtil.null2String(pubConditionKey);
            WfpRelateFormType weaRealteFormType = null;
            List<Map<Long, Long>> pubContextIds = null;
            long pubFormId = -1;
            // Only for a public group set whose rule is in pubGroupDetailMap: a positive trigger
            // id becomes the form id and the trigger module picks the related form type, so field
            // names are later resolved against that form; otherwise pubFormId stays -1 and the
            // default field lookup runs.
            if (operatorSetEntity != null && operatorSetEntity.getType() == OperatorItemType.HRM_GENERAL_PUBLIC_GROUP) {
                if (pubGroupDetailMap != null && pubGroupDetailMap.get(operatorSetEntity.getObjectId()) != null) {
                    OperatorRuleEntity operatorRule = pubGroupDetailMap.get(operatorSetEntity.getObjectId());
                    if (operatorRule.getTriggerId() > 0) {
                        OperatorPubTriggerModuleType operatorPubTriggerModuleType = OperatorPubTriggerModuleType.getOperatorPubTriggerModuleType(operatorRule.getTriggerModule());
                        if (operatorPubTriggerModuleType != null) {
                            weaRealteFormType = WfpRelateFormType.getRelateType(operatorPubTriggerModuleType.getWorkflowTagModule());
                            pubFormId = operatorRule.getTriggerId();
                        }
                    }
                    // A rule with no positive trigger id still supplies its context id mappings.
                    pubContextIds = operatorSetEntity.getPubGroupRuleContextIdList();

                }
            }
            Set<Long> requestContextIds = operatorSetEntity.getRequestContextIds();
            // Copied into a list so condition context ids can be appended without touching the
            // set's own ids, and so entries can be replaced by position.
            List<Long> contextIds = new ArrayList(requestContextIds);
            // Adds every context id either condition refers to; duplicates can occur here and are
            // dropped later in getFieldContextValue.
            getConditionContextIds(contextIds, valueParamsMap, conditionKey);
            getConditionContextIds(contextIds, valueParamsMap, pubConditionKeyStr);
            // Swaps each context id that a public group rule maps to another id, only at its first
            // occurrence. With contextIds [5, 7, 7] and a map {7=70} the list becomes [5, 70, 7].
            if (pubContextIds != null && pubContextIds.size() > 0 && contextIds != null && contextIds.size() > 0) {
                pubContextIds.stream().forEach(map -> {
                    Iterator<Map.Entry<Long, Long>> entryIterator = map.entrySet().iterator();
                    while (entryIterator.hasNext()) {
                        Map.Entry<Long, Long> entry = entryIterator.next();
                        if (contextIds.contains(entry.getKey())) {
                            int index = contextIds.indexOf(entry.getKey());
                            contextIds.set(index, entry.getValue());
                        }
                    }
                });
            }

            // Form field and variable entries come first; getConditionLogInfo then only adds keys
            // that are still missing, such as system variables.
            Map<String, Object> valueParams = getFieldContextValue(contextIds, weaRealteFormType, pubFormId);
            getConditionLogInfo(conditionKey, valueParamsMap, valueParams);
            getConditionLogInfo(pubConditionKeyStr, valueParamsMap, valueParams);

            // Stored as JSON: condition text keyed by condition key, and the collected display
            // values keyed by context id.
            operatorLinkLogEntity.setConditionSet(JsonUtil.toJsonString(conditionCNStrMap));
            operatorLinkLogEntity.setRequestContext(JsonUtil.toJsonString(valueParams));
            List<OperatorInfoEntity> operatorInfos = new ArrayList<>();
            try {
                // Earlier rows for the same request log, group and set: their ids are queued for
                // deletion and their stored operators are carried into the new row.
                List<OperatorLinkLogEntity> linkLogByLogIdAndGroupIds = new ArrayList<>();
                if (logId > 0) {
                    linkLogByLogIdAndGroupIds = operatorLinkLogDao.getLinkLogByLogIdAndGroupId(logId, groupId, operatorSetEntity.getId(), user.getTenantKey());
                }
                if (linkLogByLogIdAndGroupIds != null && !linkLogByLogIdAndGroupIds.isEmpty()) {
                    for (OperatorLinkLogEntity operatorLinkLog : linkLogByLogIdAndGroupIds) {
                        delLinkLogIds.add(operatorLinkLog.getId());
                        String operatorSetJson = operatorLinkLog.getOperatorSet();
                        OperatorSetEntity parsedOperatorSet = null;
                        Map<String, Object> operatorSetMap = null;
                        // A stored set is first read as OperatorSetEntity; if that fails, the JSON
                        // is read as a map and the operator list is taken from its operatorInfo
                        // entry.
                        try {
                            parsedOperatorSet = JsonUtil.parseObject(operatorSetJson, OperatorSetEntity.class);
                        } catch (Exception e) {
                            log.error("err:", e);
                            operatorSetMap = JsonUtil.parseMap(operatorSetJson, Object.class);
                        }
                        if (parsedOperatorSet != null) {
                            operatorInfos.addAll(parsedOperatorSet.getOperatorInfos());
                        } else if (operatorSetMap != null) {
                            String operatorInfoStr = DataTransUtil.null2String(operatorSetMap.get("operatorInfo"));
                            List<OperatorInfoEntity> operatorInfoEntities = JsonUtil.parseList(operatorInfoStr, OperatorInfoEntity.class);
                            operatorInfos.addAll(operatorInfoEntities);
                        }
                    }
                }
            } catch (Exception e) {
                // A failed lookup or parse is logged and the row is still written with the
                // operators gathered so far.
                log.error("err:", e);
            }

            // Must run before serialization: it rewrites the set's operator list and flow
            // overrides, and that updated set is what gets stored.
            replaceOperatorInfo(operatorSetEntity, operatorInfoTotal, operatorInfos);

            String jsonStr = operatorSetEntity == null ? "" : JsonUtil.toJsonString(operatorSetEntity);
            operatorLinkLogEntity.setOperatorSet(DataTransUtil.null2String(jsonStr));

            // Stores the passed condition keys as a JSON list of strings.
            operatorLinkLogEntity.setSuccessCondition(JsonUtil.toJsonString(successCondition));
            operatorLinkLogEntityList.add(operatorLinkLogEntity);
        }

        // Filled by insertOperatorLinkLog with existing rows that took in added operators.
        List<OperatorLinkLogEntity> updateLinkLogs = new ArrayList<>();

        // Appends the second constructor's entries that no existing row absorbed, so they are
        // inserted together with this run's rows.
        insertOperatorLinkLog(operatorLinkLogEntityList, updateLinkLogs);

        if (!operatorLinkLogEntityList.isEmpty()) {
            for (OperatorLinkLogEntity operatorLinkLogEntity : operatorLinkLogEntityList) {
                // Rows without a positive request log id are not inserted.
                if (operatorLinkLogEntity.getRequestLogId() > 0) {
                    operatorLinkLogDao.insertOne(operatorLinkLogEntity);
                }
            }
        }

        // Updates run after the inserts and before the delete, each given createTime as its time
        // argument.
        if (!updateLinkLogs.isEmpty()) {
            for (OperatorLinkLogEntity updateLinkLog : updateLinkLogs) {
                operatorLinkLogDao.updateLinkLogOperatorSet(updateLinkLog, createTime);
            }
        }

        // Deletes the earlier rows whose operators were copied into the new rows, scoped to the
        // user's tenant.
        if (!delLinkLogIds.isEmpty()) {
            operatorLinkLogDao.batchDelOperatorLinKLogByIds(delLinkLogIds, createTime, user.getTenantKey());
        }
    }

    /**
     * Fills pubGroupDetailMap with the rules of the public operator groups used by the sets,
     * keeping only rules whose trigger module maps to a known type other than WORKFLOW. Sets with
     * a non-positive object id are not queried. The map is keyed by rule id, which
     * saveOperatorLinkLog looks up by each set's object id.
     */
    private void getOtherPubInfos(List<OperatorSetEntity> operatorSetList, Map<Long, OperatorRuleEntity> pubGroupDetailMap) {
        if (operatorSetList != null && operatorSetList.size() > 0) {
            //1·从公共人员组中获取拥有流程之外的触发模块
            //1.1 筛选公共人员组
            List<OperatorSetEntity> pubOperatorSets = operatorSetList.stream().filter(operatorSet -> {
                return operatorSet.getType() == OperatorItemType.HRM_GENERAL_PUBLIC_GROUP;
            }).collect(Collectors.toList());

            if (pubOperatorSets != null && pubOperatorSets.size() > 0) {
                List<Long> pubOperatorList = pubOperatorSets.stream().filter(o -> {
                    return DataTransUtil.getLongValue(o.getObjectId()) > 0;
                }).map(OperatorSetEntity::getObjectId).collect(Collectors.toList());
                if (pubOperatorList != null && pubOperatorList.size() > 0) {

                    //1.2查询公共人员组及其触发模块
                    List<OperatorRuleEntity> operatorRuleEntities = operatorPubGroupDao.getPubGroupByIds(pubOperatorList, user.getTenantKey());
                    if (operatorRuleEntities != null && operatorRuleEntities.size() > 0) {
                        List<OperatorRuleEntity> otherPubGroupInfos = operatorRuleEntities.stream().filter(pub -> {
                            // Unknown trigger modules are dropped along with workflow ones.
                            OperatorPubTriggerModuleType operatorPubTriggerModuleType1 = OperatorPubTriggerModuleType.getOperatorPubTriggerModuleType(pub.getTriggerModule());
                            if (operatorPubTriggerModuleType1 == null || operatorPubTriggerModuleType1 == OperatorPubTriggerModuleType.WORKFLOW) {
                                return false;
                            }
                            return true;
                        }).collect(Collectors.toList());

                        if (otherPubGroupInfos != null && otherPubGroupInfos.size() > 0) {
                            for (OperatorRuleEntity operatorRule : otherPubGroupInfos) {
                                OperatorPubTriggerModuleType operatorPubTriggerModuleType = OperatorPubTriggerModuleType.getOperatorPubTriggerModuleType(operatorRule.getTriggerModule());
                                if (operatorPubTriggerModuleType != null && operatorPubTriggerModuleType != OperatorPubTriggerModuleType.WORKFLOW) {
                                    pubGroupDetailMap.put(operatorRule.getId(), operatorRule);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends the context ids that one condition's value map is keyed by, parsed from strings. A
     * key with no entry in valueParamsMap, as for a set without that condition, adds nothing.
     */
    private void getConditionContextIds(List<Long> contextIds, Map<String, Map<String, Object>> valueParamsMap, String conditionKey) {
        Map<String, Object> conditionValueParams = valueParamsMap.get(conditionKey);
        if (conditionValueParams != null) {
            Set<String> keySet = conditionValueParams.keySet();
            for (String contextId : keySet) {
                contextIds.add(DataTransUtil.getLongValue(contextId));
            }
        }
    }

    /**
     * Works only on the entries given to the second constructor. An ADD_OPERATOR entry with
     * positive group and detail ids and a non-empty operator list is merged into every existing
     * row for the same request log, group, detail and tenant: its operators are appended to each
     * row's stored set and the row is queued in updateLinkLogs. Entries no row absorbed are queued
     * in operatorLinkLogEntityList for insertion.
     */
    private void insertOperatorLinkLog(List<OperatorLinkLogEntity> operatorLinkLogEntityList, List<OperatorLinkLogEntity> updateLinkLogs) {
        if (operatorLinkLogEntities != null && !operatorLinkLogEntities.isEmpty()) {
            for (OperatorLinkLogEntity operatorLinkLogEntity : operatorLinkLogEntities) {
                OperatorLinkLogType linkLogType = operatorLinkLogEntity.getLinkLogType();
                long linkGroupId = operatorLinkLogEntity.getGroupId();
                long groupdetailId = operatorLinkLogEntity.getGroupdetailId();
                String operatorSetMapJson = operatorLinkLogEntity.getOperatorSet();
                Map<String, Object> operatorSetMap = null;
                try {
                    // A parse failure leaves operatorSetMap null, so the entry is inserted
                    // unchanged.
                    operatorSetMap = JsonUtil.parseMap(operatorSetMapJson, Object.class);
                } catch (Exception e) {
                    //解析异常
                    log.error("err", e);
                }
                List<OperatorInfoEntity> operatorInfoEntities = null;
                if (operatorSetMap != null) {
                    String operatorInfoStr = DataTransUtil.null2String(operatorSetMap.get("operatorInfo"));
                    operatorInfoEntities = JsonUtil.parseList(operatorInfoStr, OperatorInfoEntity.class);
                }
                //追加的操作者并入已有日志记录
                if (linkLogType == OperatorLinkLogType.ADD_OPERATOR && linkGroupId > 0 && groupdetailId > 0 && operatorInfoEntities != null && !operatorInfoEntities.isEmpty()) {
                    List<OperatorLinkLogEntity> linkLogs = new ArrayList<>();
                    // Without a positive request log id there is no row to merge into.
                    if (operatorLinkLogEntity.getRequestLogId() > 0) {
                        linkLogs = operatorLinkLogDao.getLinkLogByLogIdAndGroupId(operatorLinkLogEntity.getRequestLogId(), linkGroupId, groupdetailId, operatorLinkLogEntity.getTenantKey());
                    }
                    if (linkLogs != null && !linkLogs.isEmpty()) {
                        boolean hasAddOperator = false;
                        for (OperatorLinkLogEntity linkLog : linkLogs) {
                            String operatorSetJson = linkLog.getOperatorSet();
                            OperatorSetEntity operatorSetEntity = JsonUtil.parseObject(operatorSetJson, OperatorSetEntity.class);
                            if (operatorSetEntity != null) {
                                List<OperatorInfoEntity> operatorInfos = operatorSetEntity.getOperatorInfos();
                                if (operatorInfos != null) {
                                    // Example: a row holding users [1, 2] and an entry carrying
                                    // [3] is updated to [1, 2, 3], and the entry itself is not
                                    // inserted.
                                    operatorInfos.addAll(operatorInfoEntities);
                                    linkLog.setOperatorSet(JsonUtil.toJsonString(operatorSetEntity));
                                    updateLinkLogs.add(linkLog);
                                    hasAddOperator = true;
                                }
                            }
                        }
                        // The entry is skipped only when at least one row took its operators;
                        // otherwise it falls through to insertion.
                        if (hasAddOperator) {
                            continue;
                        }
                    }
                }
                operatorLinkLogEntityList.add(operatorLinkLogEntity);
            }
        }
    }


    /**
     * Builds the final operator list of one set from its configured operators, the filter result
     * and the operators of earlier rows, applies any select-flow overrides, and writes the result
     * back onto the set.
     */
    private void replaceOperatorInfo(OperatorSetEntity operatorSet, OperatorInfoTotalEntity operatorInfoTotal, List<OperatorInfoEntity> addOperatorInfos) {

        List<OperatorInfoEntity> totalOperatorInfos = operatorInfoTotal.getOperatorInfoList();
        Map<Long, List<WeaUser>> departureOperatorInfo = operatorInfoTotal.getDepartureOperatorInfo();
        List<WeaUser> users = departureOperatorInfo.get(operatorSet.getId());
        List<Long> departureUserIds = null;
        if (users != null) {
            departureUserIds = users.stream().map(WeaUser::getUserId).collect(Collectors.toList());
        }
        // Keys the filtered operators by the user they act for: the transfer target when
        // transferred, else the user itself. The first entry wins on a duplicate key.
        Map<Long, OperatorInfoEntity> operatorInfoEntityMap = totalOperatorInfos.stream().collect(Collectors.toMap(o -> {
            return o.isTransfer() ? o.getTransferUserId() : o.getUserId();
        }, o -> o, (o1, o2) -> o1));
        List<OperatorInfoEntity> operatorInfos = operatorSet.getOperatorInfos();
        Map<Integer, OperatorInfoEntity> replaceOperatorInfoMap = new HashMap<>();
        // Finds configured positions whose user matches a filtered key. For configured [u1, u2]
        // and a filtered entry transferred to u2, position 1 is marked for replacement by that
        // entry.
        for (int i = 0; i < operatorInfos.size(); i++) {
            OperatorInfoEntity operatorInfo = operatorInfos.get(i);
            if (operatorInfoEntityMap.containsKey(operatorInfo.getUserId())) {
                replaceOperatorInfoMap.put(i, operatorInfoEntityMap.get(operatorInfo.getUserId()));
            }
        }
        Set<Integer> indexs = replaceOperatorInfoMap.keySet();
        if (indexs != null && !indexs.isEmpty()) {
            for (Integer index : indexs) {
                int rowIndex = DataTransUtil.getIntValue(index);
                if (index != null && rowIndex >= 0) {
                    // Removing and then inserting at the same index keeps the list's order and
                    // length.
                    operatorInfos.remove(rowIndex);
                    OperatorInfoEntity operatorInfo = replaceOperatorInfoMap.get(rowIndex);
                    operatorInfos.add(rowIndex, operatorInfo);
                }
            }
        }
        // Departed users are removed after replacement, matched by the user id of the entry now in
        // the list.
        if (departureUserIds != null && !departureUserIds.isEmpty()) {
            List<Long> finalDepartureUserIds = departureUserIds;
            operatorInfos.removeIf(o -> finalDepartureUserIds.contains(o.getUserId()));
        }
        // Operators from earlier rows go at the end, and only then is the list cut to 100.
        operatorInfos.addAll(addOperatorInfos);
        if (operatorInfos.size() > SAVE_OPERATOR_MAX_SIZE) {
            operatorInfos.subList(SAVE_OPERATOR_MAX_SIZE, operatorInfos.size()).clear();
        }
        //流程指定另发时，覆盖会签方式和抄送类型
        RequestSelectFlowDataEntity tempSelectFlowDataEntity = requestInfo.getTempSelectFlowDataEntity();
        log.info("tempSelectFlowDataEntity:" + JsonUtil.toJsonString(tempSelectFlowDataEntity));
        // Applies only when the request carries temporary select-flow data.
        if (tempSelectFlowDataEntity != null) {
            int truthSignOrder = tempSelectFlowDataEntity.getSignOrder();
            int ccType = tempSelectFlowDataEntity.getCcType();
            SignOrder signOrder = operatorSet.getSignOrder();
            // The sign order override is skipped when the select-flow sign order equals the
            // NODE_OPERATOR code or the set is a cc set; a code with no matching SignOrder sets
            // nothing.
            if (truthSignOrder != WfpSignRelationShipNewEnum.NODE_OPERATOR.getCode() && signOrder != SignOrder.CC_NO_SUBMIT && signOrder != SignOrder.CC_SUBMIT) {
                SignOrder signOrderByValue = SignOrder.getSignOrder(truthSignOrder);
                if (signOrderByValue != null) {
                    operatorSet.setTempSelectFlowSignOrder(signOrderByValue.getValue());
                }
            }
            // Only for cc sets and not for cc types 4 and 1: type 2, or 0 with submit needed,
            // gives CC_SUBMIT; type 3, or 0 without submit, gives CC_NO_SUBMIT. Any other type
            // leaves the cc override unset.
            if (ccType != 4 && ccType != 1 && (signOrder == SignOrder.CC_NO_SUBMIT || signOrder == SignOrder.CC_SUBMIT)) {
                boolean needSubmit = tempSelectFlowDataEntity.isNeedSubmit();
                if ((ccType == 0 && needSubmit) || ccType == 2) {
                    operatorSet.setTempSelectFlowCcType(SignOrder.CC_SUBMIT.getValue());
                } else if (ccType == 0 && !needSubmit || ccType == 3) {
                    operatorSet.setTempSelectFlowCcType(SignOrder.CC_NO_SUBMIT.getValue());
                }
            }
        }
        // Stores stripped copies, so only the fields copied by clearOperatorInfoParams reach the
        // serialized set.
        operatorSet.setOperatorInfos(clearOperatorInfoParams(operatorInfos));
    }

    /**
     * Returns new entities holding only user, agent, sign order, transfer, manager cycle, source
     * and co-operator fields; every other field stays at the entity's default, and the input list
     * is left as it is.
     */
    public List<OperatorInfoEntity> clearOperatorInfoParams(List<OperatorInfoEntity> operatorInfos) {
        List<OperatorInfoEntity> result = new ArrayList<>();
        for (OperatorInfoEntity operatorInfo : operatorInfos) {
            OperatorInfoEntity operatorInfoCopy = new OperatorInfoEntity();
            operatorInfoCopy.setUserId(operatorInfo.getUserId());
            operatorInfoCopy.setAgent(operatorInfo.isAgent());
            operatorInfoCopy.setAgentUserId(operatorInfo.getAgentUserId());
            operatorInfoCopy.setSignOrder(operatorInfo.getSignOrder());
            operatorInfoCopy.setTransfer(operatorInfo.isTransfer());
            operatorInfoCopy.setTransferUserId(operatorInfo.getTransferUserId());
            operatorInfoCopy.setManagerCycleOperators(operatorInfo.getManagerCycleOperators());
            operatorInfoCopy.setUserSource(operatorInfo.getUserSource());
            operatorInfoCopy.setCoOperator(operatorInfo.getCoOperator());
            operatorInfoCopy.setCoOperatorMap(operatorInfo.getCoOperatorMap());
            result.add(operatorInfoCopy);
        }
        return result;
    }


    /**
     * Adds display entries for the context ids of one condition that valueParams does not yet
     * hold; a key that does not parse to a positive number does nothing. Ids from -1000000 to -1
     * are read as system variables, id 0 gets an empty entry, and every other id is looked up in
     * requestContext. Each visited id gets an entry, even one left empty.
     */
    private void getConditionLogInfo(String conditionKey, Map<String, Map<String, Object>> valueParamsMap, Map<String, Object> valueParams) {
        if (DataTransUtil.getLongValue(conditionKey) > 0) {
            Map<String, Object> conditionValueParams = valueParamsMap.get(conditionKey);
            Map<String, Object> resultMap = new HashMap<>();
            if (conditionValueParams != null) {
                Set<String> contextIds = conditionValueParams.keySet();
                for (String contextIdStr : contextIds) {
                    if (!valueParams.containsKey(contextIdStr)) {
                        long contextId = DataTransUtil.getLongValue(contextIdStr);
                        Map<String, Object> fieldValue = new HashMap<>();
                        if (contextId <= 0 && contextId >= -1000000) {
                            if (contextId < 0) {
                                //系统变量
                                ConditionSystemVariable conditionSystemVariable = ConditionSystemVariable.getConditionSystemVariable(DataTransUtil.getIntValue(contextId));
                                // The name comes from the variable's label with its own fallback
                                // text, and id and value both hold the raw condition value as a
                                // string.
                                fieldValue.put("name", SystemEnv.getHtmlLabelName(conditionSystemVariable.getLabelId(), conditionSystemVariable.getLabelName()));
                                Map<String, Object> valueMap = new HashMap<>();
                                valueMap.put("id", DataTransUtil.null2String(DataTransUtil.null2String(conditionValueParams.get(contextIdStr))));
                                String conditionSystemVariableType = getConditionSystemVariableType(conditionSystemVariable);
                                valueMap.put("type", conditionSystemVariableType);
                                valueMap.put("value", DataTransUtil.null2String(DataTransUtil.null2String(conditionValueParams.get(contextIdStr))));
                                fieldValue.put("value", Collections.singletonList(valueMap));
                            }
                        } else {
                            //自定义字段
                            List<WfFieldValueEntity> wfFieldValueEntities = requestContext.get(contextId);
                            if (wfFieldValueEntities != null && !wfFieldValueEntities.isEmpty()) {
                                for (WfFieldValueEntity wfFieldValueEntity : wfFieldValueEntities) {
                                    setFieldValues(wfFieldValueEntity, fieldValue);
                                }
                            }
                        }
                        resultMap.put(contextIdStr, fieldValue);
                    }
                }
            }
            // Collected keys were all missing from valueParams, so the merge never overwrites an
            // existing entry.
            if (!resultMap.isEmpty()) {
                valueParams.putAll(resultMap);
            }
        }
    }

    /**
     * Fetches condition definitions for the sets ordered after this command's order. Own
     * conditions are requested with the set id as source under ConditionSource.OPERATOR; public
     * group conditions, for public group sets only, with the group's object id under
     * PUBLIC_OPERATOR. Both results are appended to allMapBaseList, which may be the list taken
     * from allCheckConditionMap.
     */
    private void getUnCheckConditionValue(List<MapBaseEntity> allMapBaseList, Map<String, Object> allValueParams) {
        List<Map<String, Long>> conditionMapList = new ArrayList<>();
        List<Map<String, Long>> pubConditionMapList = new ArrayList<>();
        for (OperatorSetEntity operatorSetEntity : operatorSetList) {
            long conditionKey = DataTransUtil.getLongValue(operatorSetEntity.getConditionKey());
            long pubConditionKey = DataTransUtil.getLongValue(operatorSetEntity.getPubConditionKey());
            if (operatorSetEntity.getOrders() > order) {
                if (conditionKey > 0) {
                    Map<String, Long> map = new HashMap<>();
                    map.put("conditionKey", conditionKey);
                    map.put("sourceId", operatorSetEntity.getId());
                    conditionMapList.add(map);
                }
                if (operatorSetEntity.getType() == OperatorItemType.HRM_GENERAL_PUBLIC_GROUP && pubConditionKey > 0) {
                    Map<String, Long> map = new HashMap<>();
                    map.put("conditionKey", pubConditionKey);
                    map.put("sourceId", operatorSetEntity.getObjectId());
                    pubConditionMapList.add(map);
                }
            }
        }

        List<MapBaseEntity> mapBaseEntityList = wfpConditionUtil.getMapBaseEntityListBatch(conditionMapList, ConditionSource.OPERATOR, 0, user);
        List<MapBaseEntity> pubMapBaseEntityList = wfpConditionUtil.getMapBaseEntityListBatch(pubConditionMapList, ConditionSource.PUBLIC_OPERATOR, 0, user);
        allMapBaseList.addAll(mapBaseEntityList);
        allMapBaseList.addAll(pubMapBaseEntityList);
        // Values are computed only for the context ids of own conditions, and only when any were
        // found.
        if (!mapBaseEntityList.isEmpty()) {
            List<Long> allContextId = conditionSetUtil.getAllContextId(mapBaseEntityList);

            Map<String, Object> valueParams = getValueParams(allContextId);
            allValueParams.putAll(valueParams);
        }
    }

    /**
     * Completes the condition inputs, then builds a map per set id holding successCondition,
     * valueParamsMap and conditionCNStrMap, which saveOperatorLinkLog reads by those names.
     */
    private Map<Long, Map<String, Object>> getConditionStrAndValue(Set<Long> allConditionKeySet, List<MapBaseEntity> allMapBaseList, Map<String, Object> allValueParams) {
        //1获取未经过校验的条件信息
        getUnCheckConditionValue(allMapBaseList, allValueParams);
        //2构造返回结果
        Map<Long, Map<String, Object>> result = new HashMap<>();
        Map<Long, String> conditionStrMap = getConditionStr(allMapBaseList);
        // Definitions keyed by condition id; on duplicate ids the first definition is used.
        Map<Long, MapBaseEntity> mapBaseEntityMap = allMapBaseList.stream().collect(Collectors.toMap(BaseEntity::getId, o -> o, (o1, o2) -> o1));
        for (OperatorSetEntity operatorSetEntity : operatorSetList) {
            long conditionKey = DataTransUtil.getLongValue(operatorSetEntity.getConditionKey());
            long pubConditionKey = DataTransUtil.getLongValue(operatorSetEntity.getPubConditionKey());
            Map<String, Object> conditionInfoMap = new HashMap<>();
            List<String> successCondition = new ArrayList<>();
            Map<String, Map<String, Object>> valueParamsMap = new HashMap<>();
            Map<String, String> conditionCNStrMap = new HashMap<>();
            // Both keys write into the same collections, so one set's entry covers its own and its
            // public condition.
            getConditionInfo(allConditionKeySet, mapBaseEntityMap, allValueParams, conditionKey, successCondition, valueParamsMap);
            getConditionInfo(allConditionKeySet, mapBaseEntityMap, allValueParams, pubConditionKey, successCondition, valueParamsMap);
            if (conditionKey > 0) {
                // A key with no readable text is stored with a null value.
                conditionCNStrMap.put(DataTransUtil.null2String(conditionKey), conditionStrMap.get(conditionKey));
            }
            if (pubConditionKey > 0) {
                conditionCNStrMap.put(DataTransUtil.null2String(pubConditionKey), conditionStrMap.get(pubConditionKey));
            }
            conditionInfoMap.put("successCondition", successCondition);
            conditionInfoMap.put("valueParamsMap", valueParamsMap);
            conditionInfoMap.put("conditionCNStrMap", conditionCNStrMap);
            result.put(operatorSetEntity.getId(), conditionInfoMap);
        }
        return result;
    }

    private Map<Long, String> getConditionStr(List<MapBaseEntity> allMapBaseEntityList) {
        return conditionSetUtil.getConditionCnLogStr(allMapBaseEntityList, this.user);
    }

    /**
     * For a positive key, records it as passed when allConditionKeySet holds it, then copies from
     * allValueParams the value of every context id the condition uses, keyed by id string. Ids
     * absent from allValueParams are stored with a null value, so they still show up as keys for
     * getConditionContextIds.
     */
    private void getConditionInfo(Set<Long> allConditionKeySet, Map<Long, MapBaseEntity> mapBaseEntityMap, Map<String, Object> allValueParams, long conditionKey, List<String> successCondition, Map<String, Map<String, Object>> valueParamsMap) {
        if (conditionKey > 0) {
            if (allConditionKeySet.contains(conditionKey)) {
                successCondition.add(DataTransUtil.null2String(conditionKey));
            }
            MapBaseEntity mapBaseEntity = mapBaseEntityMap.get(conditionKey);
            Map<String, Object> valueParams = new HashMap<>();
            List<Long> contextIds = conditionSetUtil.getAllContextId(Collections.singletonList(mapBaseEntity));
            for (Long contextId : contextIds) {
                String contextIdStr = DataTransUtil.null2String(contextId);
                valueParams.put(contextIdStr, allValueParams.get(contextIdStr));
            }
            valueParamsMap.put(DataTransUtil.null2String(conditionKey), valueParams);
        }
    }

    /**
     * Resolves display entries for context ids: ids below -100000 are variables, positive ids are
     * form context fields, and ids from -100000 to 0 are left out here.
     */
    private Map<String, Object> getFieldContextValue(List<Long> contextList, WfpRelateFormType weaRealteFormType, long ruleFormId) {
        List<Long> variableIds = contextList.stream().filter(o -> o < -100000).collect(Collectors.toList());
        VariableServiceImpl variableService = ServiceUtil.getService(VariableServiceImpl.class, user);
        List<VariableEntity> variableEntities = null;
        if (!variableIds.isEmpty()) {
            // Variables are fetched in one batch only when any variable id is present.
            variableEntities = variableService.batchGetVariableByVarIds(variableIds, user);
        }
        Map<Long, VariableEntity> variableEntityMap = null;
        if (variableEntities != null) {
            variableEntityMap = variableEntities.stream().collect(Collectors.toMap(com.zalmevel.workflow.common.entity.BaseEntity::getId, o -> o));
        }

        // From here contextList holds only distinct positive ids.
        contextList = contextList.stream().filter(o -> o > 0).distinct().collect(Collectors.toList());
        List<WfpContextFieldEntity> contextFieldByIds = wfpContextUtil.getContextFieldByIds(contextList, user);
        // Maps each context field to the numeric field id in its field key; on duplicates the
        // first wins.
        Map<Long, Long> contextId2fieldId = contextFieldByIds.stream().collect(Collectors.toMap(WfpContextFieldEntity::getId, o -> DataTransUtil.getLongValue(o.getFieldKey()), (o1, o2) -> o1));
        List<Long> fieldIds = contextFieldByIds.stream().map(o -> DataTransUtil.getLongValue(o.getFieldKey())).collect(Collectors.toList());
        // The context ids themselves are sent for conversion alongside the field ids.
        fieldIds.addAll(contextList);
        List<Object> objs = new ArrayList<>();
        // With a related form type and a positive form id from a public group trigger, fields are
        // converted against that form; otherwise the plain form field conversion is used.
        if (weaRealteFormType != null && ruleFormId > 0) {
            Map<String, Object> otherParams = new HashMap<>();
            otherParams.put("formId", ruleFormId);
            objs = wfpFormUtil.convertIdsToEntity(fieldIds, FormBrowserTypeEnum.FORM_FIELD, weaRealteFormType, otherParams, user.getUserId());
        } else {
            objs = wfpFormUtil.convertIdsToEntity(fieldIds, FormBrowserTypeEnum.FORM_FIELD, user.getUserId());
        }
        Map<Long, WfFormFieldEntity> fieldEntityMap = new HashMap<>();
        // Every converted object is cast to WfFormFieldEntity and keyed by its id; a later object
        // with the same id replaces an earlier one.
        for (Object obj : objs) {
            WfFormFieldEntity fieldEntity = (WfFormFieldEntity) obj;
            fieldEntityMap.put(fieldEntity.getId(), fieldEntity);
        }
        Map<String, Object> result = new HashMap<>();
        List<Long> allContextIds = new ArrayList<>(contextList);
        // Variable ids are handled after the form ids, each once.
        allContextIds.addAll(variableIds.stream().distinct().collect(Collectors.toList()));
        for (Long contextId : allContextIds) {
            Map<String, Object> fieldValue = new HashMap<>();
            // Precedence is a value from the request context, then a bare name from the form
            // field, then a variable name.
            if (requestContext.containsKey(contextId) && (contextId > 0 || contextId < -100000)) {
                //自定义字段
                List<WfFieldValueEntity> wfFieldValueEntities = requestContext.get(contextId);
                if (wfFieldValueEntities != null) {
                    for (WfFieldValueEntity wfFieldValueEntity : wfFieldValueEntities) {
                        setFieldValues(wfFieldValueEntity, fieldValue);
                    }
                }
                // An entry is written even when the value list is null, leaving an empty map.
                result.put(DataTransUtil.null2String(contextId), fieldValue);
            } else if (contextId2fieldId.containsKey(contextId) && fieldEntityMap.containsKey(contextId2fieldId.get(contextId))) {
                WfFormFieldEntity fieldEntity = fieldEntityMap.get(contextId2fieldId.get(contextId));
                if (fieldEntity != null) {
                    String fieldName = DataTransUtil.null2String(fieldEntity.getName());
                    boolean detail = fieldEntity.isDetail();
                    if (detail) {
                        // Detail fields are prefixed with the detail table label and others with
                        // the main table label, joined by a dot.
                        fieldName = String.format("%s.%s", SystemEnv.getHtmlLabelName(63187, "明细表"), fieldName);
                    } else {
                        fieldName = String.format("%s.%s", SystemEnv.getHtmlLabelName(63188, "主表"), fieldName);
                    }
                    fieldValue.put("name", fieldName);
                    result.put(DataTransUtil.null2String(contextId), fieldValue);
                }
            } else if (variableEntityMap != null && variableEntityMap.containsKey(contextId)) {
                VariableEntity variableEntity = variableEntityMap.get(contextId);
                String fieldName = DataTransUtil.null2String(variableEntity.getVarName());
                // Deleted variables keep their name with a deleted marker appended.
                boolean isDelete = variableEntity.getDeleteType() == 1;
                StringBuilder fieldNameSb = new StringBuilder();
                fieldNameSb.append(SystemEnv.getHtmlLabelName(58851, "变量")).append(".").append(fieldName);
                if (isDelete) {
                    fieldNameSb.append(SystemEnv.getHtmlLabelName(73528, "(已删除)"));
                }
                fieldValue.put("name", fieldNameSb.toString());
                result.put(DataTransUtil.null2String(contextId), fieldValue);
            }
        }
        return result;
    }

    /**
     * Merges one field value into a display entry. The name is set from the first value only. A
     * value with valueObj is appended to any list already there; a value without one replaces the
     * list with a single entry built from idValues or, when that is empty, from realValue.
     * Example: valueObj [a] then [b] gives [a, b], and a following value with idValues 3 leaves
     * [{id=3, value=3}].
     */
    private void setFieldValues(WfFieldValueEntity wfFieldValueEntity, Map<String, Object> fieldValue) {
        if (wfFieldValueEntity != null) {
            if (!fieldValue.containsKey("name")) {
                String fieldName = DataTransUtil.null2String(wfFieldValueEntity.getName());
                // A null detail flag counts as a main table field.
                boolean detail = wfFieldValueEntity.getDetail() != null && wfFieldValueEntity.getDetail();
                if (detail) {
                    fieldName = String.format("%s.%s", SystemEnv.getHtmlLabelName(63187, "明细表"), fieldName);
                } else {
                    fieldName = String.format("%s.%s", SystemEnv.getHtmlLabelName(63188, "主表"), fieldName);
                }
                fieldValue.put("name", fieldName);
            }
            List<Map<String, String>> valueObj = wfFieldValueEntity.getValueObj();
            String idValues = DataTransUtil.null2String(wfFieldValueEntity.getIdValues());
            if (valueObj != null) {
                List<Map<String, String>> allValieObject = new ArrayList<>();
                if (fieldValue.containsKey("value")) {
                    List<Map<String, String>> value = (List<Map<String, String>>) fieldValue.get("value");
                    allValieObject.addAll(value);
                }
                allValieObject.addAll(valueObj);
                fieldValue.put("value", allValieObject);
            } else {
                if (idValues != null && !"".equals(idValues)) {
                    Map<String, Object> valueMap = new HashMap<>();
                    valueMap.put("id", DataTransUtil.null2String(wfFieldValueEntity.getIdValues()));
                    valueMap.put("value", DataTransUtil.null2String(wfFieldValueEntity.getIdValues()));
                    fieldValue.put("value", Collections.singletonList(valueMap));
                } else {
                    Map<String, Object> valueMap = new HashMap<>();
                    valueMap.put("id", DataTransUtil.null2String(wfFieldValueEntity.getRealValue()));
                    valueMap.put("value", DataTransUtil.null2String(wfFieldValueEntity.getRealValue()));
                    fieldValue.put("value", Collections.singletonList(valueMap));
                }
            }
        }
    }

    /**
     * Builds condition value parameters for the given context ids from the request context.
     * Entries with positive keys contribute all their field values; a non-positive key that maps
     * to a SystemContext contributes the first value in its list. The work is handed to
     * getValueParamsCmd through CommandExecutorUtil, and its result is merged into allValueParams,
     * which getConditionInfo reads by context id string.
     */
    private Map<String, Object> getValueParams(List<Long> contextList) {
        List<WfFieldValueEntity> tableFieldList = new ArrayList<>();
        Map<SystemContext, WfFieldValueEntity> systemContentMap = new HashMap<>();
        if (requestContext != null && requestContext.size() > 0) {
            for (Map.Entry<Long, List<WfFieldValueEntity>> entry : requestContext.entrySet()) {
                if (entry.getKey() > 0) {
                    if (entry.getValue() != null) {
                        tableFieldList.addAll(entry.getValue());
                    }

                } else {
                    Long fixValueId = entry.getKey();
                    SystemContext systemContext = SystemContext.getSystemContext(DataTransUtil.getIntValue(fixValueId));
                    if (systemContext != null) {
                        // Only the first value of a system context's list is used.
                        systemContentMap.put(systemContext, requestContext.get(fixValueId).get(0));
                    }
                }
            }
        }
        List<ConditionFormEntity> formList = wfpConditionUtil.getConditionFormEntityList(tableFieldList, systemContentMap, contextList, user);
        return CommandExecutorUtil.execute(new getValueParamsCmd(formList));
    }

    /**
     * Gives a type for system variables shown as browsers: the field type tag for person,
     * department and sub-company browsers, the search type for position and grade, and an empty
     * string in every other case.
     */
    private String getConditionSystemVariableType(ConditionSystemVariable conditionSystemVariable) {
        if ("Browser".equalsIgnoreCase(conditionSystemVariable.getBrowserDetail())) {
            String fieldTypeTag = conditionSystemVariable.getFieldTypeTag();
            String browserSearchType = conditionSystemVariable.getBrowserSearchType();
            // A tag of none sends the check to browserSearchType instead.
            if (!"none".equalsIgnoreCase(fieldTypeTag)) {
                WfFieldTypeTag fieldTypeEnum = WfFieldTypeTag.getFieldTypeTag(fieldTypeTag);
                if (fieldTypeEnum != null) {
                    switch (fieldTypeEnum) {
                        case WF_HRMRESOURCE:
                        case WF_DEPARTMENT:
                        case WF_SUB_COMPANY:
                            return fieldTypeEnum.getTag();
                        default:
                            return "";
                    }
                }
            } else if (browserSearchType != null) {
                switch (browserSearchType) {
                    case "position":
                    case "grade":
                        return browserSearchType;
                    default:
                        return "";
                }
            }
        }
        return "";
    }


    /**
     * Mode for logging a request's operator sets. requestInfo must be non-null, since log and
     * request ids are read from it here and it is used again in filtering and the select-flow
     * overrides.
     */
    public DoSaveOperatorLinkLogCmd(List<OperatorSetEntity> operatorSetList, Map<Long, List<WfFieldValueEntity>> requestContext, long groupId, double order, WeaUser user, Map<String, Object> allCheckConditionMap, RequestRuntimeDataEntity requestInfo, WfpNodeBaseEntity nodeInfo,int nodeIndex, LocalDateTime createTime) {
        long logId = DataTransUtil.getLongValue(requestInfo.getLogId());
        long requestId = DataTransUtil.getLongValue(requestInfo.getRequestId());
        this.operatorSetList = operatorSetList;
        this.requestContext = requestContext;
        this.groupId = groupId;
        this.nodeInfo = nodeInfo;
        this.order = order;
        this.nodeIndex = nodeIndex;
        this.requestId = requestId;
        this.logId = logId;
        this.user = user;
        this.allCheckConditionMap = allCheckConditionMap;
        this.requestInfo = requestInfo;
        this.createTime = createTime;
    }

    /**
     * Mode for merging or inserting given link log entries; the other fields stay at their
     * defaults, so the per-set steps of execute run over an empty set list.
     */
    public DoSaveOperatorLinkLogCmd(List<OperatorLinkLogEntity> operatorLinkLogEntities, WeaUser user) {
        this.operatorLinkLogEntities = operatorLinkLogEntities;
        this.user = user;
    }
}
