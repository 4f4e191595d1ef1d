/*
 * Requests the trigger configuration of one action flow in a workflow. It carries the workflow id,
 * the action flow id, the user id and a flag asking for a new condition to be generated.
 */
package com.zalmevel.workflow.common.dto.addaction;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

public class GetActionFLowTriggerCfgDtoDto implements Serializable {

    @ApiModelProperty("路径id")
    private long workflowId;

    @ApiModelProperty("动作流id")
    private long actionId;

    @ApiModelProperty("用户id")
    private long userId;

    /**
     * Primitive boolean, so leaving it out of input means false, just as the primitive ids default
     * to 0.
     */
    @ApiModelProperty("是否生成新的条件")
    private boolean generateNewCondition;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getActionId() {
        return actionId;
    }

    public void setActionId(long actionId) {
        this.actionId = actionId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public boolean isGenerateNewCondition() {
        return generateNewCondition;
    }

    public void setGenerateNewCondition(boolean generateNewCondition) {
        this.generateNewCondition = generateNewCondition;
    }
}
