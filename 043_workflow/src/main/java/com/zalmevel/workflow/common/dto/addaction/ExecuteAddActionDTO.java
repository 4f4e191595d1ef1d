/*
 * Describes one additional action to run: its record id, condition key, action flow id, type and
 * name, trigger type, workflow and object ids, and execute time. It also carries a trigger order,
 * whether it is a public action, a custom data id and an event type. It is a plain bean: most
 * fields are boxed and stay null until set, while actionId and actionType default to 0.
 */
package com.zalmevel.workflow.common.dto.addaction;

import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;

import java.io.Serializable;

public class ExecuteAddActionDTO implements Serializable {
    private Long id;
    private Long conditionKey;
    private long actionId;
    private int actionType;
    /**
     * Boxed Boolean, so null means the flag was never set.
     */
    private Boolean async;
    private String actionName;
    private TriggerTypeEnum triggerType;
    private Long workflowId;
    private Long objId;
    /**
     * A String here, while AddActionByCustomConditionDTO uses an Integer for its field of the same
     * name.
     */
    private String executeTime;
    private Integer triggerOrder;
    /**
     * The field is named isPubaction but its accessors are getPubaction and setPubaction, so bean
     * tools see the property as pubaction.
     */
    private Boolean isPubaction;
    private Long customDataId;
    private String eventType;

    public Long getConditionKey() {
        return conditionKey;
    }

    public void setConditionKey(Long conditionKey) {
        this.conditionKey = conditionKey;
    }

    public long getActionId() {
        return actionId;
    }

    public void setActionId(long actionId) {
        this.actionId = actionId;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    /**
     * Unboxes async, so the flag must be set before this is called; a null field throws
     * NullPointerException during unboxing. getAsync returns the stored value, null included.
     */
    public boolean isAsync() {
        return async;
    }

    public void setAsync(Boolean async) {
        this.async = async;
    }

    public Boolean getAsync() {
        return async;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public String getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(String executeTime) {
        this.executeTime = executeTime;
    }

    public Integer getTriggerOrder() {
        return triggerOrder;
    }

    public void setTriggerOrder(Integer triggerOrder) {
        this.triggerOrder = triggerOrder;
    }

    public Boolean getPubaction() {
        return isPubaction;
    }

    public void setPubaction(Boolean pubaction) {
        isPubaction = pubaction;
    }

    public Long getCustomDataId() {
        return customDataId;
    }

    public void setCustomDataId(Long customDataId) {
        this.customDataId = customDataId;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }
}
