/*
 * Carries the batch-submit settings for one node of one workflow between services: the workflow
 * and node ids plus three switches. The two-argument constructor fills only the ids and leaves
 * every switch false. A caller must therefore set enabledBatch, allowTurnTodo and allowConsult
 * explicitly to turn them on. toString prints all five fields.
 */
package com.zalmevel.workflow.common.dto.pathdef.batchsubmit;

import java.io.Serializable;

/**
 * description: 流程批量提交相关数据传输实体
 **/
public class WfpBatchSubmitRpcDto implements Serializable {

    private long workflowId;
    private long nodeId;
    private boolean enabledBatch;
    private boolean allowTurnTodo;
    private boolean allowConsult;

    /**
     * Leaves both ids at 0 and all switches false; the values then arrive through the setters.
     */
    public WfpBatchSubmitRpcDto() {

    }

    /**
     * Sets only the pair that identifies the node; the three switches keep their default of false.
     */
    public WfpBatchSubmitRpcDto(long workflowId, long nodeId) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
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

    public boolean isEnabledBatch() {
        return enabledBatch;
    }

    public void setEnabledBatch(boolean enabledBatch) {
        this.enabledBatch = enabledBatch;
    }

    public boolean isAllowTurnTodo() {
        return allowTurnTodo;
    }

    public void setAllowTurnTodo(boolean allowTurnTodo) {
        this.allowTurnTodo = allowTurnTodo;
    }

    public boolean isAllowConsult() {
        return allowConsult;
    }

    public void setAllowConsult(boolean allowConsult) {
        this.allowConsult = allowConsult;
    }

    @Override
    public String toString() {
        return "WfpBatchSubmitRpcDto{" +
                "workflowId=" + workflowId +
                ", nodeId=" + nodeId +
                ", enabledBatch=" + enabledBatch +
                ", allowTurnTodo=" + allowTurnTodo +
                ", allowConsult=" + allowConsult +
                '}';
    }
}
