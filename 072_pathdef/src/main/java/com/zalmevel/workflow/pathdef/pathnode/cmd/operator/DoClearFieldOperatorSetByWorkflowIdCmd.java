/*
 * Removes operator settings that depend on form fields from one workflow, and records each change
 * per operator group. For node-scoped sources it walks every node of the workflow and each node's
 * groups. For supervisor operators it reads the groups by workflow id. Each group's entries are
 * loaded as maps and deep-copied. The del* steps then share that copy: they strip entries and
 * condition keys from it, collect operatorSetIds in needDel and deleteData, and write step outcome
 * flags into one result map. Finally saveLog compares the untouched original with the stripped
 * copy.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorBigType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorObjLevelType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorRuleEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.operatorrule.dao.OperatorPubGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorExcludeSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixRuleDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycEndDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycSetDao;
import com.zalmevel.workflow.pathdef.pathnode.services.OperatorConfigService;
import com.zalmevel.workflow.pathdef.pathnode.services.OperatorSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorConfigServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorSetServiceImpl;
import com.zalmevel.workflow.rule.condition.service.ConditionService;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceImpl;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @desc: 通过流程ID清除与字段相关的操作者设置
 */
public class DoClearFieldOperatorSetByWorkflowIdCmd extends AbstractCommonCommand<Map<String, Map<String,Object>>> {

    Logger logger = LoggerFactory.getLogger(DoClearFieldOperatorSetByWorkflowIdCmd.class);

    protected long workflowId;

    protected String tenantKey;

    /**
     * Chooses both the branch in execute and which del* steps run in delFieldOperatorSet.
     */
    protected OperatorSourceType sourceType;

    @Autowired
    NodeBaseDao nodeBaseDao;

    @Autowired
    OperatorSetDao operatorSetDao;

    @Autowired
    OperatorGroupDao operatorGroupDao;

    @Autowired
    OperatorPubGroupDao operatorPubGroupDao;
    @Autowired
    OperatorMatrixRuleDao operatorMatrixRuleDao;
    @Autowired
    OperatorExcludeSetDao operatorExcludeSetDao;
    @Autowired
    OperatorMatrixDao operatorMatrixDao;

    @Autowired
    OperatorSupCycEndDao operatorSupCycEndDao;

    @Autowired
    OperatorSupCycSetDao operatorSupCycSetDao;

    @Autowired
    ConditionSetUtil conditionSetUtil;

    /**
     * Two-argument form; it assumes ordinary node operators.
     */
    public DoClearFieldOperatorSetByWorkflowIdCmd(long workflowId, String tenantKey, WeaUser user) {
        this.workflowId = workflowId;
        this.sourceType = OperatorSourceType.NODE_OPERATOR;
        this.tenantKey = tenantKey;
        // user is inherited from the base command. It supplies the language id for node lookup and
        // the context for every service lookup.
        this.user = user;
    }

    public DoClearFieldOperatorSetByWorkflowIdCmd(long workflowId, OperatorSourceType sourceType, String tenantKey, WeaUser user) {
        this.workflowId = workflowId;
        this.sourceType = sourceType;
        this.tenantKey = tenantKey;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        // Returns no log context; changes are recorded per group through saveLog instead.
        return null;
    }

