/*
 * Carries the creator, tenant key, workflow id and target node id for an add/minus-approval
 * operation on one node. It has no table or ElogTransform mapping. Both ids are written to JSON as
 * strings, while creator is written as a plain number.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.addminus;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 * <p>Description: 加减签</p>
 */
public class WfpAddMinusOpeUpgradeEntity implements Serializable {
    private long creator;
    private String tenantKey;
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    /**
     * Like workflowId, written as a JSON string, so 98765 becomes "98765".
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;//被操作的目标节点id

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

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

    @Override
    public String toString() {
        return "WfpAddMinusOpeUpgradeEntity{" +
                "creator=" + creator +
                ", tenantKey='" + tenantKey + '\'' +
                ", workflowId=" + workflowId +
                ", nodeId=" + nodeId +
                '}';
    }
}
