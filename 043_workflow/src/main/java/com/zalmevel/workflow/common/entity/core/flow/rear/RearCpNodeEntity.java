/*
 * Links a request and node to a trigger, given as a type and the id of the triggering object. It
 * also holds the approving node and an operation round counter. It extends BaseEntity with plain
 * accessors, and every field is a primitive that defaults to 0.
 */
package com.zalmevel.workflow.common.entity.core.flow.rear;

import com.zalmevel.workflow.common.entity.BaseEntity;

public class RearCpNodeEntity extends BaseEntity {

    private long requestId;

    private long nodeId;

    /**
     * Read together with triggerObjId. The type says what kind of object that id refers to.
     */
    private int triggerType;

    private long triggerObjId;

    private long approveNodeId;
    /** 操作轮次 */
    private int operateRound;

    public int getOperateRound() {
        return operateRound;
    }

    public void setOperateRound(int operateRound) {
        this.operateRound = operateRound;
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

    public int getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }

    public long getTriggerObjId() {
        return triggerObjId;
    }

    public void setTriggerObjId(long triggerObjId) {
        this.triggerObjId = triggerObjId;
    }
}
