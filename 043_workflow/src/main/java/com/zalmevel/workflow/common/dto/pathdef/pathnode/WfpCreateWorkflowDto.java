/*
 * Pairs a workflow id and a node id with an operator-set id, and keeps one static map of these
 * objects for the whole class. Equality and hashing use only workflowId and nodeId, so objects
 * that differ only in operatorSetId count as the same. Ids serialize to JSON as strings.
 */
package com.zalmevel.workflow.common.dto.pathdef.pathnode;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class WfpCreateWorkflowDto implements Serializable {


    /**
     * One map for the loaded class, not one per instance, and left out of Java serialization
     * because it is static; the getter returns this same HashMap, so a put by any caller is seen
     * by all callers.
     */
    protected static Map<String,WfpCreateWorkflowDto> wfpCreateWorkflowDtoMap = new HashMap<>();

    public static Map<String, WfpCreateWorkflowDto> getWfpCreateWorkflowDtoMap() {
        return wfpCreateWorkflowDtoMap;
    }

    /**
     * Written to JSON as strings so that JavaScript clients keep every digit of large ids.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;
    @JsonSerialize(using = ToStringSerializer.class)
    private long operatorSetId;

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
     * operatorSetId is ignored, e.g. (1, 2, 5) equals (1, 2, 9), so the two collide as set members
     * or map keys; hashCode uses the same two fields, which keeps it consistent with equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WfpCreateWorkflowDto that = (WfpCreateWorkflowDto) o;
        return workflowId == that.workflowId && nodeId == that.nodeId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(workflowId, nodeId);
    }

    public long getOperatorSetId() {
        return operatorSetId;
    }

    public void setOperatorSetId(long operatorSetId) {
        this.operatorSetId = operatorSetId;
    }

    /**
     * for json
     */
    public WfpCreateWorkflowDto() {
    }

    public WfpCreateWorkflowDto(long workflowId, long nodeId, long operatorSetId) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.operatorSetId = operatorSetId;
    }


    @Override
    public String toString() {
        return "WfpCreateWorkflowDto{" +
                "workflowId=" + workflowId +
                ", nodeId=" + nodeId +
                ", operatorSetId=" + operatorSetId +
                '}';
    }
}
