/*
 * Records where a node sits inside nested forks: for one workflow, and optionally one request, it
 * ties a node to the group that encloses it and to the node at which its parent branch begins. It
 * extends BaseEntity and is Serializable but only carries data; every field is a boxed Long with a
 * plain getter and setter, so any of them can be null until set.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.forknode;

import com.zalmevel.workflow.common.entity.BaseEntity;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

public class WfpForkNodeParentRelateEntity extends BaseEntity implements Serializable {
    @ApiModelProperty("审批流id")
    private Long workflowId;
    @ApiModelProperty("请求id")
    private Long requestId;
    @ApiModelProperty("节点id")
    private Long nodeId;
    /**
     * Null until set, so code that unboxes it to a long must check it first.
     */
    @ApiModelProperty("父分组id")
    private Long parentGroupId;
    @ApiModelProperty("父分支起始点id")
    private Long parentBranchStart;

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

    public Long getParentGroupId() {
        return parentGroupId;
    }

    public void setParentGroupId(Long parentGroupId) {
        this.parentGroupId = parentGroupId;
    }

    public Long getParentBranchStart() {
        return parentBranchStart;
    }

    public void setParentBranchStart(Long parentBranchStart) {
        this.parentBranchStart = parentBranchStart;
    }
}
