/*
 * Builds log entries for one operator rule group of a node or workflow and writes them through
 * WfpOperatorUtil.writeOperatorGroupLog. Removals pass (old, null), additions pass (null, new) and
 * edits pass (old, new). The constructor captures the rule lists before and after the change, the
 * deleted rule IDs and the group flags. execute calls recordNodeOperatorLog, which picks a log
 * type from sourceType and then branches on deleteGroup and on whether groupId is positive. Each
 * rule map becomes an OperatorLogEntity through getOperatorLogEntity, and edits are written only
 * when domainEquals finds the old and new entities different.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 经办规则日志记录
 */

public class DoRecordNodeOperatorLogCmd extends AbstractCommonCommand<Boolean> {
    /**
     * For supervisor and limited-time sources this is recorded as the workflow ID; for every other
     * source it is recorded as the node ID.
     */
    private long sourceId;
    /**
     * A value above 0 selects the edit branch; 0 or a negative value selects the creation branch,
     * which logs under newGroupId instead.
     */
    private long groupId;
    /**
     * Read only in the creation branch, where groupId is not positive.
     */
    private long newGroupId;
    private String groupName;
    private String oldGroupName; // 群组原始名称
    /**
     * Rule maps after the change, read by keys such as "operatorSetId", "itemName" and "isOpen";
     * when deleteGroup is true these are the rules being removed.
     */
    private List<Map<String, Object>> operatorsSetMap;
    /**
     * Rule maps before the edit; they are matched to operatorsSetMap by their "operatorSetId"
     * value.
     */
    private List<Map<String, Object>> oldOperatorsSetMap;
    private WeaUser user;
    /**
     * Compared as strings, so each old rule's numeric ID is converted with null2String before the
     * contains check.
     */
    private List<String> deleteDatas; // 删除的规则ID
    private boolean deleteGroup; // 是否删除群组
    private int sourceType; // 内容来源类型

    /**
     * The constructor does not set this field, so it must be injected by Spring before execute
     * runs.
     */
    @Autowired
    private WfpOperatorUtil wfpOperatorUtil;

    public DoRecordNodeOperatorLogCmd(long sourceId, long groupId, long newGroupId, String groupName, String oldGroupName,
                                      List<Map<String, Object>> operatorsSetMap,
                                      List<Map<String, Object>> oldOperatorsSetMap,
                                      List<String> deleteDatas,
                                      boolean deleteGroup, int sourceType,
                                      WeaUser weaUser
    ) {
        this.sourceId = sourceId;
        this.groupId = groupId;
        this.newGroupId = newGroupId;
        this.groupName = groupName;
        this.oldGroupName = oldGroupName;
        this.operatorsSetMap = operatorsSetMap;
        this.oldOperatorsSetMap = oldOperatorsSetMap;
        this.deleteDatas = deleteDatas;
        this.deleteGroup = deleteGroup;
        this.sourceType = sourceType;
        this.user = weaUser;
    }