    @Override
    public Map<String, Map<String, Object>> execute(CommandContext commandContext) {
        // The map is created first thing inside the try, so a deep-copy failure still returns a
        // map, just without the source-type entry.
        Map<String, Map<String, Object>> result = null;
        try {
            result = new HashMap<>();
            // One flag map is shared by all nodes and groups, so a flag written for a later group
            // replaces the same key from an earlier one.
            Map<String, Object> sourceTypeResult = new HashMap<>();
            List<OperatorGroupEntity> operatorGroupList = null;
            OperatorConfigService operatorConfigService = ServiceUtil.getService(OperatorConfigServiceImpl.class, user);
            // Supervisor groups hang off the workflow itself, while every other source type is
            // looked up per node.
            if (sourceType != OperatorSourceType.SUPERVISOR_OPERATOR) {
                OperatorSetService operatorSetService = ServiceUtil.getService(OperatorSetServiceImpl.class, user);
                List<WfpNodeBaseEntity> nodeList = nodeBaseDao.getAllNodeBaseInfoByWorkflowid(workflowId, tenantKey, user.getLanguageId());
                for (WfpNodeBaseEntity node : nodeList) {
                    // Node operators are read through the service; other node-scoped sources are
                    // queried by node id and source type.
                    if (sourceType == OperatorSourceType.NODE_OPERATOR) {
                        operatorGroupList = operatorSetService.getOperatorGroup(workflowId, node.getId());

                    } else {
                        operatorGroupList = operatorGroupDao.getOperatorGroupByNodeIdSourceType1(node.getId(), sourceType.getType(), tenantKey);
                    }
                    for (OperatorGroupEntity operatorGroupEntity : operatorGroupList) {
                        List<Map<String, Object>> oldOperatorGroupMapList = operatorConfigService.getOperatorGroupList(operatorGroupEntity.getId(), DataTransUtil.null2String(sourceType.getType()), node.getId());
                        // The copy is what the del* steps mutate, which keeps the original list
                        // intact as the "before" side of the log.
                        List<Map<String, Object>> newOperatorGroupMapList = deClone(oldOperatorGroupMapList);
                        List<String> deleteData = new ArrayList<>();
                        delFieldOperatorSet(newOperatorGroupMapList, sourceType, deleteData, sourceTypeResult);
                        saveLog(oldOperatorGroupMapList, newOperatorGroupMapList, deleteData, sourceType, operatorGroupEntity.getGroupName(), node.getId(), operatorGroupEntity.getId());
                    }
                }
            } else {
                operatorGroupList = operatorGroupDao.getOperatorGroupBySourceId(workflowId, sourceType.getType(), tenantKey);
                for (OperatorGroupEntity operatorGroupEntity : operatorGroupList) {
                    // -1 is passed as the node id because these groups are not bound to a node.
                    List<Map<String, Object>> oldOperatorGroupMapList = operatorConfigService.getOperatorGroupList(operatorGroupEntity.getId(), DataTransUtil.null2String(sourceType.getType()), -1l);
                    List<Map<String, Object>> newOperatorGroupMapList = deClone(oldOperatorGroupMapList);
                    List<String> deleteData = new ArrayList<>();
                    delFieldOperatorSet(newOperatorGroupMapList, sourceType, deleteData, sourceTypeResult);
                    // Supervisor logs use the workflow id as source id and a blank group name.
                    saveLog(oldOperatorGroupMapList, newOperatorGroupMapList, deleteData, sourceType, "", workflowId, operatorGroupEntity.getId());
                }
            }
            // Flags are returned under the source type's label, e.g. one outer key holding keys
            // such as "deleteOperatorSet" or "delMatrixFieldSet".
            result.put(sourceType.getLabel(), sourceTypeResult);
        } catch (IOException | ClassNotFoundException e) {
            logger.error("DoClearFieldOperatorSetByWorkflowIdCmd Error:" , e);
        }
        return result;
    }

    private void saveLog(List<Map<String, Object>> oldOperatorGroupMapList, List<Map<String, Object>> newOperatorGroupMapList, List<String> deleteData, OperatorSourceType sourceType, String groupName, long sourceid, long groupId) {
        // Hands both lists and the removed ids to DoRecordNodeOperatorLogCmd so the difference for
        // this group can be recorded.
        CommandExecutorUtil.execute(new DoRecordNodeOperatorLogCmd(sourceid, groupId, -1L, groupName, groupName, newOperatorGroupMapList, oldOperatorGroupMapList, deleteData, false, sourceType.getType(), user));
    }

    /**
     * 删除字段及客户门户 外部人员
     * @param newOperatorGroupMapList
     * @param sourceType
     * @param deleteData
     * @param result
     */
    private void delFieldOperatorSet(List<Map<String, Object>> newOperatorGroupMapList, OperatorSourceType sourceType, List<String> deleteData, Map<String, Object> result) {
        // Collects operatorSetIds from every step so base rows are removed in one batch at the
        // end.
        List<Long> needDel = new ArrayList<>();
        // Overtime operators keep their conditions; every other source type has field-bound
        // conditions cleared.
        if (sourceType != OperatorSourceType.OVERTIME_OPERATOR) {
            delHasFieldConditionKey(newOperatorGroupMapList, result);
        }
        // Manager-cycle entries are cleaned only for node operators.
        if (sourceType == OperatorSourceType.NODE_OPERATOR) {
            delManagerFieldSet(newOperatorGroupMapList, needDel, deleteData, result);
        }
        // Order matters: each step removes its entries from the copy, so later filters see only
        // what is left. A matrix entry already removed is not matched again by the field filter.
        delMatrixFieldSet(newOperatorGroupMapList, needDel, deleteData, result);
        delJobFieldLevelSet(newOperatorGroupMapList, needDel, deleteData);
        delPubGroupSet(newOperatorGroupMapList, needDel, deleteData);
        // Base rows and their exclude sets are deleted only when a step queued ids; the flag
        // reports only the base-row delete.
        if (!needDel.isEmpty()) {
            boolean deleteOperatorSet = operatorSetDao.deleteBatchOperatorSet(needDel, tenantKey);
            operatorExcludeSetDao.deleteOperatorExcludeSetByGroupDetailIds(needDel, LocalDateTime.now(), tenantKey);
            result.put("deleteOperatorSet", deleteOperatorSet);
        }
    }


