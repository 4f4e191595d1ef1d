/*
 * Records one approval log row for a request. It links the request, workflow, node and approving
 * node to the acting user, that user's type, agent, transfer and master user ids, a request log
 * id, an operate log id and a status value. It extends BaseEntity and adds only fields with plain
 * getters and setters. Every id and status here is a primitive, so an unset value reads as 0,
 * never null.
 */
package com.zalmevel.workflow.common.entity.core.flow.rear;

import com.zalmevel.workflow.common.entity.BaseEntity;

public class RearApproveLogEntity extends BaseEntity {

    private long requestId;

    private long workflowId;

    private long nodeId;

    /**
     * Kept apart from nodeId, so the node a row belongs to and the approving node can differ.
     */
    private long approveNodeId;

    private long userId;

    /** 操作人类型*/
    private int userType;

    /**
     * This and the two ids below read 0 when not set; the bean does not tell "not set" from a real
     * 0.
     */
    private long agentUserId;

    private long transferUserId;

    private long userMasterId;

    private  long requestLogId;

    /**
     * A plain int with no default beyond 0. Its allowed values are decided by callers.
     */
    private int dataStatus;

    private  long operateLogId;

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public long getRequestLogId() {
        return requestLogId;
    }

    public void setRequestLogId(long requestLogId) {
        this.requestLogId = requestLogId;
    }

    public int getDataStatus() {
        return dataStatus;
    }

    public void setDataStatus(int dataStatus) {
        this.dataStatus = dataStatus;
    }

    public long getApproveNodeId() {
        return approveNodeId;
    }

    public void setApproveNodeId(long approveNodeId) {
        this.approveNodeId = approveNodeId;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getAgentUserId() {
        return agentUserId;
    }

    public void setAgentUserId(long agentUserId) {
        this.agentUserId = agentUserId;
    }

    public long getTransferUserId() {
        return transferUserId;
    }

    public void setTransferUserId(long transferUserId) {
        this.transferUserId = transferUserId;
    }

    public long getUserMasterId() {
        return userMasterId;
    }

    public void setUserMasterId(long userMasterId) {
        this.userMasterId = userMasterId;
    }

    public long getOperateLogId() {
        return operateLogId;
    }

    public void setOperateLogId(long operateLogId) {
        this.operateLogId = operateLogId;
    }
}