    /**
     * Supplies no BizLogContext; the log rows are written directly by recordNodeOperatorLog.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The result is always true; anything thrown while logging propagates out of execute
        // rather than turning into false.
        recordNodeOperatorLog();
        return true;
    }

    private void recordNodeOperatorLog() {
        String tenantKey = this.user.getTenantKey();
        WfpLogSmallType logType;
        // Only three source types get their own log type; any other value, including
        // NODE_OPERATOR, falls through to NODE_OPERATORGROUP.
        if(this.sourceType == OperatorSourceType.OVERTIME_OPERATOR.getType()) {
            logType = WfpLogSmallType.NODE_OVERTIME_REMIND_PERSON;
        }else if(this.sourceType == OperatorSourceType.SUPERVISOR_OPERATOR.getType()) {
            logType = WfpLogSmallType.NODE_SUPERVISOR_OPERATOR;
        }else if(this.sourceType == OperatorSourceType.LIMITED_TIME_OPERATOR.getType()) {
            logType = WfpLogSmallType.LIMIT_TIME_REMIND_PERSON;
        }else {
            logType = WfpLogSmallType.NODE_OPERATORGROUP;
        }
        // A deleted group yields one removal entry per rule, or a single group-only entry when the
        // rule list is null or empty.
        if(this.deleteGroup) { // 删除群组
            if(this.operatorsSetMap != null && this.operatorsSetMap.size() > 0) {
                for (Map<String, Object> operatorSet : this.operatorsSetMap) {
                    OperatorLogEntity oldOperatorLogEntity = getOperatorLogEntity(operatorSet, this.groupId, false);
                    oldOperatorLogEntity.setGroupName(this.groupName);
                    this.wfpOperatorUtil.writeOperatorGroupLog(oldOperatorLogEntity, null, logType, this.user);
                }
            }else { // 群组里没有规则
                OperatorLogEntity operatorLogEntity = new OperatorLogEntity();
                // These two log types come only from the supervisor and limited-time sources, so
                // this test matches the sourceType test in getOperatorLogEntity.
                if((logType == WfpLogSmallType.NODE_SUPERVISOR_OPERATOR) || (logType == WfpLogSmallType.LIMIT_TIME_REMIND_PERSON)) {
                    operatorLogEntity.setWorkflowId(this.sourceId);
                }else {
                    operatorLogEntity.setNodeId(this.sourceId);
                }
                operatorLogEntity.setGroupId(this.groupId);
                operatorLogEntity.setGroupName(this.groupName);
                this.wfpOperatorUtil.writeOperatorGroupLog(operatorLogEntity, null, logType, this.user);
            }
        } else {
            // groupId above 0 means an existing group is being saved; otherwise the group is new.
            boolean isUpdate = this.groupId > 0L;
            if(isUpdate) { // 保存（编辑）
                // Collects the old rules whose IDs appear in deleteDatas. For example, old IDs 11
                // and 12 with deleteDatas ["12"] collect only rule 12.
                List<Map<String,Object>> deleteOperatorSets = new ArrayList<>();
                if(this.oldOperatorsSetMap != null && this.oldOperatorsSetMap.size() > 0) {
                    for(Map<String, Object> oldOperatorSet: this.oldOperatorsSetMap) {
                        long oldOperatorSetId = DataTransUtil.getLongValue(oldOperatorSet.get("operatorSetId"));
                        if(this.deleteDatas != null && this.deleteDatas.contains(DataTransUtil.null2String(oldOperatorSetId))) {
                            deleteOperatorSets.add(oldOperatorSet);
                        }
                    }
                }
                // 删除规则
                if(deleteOperatorSets != null && deleteOperatorSets.size() > 0) {
                    // Each deleted rule is logged as a removal, with the group's current name
                    // attached.
                    for(Map<String,Object> oldOperatorSet: deleteOperatorSets) {
                        OperatorLogEntity oldOperatorLogEntity = getOperatorLogEntity(oldOperatorSet, this.groupId, false);
                        oldOperatorLogEntity.setGroupName(this.groupName);
                        this.wfpOperatorUtil.writeOperatorGroupLog(oldOperatorLogEntity, null, logType, this.user);
                    }
                }
                // 新增和编辑规则
                if(this.operatorsSetMap != null && this.operatorsSetMap.size() > 0) {
                    // Each new rule is looked up in the old list by operatorSetId. A match makes
                    // it an edit and no match makes it an addition, so the cost grows with the
                    // product of both list sizes.
                    for (Map<String, Object> operatorSet : this.operatorsSetMap) {
                        long operatorSetId = DataTransUtil.getLongValue(operatorSet.get("operatorSetId"));
                        boolean isUpdateSet = false;
                        Map<String, Object> updateObject = null;
                        if (this.oldOperatorsSetMap != null && this.oldOperatorsSetMap.size() > 0) {
                            for (Map<String, Object> oldOperatorSet : this.oldOperatorsSetMap) {
                                long oldOperatorSetId = DataTransUtil.getLongValue(oldOperatorSet.get("operatorSetId"));
                                if (operatorSetId == oldOperatorSetId) { // 原有规则，按编辑处理
                                    isUpdateSet = true;
                                    updateObject = oldOperatorSet;
                                    break;
                                }
                            }
                        }
                        if (isUpdateSet) {
                            OperatorLogEntity oldOperatorLogEntity = getOperatorLogEntity(updateObject, this.groupId, true);
                            OperatorLogEntity newOperatorLogEntity = getOperatorLogEntity(operatorSet, this.groupId, false);
                            // A rule saved unchanged produces no entry, because both sides are
                            // built the same way and compared field by field. Edit entries get no
                            // group name set here.
                            if (!WfpOperatorUtil.domainEquals(oldOperatorLogEntity, newOperatorLogEntity)) {
                                this.wfpOperatorUtil.writeOperatorGroupLog(oldOperatorLogEntity, newOperatorLogEntity, logType, this.user);
                            }
                        } else { // 新增
                            OperatorLogEntity newOperatorLogEntity = getOperatorLogEntity(operatorSet, this.groupId, false);
                            newOperatorLogEntity.setGroupName(this.groupName);
                            this.wfpOperatorUtil.writeOperatorGroupLog(null, newOperatorLogEntity, logType, this.user);
                        }
                    }
                    // 群组名称有修改
                    if(! this.oldGroupName.equals(this.groupName)) {
                        OperatorLogEntity newOperatorLogEntity = new OperatorLogEntity();
                        if((logType == WfpLogSmallType.NODE_SUPERVISOR_OPERATOR) || (logType == WfpLogSmallType.LIMIT_TIME_REMIND_PERSON)) {
                            newOperatorLogEntity.setWorkflowId(this.sourceId);
                        }else {
                            newOperatorLogEntity.setNodeId(this.sourceId);
                        }
                        newOperatorLogEntity.setGroupId(this.groupId);
                        newOperatorLogEntity.setGroupName(this.groupName);

                        OperatorLogEntity oldOperatorLogEntity =  new OperatorLogEntity();
                        if((logType == WfpLogSmallType.NODE_SUPERVISOR_OPERATOR) || (logType == WfpLogSmallType.LIMIT_TIME_REMIND_PERSON)) {
                            oldOperatorLogEntity.setWorkflowId(this.sourceId);
                        }else {
                            oldOperatorLogEntity.setNodeId(this.sourceId);
                        }
                        oldOperatorLogEntity.setGroupId(this.groupId);
                        oldOperatorLogEntity.setGroupName(this.oldGroupName);
                        if (!WfpOperatorUtil.domainEquals(oldOperatorLogEntity, newOperatorLogEntity)) {
                            this.wfpOperatorUtil.writeOperatorGroupLog(oldOperatorLogEntity, newOperatorLogEntity, logType, this.user);
                        }
                    }
                }else { // 群组里已没有规则
                    // Even with no rules left, the old and new group names are still compared, so
                    // renaming an empty group is logged and keeping the same name writes nothing.
                    OperatorLogEntity newOperatorLogEntity = new OperatorLogEntity();
                    if((logType == WfpLogSmallType.NODE_SUPERVISOR_OPERATOR) || (logType == WfpLogSmallType.LIMIT_TIME_REMIND_PERSON)) {
                        newOperatorLogEntity.setWorkflowId(this.sourceId);
                    }else {
                        newOperatorLogEntity.setNodeId(this.sourceId);
                    }
                    newOperatorLogEntity.setGroupId(this.groupId);
                    newOperatorLogEntity.setGroupName(this.groupName);

                    OperatorLogEntity oldOperatorLogEntity =  new OperatorLogEntity();
                    if((logType == WfpLogSmallType.NODE_SUPERVISOR_OPERATOR) || (logType == WfpLogSmallType.LIMIT_TIME_REMIND_PERSON)) {
                        oldOperatorLogEntity.setWorkflowId(this.sourceId);
                    }else {
                        oldOperatorLogEntity.setNodeId(this.sourceId);
                    }
                    oldOperatorLogEntity.setGroupId(this.groupId);
                    oldOperatorLogEntity.setGroupName(this.oldGroupName);
                    if (!WfpOperatorUtil.domainEquals(oldOperatorLogEntity, newOperatorLogEntity)) {
                        this.wfpOperatorUtil.writeOperatorGroupLog(oldOperatorLogEntity, newOperatorLogEntity, logType, this.user);
                    }
                }
            } else { // 新建
                if(this.operatorsSetMap != null && this.operatorsSetMap.size() > 0) {
                    for (Map<String, Object> operatorSetParams: this.operatorsSetMap) {
                        // New rules are tied to newGroupId because groupId is not positive in this
                        // branch.
                        OperatorLogEntity operatorLogEntity = getOperatorLogEntity(operatorSetParams,this.newGroupId, false);
                        operatorLogEntity.setGroupName(this.groupName);
                        this.wfpOperatorUtil.writeOperatorGroupLog(null, operatorLogEntity, logType, this.user);
                    }
                }else if(this.operatorsSetMap != null && this.operatorsSetMap.size() == 0 && !"".equals(this.groupName)) { // 新建的群组里面没有规则（只有群组名称）
                    OperatorLogEntity operatorLogEntity = new OperatorLogEntity();
                    if((logType == WfpLogSmallType.NODE_SUPERVISOR_OPERATOR) || (logType == WfpLogSmallType.LIMIT_TIME_REMIND_PERSON)) {
                        operatorLogEntity.setWorkflowId(this.sourceId);
                    }else {
                        operatorLogEntity.setNodeId(this.sourceId);
                    }
                    operatorLogEntity.setGroupId(this.newGroupId);
                    operatorLogEntity.setGroupName(this.groupName);
                    this.wfpOperatorUtil.writeOperatorGroupLog(null, operatorLogEntity, logType, this.user);
                }
            }
        }
    }

    /**
     * Maps one rule map onto a fresh OperatorLogEntity. Missing values become empty strings or
     * zero through DataTransUtil, and the order and sign-order fields are filled only for
     * NODE_OPERATOR sources.
     */
    private OperatorLogEntity getOperatorLogEntity(Map<String, Object> operatorSetParams, long groupId, boolean isUpdate) {
        OperatorLogEntity operatorLogEntity = new OperatorLogEntity();
        // 监控经办和限时经办记录流程ID，其余记录节点ID
        if (this.sourceType == OperatorSourceType.SUPERVISOR_OPERATOR.getType() || this.sourceType == OperatorSourceType.LIMITED_TIME_OPERATOR.getType()) {
            operatorLogEntity.setWorkflowId(this.sourceId);
        } else {
            operatorLogEntity.setNodeId(this.sourceId);
        }
        operatorLogEntity.setGroupId(groupId);
        operatorLogEntity.setGroupDetailId(DataTransUtil.getLongValue(operatorSetParams.get("operatorSetId")));
        operatorLogEntity.setGroupType(DataTransUtil.null2String(operatorSetParams.get("groupType")));
        String itemName = DataTransUtil.null2String(operatorSetParams.get("itemName"));
        long virtualId = DataTransUtil.getLongValue(operatorSetParams.get("virtualId"));
        String virtualIdCN = DataTransUtil.null2String(operatorSetParams.get("virtualIdCN"));
        // Appends the virtualIdCN label unless virtualId is 0, negative or 1, or the name already
        // contains it. For example, itemName "Dept A", virtualId 5 and virtualIdCN "V" give "Dept
        // A(V)". An empty label never gets appended, because every string contains "".
        if (virtualId > 0 && virtualId != 1 && !itemName.contains(virtualIdCN)) {
            itemName = String.format("%s(%s)", itemName, virtualIdCN);
        }
        operatorLogEntity.setItemName(itemName);
        operatorLogEntity.setItemLevel(DataTransUtil.null2String(operatorSetParams.get("itemLevel")));
        operatorLogEntity.setConditionCn(DataTransUtil.null2String(operatorSetParams.get("groupCondition")));
        operatorLogEntity.setEndApproversCondition(DataTransUtil.null2String(operatorSetParams.get("endApproversCondition")));
        operatorLogEntity.setExecuteOrdersCN(DataTransUtil.null2String(operatorSetParams.get("executeOrdersCN")));
        operatorLogEntity.setExcludeSetCN(DataTransUtil.null2String(operatorSetParams.get("excludeSetCN")));
        int groupTypeId = DataTransUtil.getIntValue(operatorSetParams.get("groupTypeId"));
        // Both branches read the same "matrixRuleCondition" key; only the target field differs.
        if(groupTypeId == 401) { // 类型401的矩阵条件记到matrixRuleCondition1
            operatorLogEntity.setMatrixRuleCondition1(DataTransUtil.null2String(operatorSetParams.get("matrixRuleCondition")));
        }else {
            operatorLogEntity.setMatrixRuleCondition(DataTransUtil.null2String(operatorSetParams.get("matrixRuleCondition")));
        }
        // 流程默认经办记录顺序（为空时记0.00）和会签方式
        if (this.sourceType == OperatorSourceType.NODE_OPERATOR.getType()) {
            String orders = DataTransUtil.null2String(operatorSetParams.get("orders"));
            operatorLogEntity.setOrders("".equals(orders) ? "0.00" : orders);

            String signOrderCN = DataTransUtil.null2String(operatorSetParams.get("signOrderCN"));
            String organizeSignOrderCN = DataTransUtil.null2String(operatorSetParams.get("organizeSignOrderCN"));
            String detailSignOrderCN = DataTransUtil.null2String(operatorSetParams.get("detailSignOrderCN"));
            String competeSignOrderCN = DataTransUtil.null2String(operatorSetParams.get("competeSignOrderCN"));
            String competeOtherViewCN = DataTransUtil.null2String(operatorSetParams.get("competeOtherViewCN"));
            // Builds signOrderCN followed by an optional parenthesised part. With sign "A",
            // organize "B", detail "", compete "C" and other view "D" the result is "A(B-C,D)".
            // With only compete "C" it is "A(C)", and with none it is "A". The other-view text is
            // added only after a non-empty compete value.
            StringBuilder sb = new StringBuilder(signOrderCN);
            if(!"".equals(organizeSignOrderCN) || !"".equals(detailSignOrderCN) || !"".equals(competeSignOrderCN)) {
                sb.append("(").append(organizeSignOrderCN).append(detailSignOrderCN);
                if((!"".equals(organizeSignOrderCN) || !"".equals(detailSignOrderCN)) && !"".equals(competeSignOrderCN)) {
                    sb.append("-");
                }
                if(!"".equals(competeSignOrderCN)) {
                    sb.append(competeSignOrderCN);
                    if(!"".equals(competeOtherViewCN)) {
                        sb.append(",").append(competeOtherViewCN);
                    }
                }
                sb.append(")");
            }
            operatorLogEntity.setSignOrder(sb.toString());
        }

        // The map must hold a Boolean under "isOpen"; true is logged as "1" and false as "0".
        Boolean isOpen = (Boolean) operatorSetParams.get("isOpen");
        operatorLogEntity.setIsOpen(isOpen ? "1" : "0");
        return operatorLogEntity;
    }
}