    /**
     * Handles matrix and relate-field entries; an entry is dropped when any of its matrix rules
     * has a targetField longer than 16 characters.
     */
    private void delMatrixFieldSet(List<Map<String, Object>> newOperatorGroupMapList, List<Long> needDel, List<String> deleteData, Map<String, Object> result) {
        try {
            List<Map<String, Object>> matirxs = newOperatorGroupMapList.stream().filter(o1 -> DataTransUtil.null2String(o1.get("groupTypeId")).equals(OperatorItemType.MATRIX.getType()) ||
                    DataTransUtil.null2String(o1.get("groupTypeId")).equals(OperatorItemType.RELATE_FIELD.getType())).collect(Collectors.toList());
            if (!matirxs.isEmpty()) {
                List<Long> delOperatorSetIds = new ArrayList<>();
                List<Long> delMatrixIds = new ArrayList<>();
                for (Map<String, Object> matrixOperatorSet : matirxs) {
                    // A missing matrixRules value makes the loop throw; the catch below then
                    // records false for this step.
                    List<Map<String, Object>> matrixRules = (List<Map<String, Object>>) matrixOperatorSet.get("matrixRules");
                    for (Map<String, Object> matrixRule : matrixRules) {
                        String targetField = DataTransUtil.null2String(matrixRule.get("targetField"));
                        if (targetField.length() > 16) {
                            long matrixId = DataTransUtil.getLongValue(matrixOperatorSet.get("matrixId"));
                            long operatorSetId = DataTransUtil.getLongValue(matrixOperatorSet.get("operatorSetId"));
                            delMatrixIds.add(matrixId);
                            // Removing from the group list is safe here because the loop walks the
                            // separately collected matirxs list.
                            newOperatorGroupMapList.removeIf(o1 -> DataTransUtil.getLongValue(o1.get("operatorSetId")) == operatorSetId);
                            needDel.add(operatorSetId);
                            delOperatorSetIds.add(operatorSetId);
                            deleteData.add(DataTransUtil.null2String(operatorSetId));
                        }
                    }
                }
                // Matrix rows are deleted by operator set id and their rules by matrix id, so both
                // id lists are kept.
                if (!delOperatorSetIds.isEmpty()) {
                    boolean matrixDeleted = operatorMatrixDao.deleteMatrixByGroupDetailIds(delOperatorSetIds, LocalDateTime.now(), tenantKey);
                    boolean matrixRulesDeleted = operatorMatrixRuleDao.deleteMarixRules(delMatrixIds, tenantKey);
                    // True only when both deletes report success.
                    result.put("delMatrixFieldSet", matrixDeleted && matrixRulesDeleted);
                }
            }
        } catch (Exception e) {
            logger.error("delMatrixFieldSet ERROR:" , e);
            // Ids queued before the failure stay in needDel and are still deleted by the caller.
            result.put("delMatrixFieldSet", false);
        }
    }

