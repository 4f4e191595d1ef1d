package com.zalmevel.workflow.common.entity.mq.baseinfo;

import java.io.Serializable;

/**
 * The CHANGE_STATUS group of WfChangeBaseInfoMessage, as a separate message type: the workflow whose status
 * changed, with its old and new status.
 */
public class WfChangeStatusMessage extends WfBaseInfoMessage implements Serializable {

    private long workflowId;
    private int oldStatus;
    private int newStatus;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public int getOldStatus() {
        return oldStatus;
    }

    public void setOldStatus(int oldStatus) {
        this.oldStatus = oldStatus;
    }

    public int getNewStatus() {
        return newStatus;
    }

    public void setNewStatus(int newStatus) {
        this.newStatus = newStatus;
    }

    @Override
    public String toString() {
        return "WfChangeStatusMessage{" +
                "workflowId=" + workflowId +
                ", oldStatus=" + oldStatus +
                ", newStatus=" + newStatus +
                '}';
    }
}
