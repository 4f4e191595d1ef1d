/*
 * Identifies a workflow, a request and an optional node for a layout-id lookup. workflowId and
 * requestId are primitives defaulting to 0, while nodeId is boxed and may be null.
 */
package com.zalmevel.workflow.common.dto.todoc;

import java.io.Serializable;

public class WfcMultiLayoutIdParamDto implements Serializable {
    private long workflowId;

    private long requestId;

    private Long nodeId;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    /**
     * A null here means no node was given. This is distinct from 0, which the two primitive ids
     * cannot express.
     */
    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }
}