    /**
     * 删除公共组
     * @param newOperatorGroupMapList
     * @param needDel
     * @param deleteData
     */
    private void delPubGroupSet(List<Map<String, Object>> newOperatorGroupMapList, List<Long> needDel, List<String> deleteData) {
        // Public-group entries carry the group id in objectId.
        List<Map<String, Object>> pubGroups = newOperatorGroupMapList.stream().filter(o -> DataTransUtil.null2String(o.get("groupTypeId")).equals(OperatorItemType.HRM_GENERAL_PUBLIC_GROUP.getType())).collect(Collectors.toList());
        try{
            if (!pubGroups.isEmpty()) {
                List<Long> pubGroupIds = pubGroups.stream().map(o -> DataTransUtil.getLongValue(o.get("objectId"))).collect(Collectors.toList());
                List<OperatorRuleEntity> operatorRuleByGroupIds = operatorPubGroupDao.getOperatorRuleByGroupIds(pubGroupIds, tenantKey);
                if (operatorRuleByGroupIds != null && !operatorRuleByGroupIds.isEmpty()) {
                    // Collectors.toMap throws on duplicate rule ids; the catch then logs, and no
                    // public-group entry is removed.
                    Map<Long, OperatorRuleEntity> operatorRuleEntityMap = operatorRuleByGroupIds.stream().collect(Collectors.toMap(OperatorRuleEntity::getId, o -> o));
                    for (Map<String, Object> pubGroup : pubGroups) {
                        long pubGroupId = DataTransUtil.getLongValue(pubGroup.get("objectId"));
                        long operatorSetId = DataTransUtil.getLongValue(pubGroup.get("operatorSetId"));
                        String operatorSetId1 = DataTransUtil.null2String(pubGroup.get("operatorSetId"));
                        // The rule map is keyed by rule id and looked up with the entry's
                        // objectId.
                        OperatorRuleEntity operatorRuleEntity = operatorRuleEntityMap.get(pubGroupId);
                        // 规则设置了触发ID时删除
                        if (operatorRuleEntity != null && DataTransUtil.getLongValue(operatorRuleEntity.getTriggerId()) > 0) {
                            newOperatorGroupMapList.removeIf(o -> DataTransUtil.getLongValue(o.get("operatorSetId")) == operatorSetId);
                            needDel.add(operatorSetId);
                            deleteData.add(operatorSetId1);
                        }
                    }
                }
            }
        }catch (Exception e){
            // This step writes no result flag, so a failure shows only in the log.
            logger.error("delPubGroupSet ERROR:" , e);
        }
    }

    /**
     * 删除岗位字段级、字段类及客户门户相关的操作者设置
     * @param newOperatorGroupMapList
     * @param needDel
     * @param deleteData
     */
    private void delJobFieldLevelSet(List<Map<String, Object>> newOperatorGroupMapList, List<Long> needDel, List<String> deleteData) {
        // && binds tighter than ||, so job and part-time-job entries match only at FIELD object
        // level. Any FIELD big-type entry or customer-portal entry matches whatever its level.
        List<Map<String, Object>> jobField = newOperatorGroupMapList.stream().filter(o -> (DataTransUtil.null2String(o.get("groupTypeId")).equals(OperatorItemType.HRM_GENERAL_JOB.getType()) || DataTransUtil.null2String(o.get("groupTypeId")).equals(OperatorItemType.HRM_GENERAL_JOBPARTTIME.getType()))
                && DataTransUtil.getIntValue(o.get("objLevelType")) == OperatorObjLevelType.FIELD.getType()
                || DataTransUtil.getIntValue(o.get("bigTypeId")) == OperatorBigType.FIELD.getBigType()
                || DataTransUtil.null2String(o.get("groupTypeId")).equals(OperatorItemType.CUSTOMER_PORTAL_MANAGER.getType())
                || DataTransUtil.null2String(o.get("groupTypeId")).equals(OperatorItemType.CUSTOMER_PORTAL_FIELD_THIS.getType())
                || DataTransUtil.null2String(o.get("groupTypeId")).equals(OperatorItemType.CUSTOMER_PORTAL_OUTUSERS.getType())).collect(Collectors.toList());
        // The numeric ids feed needDel and the removal; the string ids feed deleteData for the
        // log.
        List<Long> operatorSetIds = jobField.stream().map(o -> DataTransUtil.getLongValue(o.get("operatorSetId"))).collect(Collectors.toList());
        List<String> operatorSetIdStrings = jobField.stream().map(o -> DataTransUtil.null2String(o.get("operatorSetId"))).collect(Collectors.toList());
        needDel.addAll(operatorSetIds);
        deleteData.addAll(operatorSetIdStrings);
        // Unlike the other steps, this one needs no DAO call here; its rows go in the caller's
        // batch delete.
        newOperatorGroupMapList.removeIf(o-> operatorSetIds.contains(DataTransUtil.getLongValue(o.get("operatorSetId"))));
    }

