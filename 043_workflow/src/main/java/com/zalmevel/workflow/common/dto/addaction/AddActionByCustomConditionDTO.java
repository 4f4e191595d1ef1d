/*
 * Bundles the inputs for running additional actions by a custom condition: workflow id, object id,
 * trigger type, execute time, an async flag and the current WeaUser. They are held in plain fields
 * with getters and setters.
 */
package com.zalmevel.workflow.common.dto.addaction;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;

public class AddActionByCustomConditionDTO implements Serializable {
    /**
     * Both ids are written by Jackson as JSON strings, so 42 becomes "42".
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long workflowId;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long objId;
    private String triggerType;
    /**
     * A single boxed Integer here, whereas AddAction4EsbDetailSaveDto keeps execute times as a
     * list of strings.
     */
    private Integer executeTime;
    private boolean async;
    private WeaUser currentUser;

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

    public Integer getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(Integer executeTime) {
        this.executeTime = executeTime;
    }

    public boolean isAsync() { return async; }

    public void setAsync(boolean async) { this.async = async; }

    public WeaUser getCurrentUser() { return currentUser; }

    public void setCurrentUser(WeaUser currentUser) { this.currentUser = currentUser; }

    @Override
    public String toString() {
        // Lists only the two ids, triggerType and executeTime; async and currentUser do not appear
        // in the output.
        return "AddActionByCustomConditionDTO{" +
                "workflowId=" + workflowId +
                ", objId=" + objId +
                ", triggerType='" + triggerType + '\'' +
                ", executeTime=" + executeTime +
                '}';
    }
}
