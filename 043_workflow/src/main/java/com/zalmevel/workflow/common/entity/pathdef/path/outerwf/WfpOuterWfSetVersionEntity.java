/*
 * Holds two workflow ids and two setting ids, each as an old and a new value, on top of the shared
 * fields inherited from BaseEntity. Callers set and read them through plain accessors, and nothing
 * here checks or links the four values.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.outerwf;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.BaseEntity;

import io.swagger.annotations.ApiModelProperty;

/**
 * All four ids are nullable Long values, and an id left unset stays null. Jackson writes each one
 * as a JSON string instead of a number, so a client reading the JSON gets every digit as text.
 */
public class WfpOuterWfSetVersionEntity extends BaseEntity {

    /**
     * 工作流id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(name = "oldWorkflowId", value = "审批流", dataType = "Long", example = "任务管理流程")
    private Long oldWorkflowId;

    /**
     * 工作流版本id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(name = "newWorkflowId", value = "审批流", dataType = "Long", example = "任务管理流程")
    private Long newWorkflowId;

    /**
     * 触发外部流程设置id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(name = "oldSetId", value = "触发外部流程设置ID", dataType = "Long", example = "")
    private Long oldSetId;

    /**
     * 触发外部流程设置id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(name = "newSetId", value = "触发外部流程设置ID", dataType = "Long", example = "")
    private Long newSetId;


    public Long getOldWorkflowId() {
        return oldWorkflowId;
    }

    public void setOldWorkflowId(Long oldWorkflowId) {
        this.oldWorkflowId = oldWorkflowId;
    }

    public Long getNewWorkflowId() {
        return newWorkflowId;
    }

    public void setNewWorkflowId(Long newWorkflowId) {
        this.newWorkflowId = newWorkflowId;
    }

    public Long getOldSetId() {
        return oldSetId;
    }

    public void setOldSetId(Long oldSetId) {
        this.oldSetId = oldSetId;
    }

    public Long getNewSetId() {
        return newSetId;
    }

    public void setNewSetId(Long newSetId) {
        this.newSetId = newSetId;
    }
}
