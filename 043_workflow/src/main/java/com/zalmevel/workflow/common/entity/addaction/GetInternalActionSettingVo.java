/*
 * Query object for reading the internal action settings of a workflow. It holds a workflow id, a
 * module name, a single action id and a list of action ids, plus four boolean switches for what to
 * show or load. It is plain state with accessors and no logic.
 */
package com.zalmevel.workflow.common.entity.addaction;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;

public class GetInternalActionSettingVo implements Serializable {
    /**
     * workflowId and actionId are written as JSON strings by ToStringSerializer, and either stays
     * null when unset.
     */
    @JsonSerialize(using=ToStringSerializer.class)
    private Long workflowId;
    private String internalActionModule;
    @JsonSerialize(using=ToStringSerializer.class)
    private Long actionId;
    /**
     * Unlike actionId, this list has no serializer annotation, so its elements are written as JSON
     * numbers. SaveInternalActionListVo instead uses contentUsing for its actionIds field.
     */
    private List<Long> actionIds;
    /**
     * All four switches are primitive booleans, so any switch not supplied reads as false.
     */
    private boolean showMultiVersion;
    private boolean loadVersionSelect;
    private boolean loadData;
    private boolean showCurrentWorkflowId;

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public String getInternalActionModule() {
        return internalActionModule;
    }

    public void setInternalActionModule(String internalActionModule) {
        this.internalActionModule = internalActionModule;
    }

    public Long getActionId() {
        return actionId;
    }

    public void setActionId(Long actionId) {
        this.actionId = actionId;
    }

    /**
     * The boolean getters use the "is" prefix, so bean-style mappers such as Jackson expose them
     * as properties named loadVersionSelect, loadData, showMultiVersion and showCurrentWorkflowId.
     */
    public boolean isLoadVersionSelect() {
        return loadVersionSelect;
    }

    public void setLoadVersionSelect(boolean loadVersionSelect) {
        this.loadVersionSelect = loadVersionSelect;
    }

    public boolean isLoadData() {
        return loadData;
    }

    public void setLoadData(boolean loadData) {
        this.loadData = loadData;
    }

    public boolean isShowMultiVersion() {
        return showMultiVersion;
    }

    public void setShowMultiVersion(boolean showMultiVersion) {
        this.showMultiVersion = showMultiVersion;
    }

    public boolean isShowCurrentWorkflowId() {
        return showCurrentWorkflowId;
    }

    public void setShowCurrentWorkflowId(boolean showCurrentWorkflowId) {
        this.showCurrentWorkflowId = showCurrentWorkflowId;
    }

    public List<Long> getActionIds() {
        return actionIds;
    }

    public void setActionIds(List<Long> actionIds) {
        this.actionIds = actionIds;
    }
}
