/*
 * Asks to swap one action flow for another in a workflow, carrying the workflow id, the old and
 * new action flow ids, and the user id.
 */
package com.zalmevel.workflow.common.dto.addaction;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

public class ChangeActionParamDto implements Serializable {


    @ApiModelProperty("路径id")
    private long workflowId;

    /**
     * Every id is a primitive long, so any id missing from input reads as 0. Nothing here stops
     * oldActionId and newActionId from being equal.
     */
    @ApiModelProperty("旧的动作流id")
    private long oldActionId;

    @ApiModelProperty("新的动作流id")
    private long newActionId;

    @ApiModelProperty("用户id")
    private long userId;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getOldActionId() {
        return oldActionId;
    }

    public void setOldActionId(long oldActionId) {
        this.oldActionId = oldActionId;
    }

    public long getNewActionId() {
        return newActionId;
    }

    public void setNewActionId(long newActionId) {
        this.newActionId = newActionId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

}
