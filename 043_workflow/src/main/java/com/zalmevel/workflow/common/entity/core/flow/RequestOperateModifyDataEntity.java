/*
 * Records one change to an operate record: the kind of change, the ids of the operate, its log
 * entry, node and user, and the remark state before and after. The static init copies these values
 * from an OperateEntity. getUserMasterId treats a non-positive master id as unset and uses the
 * user id instead. needOptimizeLogic decides, by operate event type alone, whether a caller should
 * take the optimized path.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.OvertimeIsprocessedEnum;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;

import java.io.Serializable;

public class RequestOperateModifyDataEntity implements Serializable {
    /**
     * 修改类型
     */
    private DataModifyTypeEnum modifyType;

    private long operateId;

    private long operateLogId;
    @Deprecated
    private OperatorSetEntity operatorSetEntity;
    /**
     * 是否按操作日志id删除
     */
    private boolean isDeleteByOperateLogId;
    private long userId;
    /**
     * 未设置时取userId
     */
    private long userMasterId;

    private long nodeId;
    private OvertimeIsprocessedEnum isProcessed;

    private OperateRemarkEnum modifyBefore;

    private OperateRemarkEnum modifyAfter;
    /**
     * 操作附加动作 关联的组id
     * */
    private long groupDetailId;

    public long getOperateId() {
        return operateId;
    }

    public void setOperateId(long operateId) {
        this.operateId = operateId;
    }

    public long getOperateLogId() {
        return operateLogId;
    }

    public void setOperateLogId(long operateLogId) {
        this.operateLogId = operateLogId;
    }

    public boolean isDeleteByOperateLogId() {
        return isDeleteByOperateLogId;
    }

    public void setDeleteByOperateLogId(boolean deleteByOperateLogId) {
        isDeleteByOperateLogId = deleteByOperateLogId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public OvertimeIsprocessedEnum getIsProcessed() {
        return isProcessed;
    }

    public void setIsProcessed(OvertimeIsprocessedEnum isProcessed) {
        this.isProcessed = isProcessed;
    }

    public DataModifyTypeEnum getModifyType() {
        return modifyType;
    }

    public void setModifyType(DataModifyTypeEnum modifyType) {
        this.modifyType = modifyType;
    }

    public OperateRemarkEnum getModifyBefore() {
        return modifyBefore;
    }

    public void setModifyBefore(OperateRemarkEnum modifyBefore) {
        this.modifyBefore = modifyBefore;
    }

    public OperateRemarkEnum getModifyAfter() {
        return modifyAfter;
    }

    public void setModifyAfter(OperateRemarkEnum modifyAfter) {
        this.modifyAfter = modifyAfter;
    }
    /**
     * Copies preIsRemark as the before state and isRemark as the after state, and takes the log id
     * from getFormOperateLogId. userMasterId, groupDetailId, isProcessed and the delete flag stay
     * at their defaults, so getUserMasterId on a fresh record returns the copied user id.
     */
    public static RequestOperateModifyDataEntity init(OperateEntity operateEntity, DataModifyTypeEnum dataModifyTypeEnum) {
        RequestOperateModifyDataEntity operateModifyData = new RequestOperateModifyDataEntity();
        OperateRemarkEnum preIsRemark = operateEntity.getPreIsRemark();
        OperateRemarkEnum isRemark = operateEntity.getIsRemark();
        operateModifyData.setModifyType(dataModifyTypeEnum);
        operateModifyData.setOperateId(operateEntity.getId());
        operateModifyData.setOperateLogId(operateEntity.getFormOperateLogId());
        operateModifyData.setNodeId(operateEntity.getNodeId());
        operateModifyData.setUserId(operateEntity.getUserId());
        operateModifyData.setModifyBefore(preIsRemark);
        operateModifyData.setModifyAfter(isRemark);
        return operateModifyData;
    }
    @Deprecated
    public OperatorSetEntity getOperatorSetEntity() {
        return operatorSetEntity;
    }
    @Deprecated
    public void setOperatorSetEntity(OperatorSetEntity operatorSetEntity) {
        this.operatorSetEntity = operatorSetEntity;
    }

    public long getGroupDetailId() {
        return groupDetailId;
    }

    public void setGroupDetailId(long groupDetailId) {
        this.groupDetailId = groupDetailId;
    }

    /**
     * With userMasterId 0 and userId 42, this returns 42; a negative master id also falls back,
     * and only a positive value, for example 7, is returned as set.
     */
    public long getUserMasterId() {
        if (userMasterId <= 0) {
            return userId;
        }
        return userMasterId;
    }

    public void setUserMasterId(long userMasterId) {
        this.userMasterId = userMasterId;
    }

    /**
     * 判断是否需要当前优化逻辑
     */
    public static boolean needOptimizeLogic(WorkflowOperateEventType operateEventType) {
        // A switch on a null enum throws NullPointerException, so null is checked first and counts
        // as not needing the optimized logic.
        if (operateEventType == null) {
            return false;
        }
        // Returns true only for the seven listed end event types (submit, asynchronous submit,
        // approval, reject, forward, copy, circulate); every other constant reaches default and
        // returns false, so a newly added event type is excluded until it is listed here.
        switch (operateEventType) {
            case SUBMIT_END:
            case ASYN_SUBMIT_END:
            case APPROVAL_END:
            case REJECT_END:
            case FORWARD_END:
            case COPY_END:
            case CIRCULATE_END:
                return true;
            default:
                return false;
        }
    }

}
