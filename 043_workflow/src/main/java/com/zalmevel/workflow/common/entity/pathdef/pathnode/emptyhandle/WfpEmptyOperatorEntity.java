/*
 * Records an operator string for a given workflow, node and request, with the three ids written to
 * JSON as strings. It extends BaseEntity and has only plain accessors.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.emptyhandle;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.BaseEntity;

import java.io.Serializable;

public class WfpEmptyOperatorEntity extends BaseEntity implements Serializable {

    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;

    @JsonSerialize(using = ToStringSerializer.class)
    private long requestId;

    /**
     * Kept as a String rather than a long; its format is neither parsed nor checked here, and it
     * is null until set.
     */
    private String operator;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {

        this.requestId = requestId;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
