/*
 * Holds one trigger-order record. For a given workflow, object and trigger type, it ties an
 * add-action id to an integer position. It carries whatever state BaseEntity adds, and its own
 * fields are plain get/set pairs. Nothing here sorts, validates or de-duplicates the order values.
 */
package com.zalmevel.workflow.common.entity.addaction;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.entity.BaseEntity;

import java.io.Serializable;

/**
 * @description: 触发动作优先级
 */
public class AddActionOrderEntity extends BaseEntity implements Serializable {
    private TriggerTypeEnum triggerType;
    /**
     * The three Long ids use ToStringSerializer, so Jackson writes them as JSON strings rather
     * than numbers, for example "123" instead of 123.
     */
    @JsonSerialize(using=ToStringSerializer.class)
    private Long workflowId;
    @JsonSerialize(using=ToStringSerializer.class)
    private Long objId;
    @JsonSerialize(using=ToStringSerializer.class)
    private Long addActionId;
    /**
     * Boxed Integer, so an unset position stays null rather than 0. No range or uniqueness is
     * enforced here.
     */
    private Integer triggerOrder;

    public TriggerTypeEnum getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(TriggerTypeEnum triggerType) {
        this.triggerType = triggerType;
    }

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public Long getObjId() {
        return objId;
    }

    public void setObjId(Long objId) {
        this.objId = objId;
    }

    public Long getAddActionId() {
        return addActionId;
    }

    public void setAddActionId(Long addActionId) {
        this.addActionId = addActionId;
    }

    public Integer getTriggerOrder() {
        return triggerOrder;
    }

    public void setTriggerOrder(Integer triggerOrder) {
        this.triggerOrder = triggerOrder;
    }
}