    /**
     * 删除上下级 及循环结束
     * @param newOperatorGroupMapList
     * @param needDel
     * @param deleteData
     * @param result
     */
    private void delManagerFieldSet(List<Map<String, Object>> newOperatorGroupMapList, List<Long> needDel, List<String> deleteData, Map<String, Object> result) {
        // Only MANAGER_CYCLE_FIELD entries are handled here.
        List<Map<String, Object>> managerCycle = newOperatorGroupMapList.stream().filter(o1 -> DataTransUtil.null2String(o1.get("groupTypeId")).equals(OperatorItemType.MANAGER_CYCLE_FIELD.getType())).collect(Collectors.toList());
        if (!managerCycle.isEmpty()) {
            try{
                List<Long> operatorSetIds = managerCycle.stream().map(o1 -> DataTransUtil.getLongValue(o1.get("operatorSetId"))).collect(Collectors.toList());
                // The cycle-set and cycle-end sub-rows are deleted right away by operator set id;
                // the base rows wait for the caller's batch.
                boolean supCycSetDeleted = operatorSupCycSetDao.deleteSupCycSetByGroupDetailIds(operatorSetIds, tenantKey);
                boolean supCycEndDeleted = operatorSupCycEndDao.deleteSupCycEndSetByGroupDetailIds(operatorSetIds, tenantKey);
                for (Map<String, Object> stringObjectMap : managerCycle) {
                    long operatorSetId = DataTransUtil.getLongValue(stringObjectMap.get("operatorSetId"));
                    newOperatorGroupMapList.removeIf(o1 -> DataTransUtil.getLongValue(o1.get("operatorSetId")) == operatorSetId);
                    needDel.add(operatorSetId);
                    deleteData.add(DataTransUtil.null2String(operatorSetId));
                }
                // True only when both sub-table deletes succeeded.
                result.put("delManagerCycle", supCycSetDeleted && supCycEndDeleted);
            }catch (Exception e){
                logger.error("delManagerFieldSet ERROR:" , e);
                // If a delete threw, no entry was removed from the list or queued.
                result.put("delManagerCycle", false);
            }
        }
    }

    /**
     * 删除包含字段的条件ID
     * @param newOperatorGroupMapList
     * @param result
     */
    private void delHasFieldConditionKey(List<Map<String, Object>> newOperatorGroupMapList, Map<String, Object> result) {
        // Condition ids of 0 or below mean no condition and are skipped.
        List<Long> conditionKeys = newOperatorGroupMapList.stream().map(o3 -> DataTransUtil.getLongValue(o3.get("conditionId"))).filter(o3 -> o3 > 0).collect(Collectors.toList());
        if(!conditionKeys.isEmpty()){
            try{
                // A condition missing from the returned map, or mapped to false, is left alone.
                Map<Long, Boolean> checkHasField = conditionSetUtil.checkHasField(conditionKeys, user);
                List<Long> hasField = new ArrayList<>();
                for (Map<String, Object> operatorSetMap : newOperatorGroupMapList) {
                    long conditionKey = DataTransUtil.getLongValue(operatorSetMap.get("conditionId"));
                    if (conditionKey > 0 && Boolean.TRUE.equals(checkHasField.get(conditionKey))) {
                        hasField.add(conditionKey);
                        // Clearing these keys on the copy makes the new list show the condition
                        // removed, so the log records it.
                        operatorSetMap.remove("conditionId");
                        operatorSetMap.remove("condition");
                        operatorSetMap.remove("groupCondition");
                    }
                }

                // The conditions themselves are deleted in one call for all field-bound ids.
                if (!hasField.isEmpty()) {
                    ConditionService conditionService = ServiceUtil.getService(ConditionServiceImpl.class, user);
                    boolean delHasFiedlConditionKey = conditionService.deleteConditions(hasField, user);
                    result.put("delHasFiedlConditionKey", delHasFiedlConditionKey);
                }
            }catch (Exception e){
                logger.error("delHasFieldConditionKey ERROR:" , e);
                result.put("delHasFiedlConditionKey", false);
            }
        }
    }


    /**
     * Deep copy by Java serialization: all nested values must be Serializable, or the IOException
     * reaches execute's catch.
     */
    public List<Map<String, Object>>deClone(Object obj) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream oo = new ObjectOutputStream(bo);
        oo.writeObject(obj);
        ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
        ObjectInputStream oi = new ObjectInputStream(bi);
        return (List<Map<String, Object>>) oi.readObject();
    }
}
