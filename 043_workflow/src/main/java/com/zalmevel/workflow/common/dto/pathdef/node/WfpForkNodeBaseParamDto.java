/*
 * Bundles the ids of a workflow, request, node and user with five boolean switches named for fork
 * branches and fork start and end points. The four-argument constructor fills only the ids, so
 * every switch starts false and must be turned on through its setter. The bean has no toString and
 * no checks between fields.
 */
package com.zalmevel.workflow.common.dto.pathdef.node;

import java.io.Serializable;

public class WfpForkNodeBaseParamDto implements Serializable {

    private long workflowId;

    private long requestId;

    private long nodeId;

    private long userId;

    /**
     * The five switches are independent. Nothing here stops includeCurrentForkStartAndEnd from
     * being true while needForkStartAndEnd is false.
     */
    private boolean needForkStartAndEnd;

    private boolean includeCurrentBranch;

    private boolean includeParentBranch;

    private boolean includeChildBranch;

    private boolean includeCurrentForkStartAndEnd;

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

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public boolean isNeedForkStartAndEnd() {
        return needForkStartAndEnd;
    }

    public void setNeedForkStartAndEnd(boolean needForkStartAndEnd) {
        this.needForkStartAndEnd = needForkStartAndEnd;
    }

    public boolean isIncludeCurrentBranch() {
        return includeCurrentBranch;
    }

    public void setIncludeCurrentBranch(boolean includeCurrentBranch) {
        this.includeCurrentBranch = includeCurrentBranch;
    }

    public boolean isIncludeParentBranch() {
        return includeParentBranch;
    }

    public void setIncludeParentBranch(boolean includeParentBranch) {
        this.includeParentBranch = includeParentBranch;
    }

    public boolean isIncludeChildBranch() {
        return includeChildBranch;
    }

    public void setIncludeChildBranch(boolean includeChildBranch) {
        this.includeChildBranch = includeChildBranch;
    }

    public boolean isIncludeCurrentForkStartAndEnd() {
        return includeCurrentForkStartAndEnd;
    }

    public void setIncludeCurrentForkStartAndEnd(boolean includeCurrentForkStartAndEnd) {
        this.includeCurrentForkStartAndEnd = includeCurrentForkStartAndEnd;
    }

    /**
     * No-arg form: every id is 0 and every switch is false until setters are called, which lets a
     * serializer build the object first and fill it after.
     */
    public WfpForkNodeBaseParamDto(){
    }

    /**
     * Sets only the four ids; all five include switches stay false.
     */
    public WfpForkNodeBaseParamDto(long workflowId, long requestId, long nodeId, long userId) {
        this.workflowId = workflowId;
        this.requestId = requestId;
        this.nodeId = nodeId;
        this.userId = userId;
    }
}
