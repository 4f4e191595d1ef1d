/*
 * Extends the operator record with a data type, a transfer user id, an approving node id and a
 * creator-judge flag. The static converter builds an instance from operator info. The class also
 * overrides toString to print a short summary.
 */
package com.zalmevel.workflow.common.entity.core.flow.rear;

import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;

/**
 * 操作人日志
 *
 */
public class RearOperateEntity extends OperateEntity {


    private int dataType;
    private long transferUserId;

    private long approveNodeId;

    /**
     * The field keeps the is prefix, so its accessors are isFromCreatorJudge and
     * setFromCreatorJudge.
     */
    private boolean isFromCreatorJudge;


    public boolean isFromCreatorJudge() {
        return isFromCreatorJudge;
    }

    public void setFromCreatorJudge(boolean fromCreatorJudge) {
        isFromCreatorJudge = fromCreatorJudge;
    }

    public long getTransferUserId() {
        return transferUserId;
    }

    public void setTransferUserId(long transferUserId) {
        this.transferUserId = transferUserId;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public long getApproveNodeId() {
        return approveNodeId;
    }

    public void setApproveNodeId(long approveNodeId) {
        this.approveNodeId = approveNodeId;
    }

    /**
     * For a transfer, the user ids are swapped. With userId 11 and transferUserId 22 on the input,
     * the result has userId 22 and transferUserId 11. Otherwise userId is copied and
     * transferUserId stays 0. The argument and its user type must be non-null, since both are
     * dereferenced. This class's own dataType, approveNodeId and creator-judge flag are left unset
     * here.
     */
    public static RearOperateEntity transToRearOperateEntity(OperatorInfoEntity operatorInfoEntity){
        RearOperateEntity rearOperateEntity=new RearOperateEntity();
        if(operatorInfoEntity.isTransfer()){
            rearOperateEntity.setUserId(operatorInfoEntity.getTransferUserId());
            rearOperateEntity.setTransferUserId(operatorInfoEntity.getUserId());
        }else{
            rearOperateEntity.setUserId(operatorInfoEntity.getUserId());
        }
        rearOperateEntity.setUserType(operatorInfoEntity.getUserType().getType());
        rearOperateEntity.setAgentUserId(operatorInfoEntity.getAgentUserId());
        rearOperateEntity.setOptGroupId(operatorInfoEntity.getGroupId());
        rearOperateEntity.setOptGroupDetailId(operatorInfoEntity.getGroupDetailId());
        rearOperateEntity.setSignOrder(operatorInfoEntity.getSignOrder());
        rearOperateEntity.setSignOrder(operatorInfoEntity.getSignOrder());
        return rearOperateEntity;
    }
    /**
     * Prints only dataType, userId, nodeId and approveNodeId. Transfer and agent ids do not appear
     * in this output.
     */
    @Override
    public String toString() {
        return "RearOperateEntity{" +
                "dataType=" + dataType +
                ",userId=" + getUserId() +
                ",nodeId=" + getNodeId() +
                ",approveNodeId=" + approveNodeId +
                '}';
    }
}
