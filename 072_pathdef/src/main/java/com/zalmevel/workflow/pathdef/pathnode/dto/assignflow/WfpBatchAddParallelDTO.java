/*
 * Request bean that names a source node in a workflow and the nodes it should flow to in parallel;
 * it only holds these values.
 */
package com.zalmevel.workflow.pathdef.pathnode.dto.assignflow;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

public class WfpBatchAddParallelDTO {

    /**
     * Both ids go to JSON as strings through ToStringSerializer, so large longs keep full
     * precision on the client.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long workflowId;

    @JsonSerialize(using= ToStringSerializer.class)
    private long nodeId;

    /**
     * 需要并行流转的下一个路径
     */
    private String targetNodeIds;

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

    /**
     * Returned exactly as stored, with no parsing here; it is null until set.
     */
    public String getTargetNodeIds() {
        return targetNodeIds;
    }

    public void setTargetNodeIds(String targetNodeIds) {
        this.targetNodeIds = targetNodeIds;
    }

    @Override
    public String toString() {
        return "WfpBatchAddParallelDTO{" +
                "workflowId=" + workflowId +
                ", nodeId=" + nodeId +
                ", targetNodeIds='" + targetNodeIds + '\'' +
                '}';
    }
}
