/*
 * Carries a workflow id, an object id, a trigger type and a node flag as a plain value object with
 * getters and setters.
 */
package com.zalmevel.workflow.common.entity.addaction;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

public class AddActionDataListVO {

    /**
     * Both Long ids are written to JSON as strings, so an id such as 9007199254740993 keeps every
     * digit in clients that read numbers as doubles.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long workflowId;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long objId;

    private String triggerType;

    /**
     * Held as a String rather than a boolean, so any text may be stored; the JSON property is
     * named isNodeFlag after getIsNodeFlag.
     */
    private String isNodeFlag;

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

    public String getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }

    public String getIsNodeFlag() {
        return isNodeFlag;
    }

    public void setIsNodeFlag(String isNodeFlag) {
        this.isNodeFlag = isNodeFlag;
    }
}
