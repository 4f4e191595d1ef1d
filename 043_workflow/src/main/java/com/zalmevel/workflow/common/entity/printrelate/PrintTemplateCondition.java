/*
 * Carries a workflow id, request id and node id as one serializable condition object for looking
 * up print templates.
 */
package com.zalmevel.workflow.common.entity.printrelate;

import java.io.Serializable;

public class PrintTemplateCondition implements Serializable {
    /**
     * Boxed Longs, so each id can be null when it is not supplied; the no-arg constructor leaves
     * all three null.
     */
    private Long workflowId;
    private Long requestId;
    private Long nodeId;

    public PrintTemplateCondition() {
    }

    public PrintTemplateCondition(Long workflowId, Long requestId, Long nodeId) {
        this.workflowId = workflowId;
        this.requestId = requestId;
        this.nodeId = nodeId;
    }

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }
}
