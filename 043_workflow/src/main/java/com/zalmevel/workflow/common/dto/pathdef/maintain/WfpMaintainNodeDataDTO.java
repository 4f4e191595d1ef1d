/*
 * Pairs one workflow id with a list of node ids as a single serializable parameter object. The
 * list is kept by reference, so later changes to it are visible through getNodeIds. The list is
 * null until set.
 */
package com.zalmevel.workflow.common.dto.pathdef.maintain;

import java.io.Serializable;
import java.util.List;

public class WfpMaintainNodeDataDTO implements Serializable {

    private long workflowId;

    private List<Long> nodeIds;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public List<Long> getNodeIds() {
        return nodeIds;
    }

    public void setNodeIds(List<Long> nodeIds) {
        this.nodeIds = nodeIds;
    }

    @Override
    public String toString() {
        return "WfpMaintainNodeDataDTO{" +
                "workflowId=" + workflowId +
                ", nodeIds=" + nodeIds +
                '}';
    }
}
