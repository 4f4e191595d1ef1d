/*
 * Describes one custom trigger action to save. It holds the action's id, name, type, execution
 * time, order, on/off string and async flag, the condition operands, and free-form action data.
 * Most members are plain accessors. getExecuteTime gives the untyped executeTime field a list type
 * and falls back to a one-element list when the stored value is not a List. actionSelect starts at
 * the CustomAction type value.
 */
package com.zalmevel.workflow.common.entity.addaction;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.addaction.ActionSelectEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 保存自定义触发动作
 */
public class SaveAddActionVO implements Serializable {
    
    /**
     * id, actionId and objId use ToStringSerializer, so they are written as JSON strings.
     */
    @JsonSerialize(using=ToStringSerializer.class)
    private Long id;
    
    private String actionName;
    
    private int actionType;
    
    /**
     * Stored as Object so input of any shape is accepted. Only getExecuteTime treats it as a list.
     */
    private Object executeTime;
    
    private Integer order;
    
    private String open;
    
    /**
     * Boxed Boolean, so async has three states: true, false, or unset (null).
     */
    private Boolean async;

    @JsonSerialize(using=ToStringSerializer.class)
    private Long actionId;
    
    private String targetValue;
    
    private String firstValue;
    
    private String operatorValue;
    
    private String secondValue;

    private Object customValue;

    private List<String> dateRule;

    /**
     * Boxed Long with no string serializer, so it is null until set and is written as a JSON
     * number.
     */
    private Long conditionKey;

    private String triggerType;

    private String esbName;

    private String customName;

    /**
     * Free-form map of action-specific data. Nothing in this class reads or checks its keys.
     */
    private Map<String, Object> actionData;

    /**
     * Initialised from ActionSelectEnum.CustomAction.getType(), so an entry that never calls
     * setActionSelect keeps the CustomAction type value.
     */
    private int actionSelect = ActionSelectEnum.CustomAction.getType();

    @JsonSerialize(using=ToStringSerializer.class)
    private Long objId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }
    
    public int getActionType() {
        return actionType;
    }
    
    public void setActionType(int actionType) {
        this.actionType = actionType;
    }
    
    public List<String> getExecuteTime() {
        // The cast checks only that the value is a List, not its element types, so a List holding
        // non-String values is returned as is. A null field casts without error, and the method
        // returns null.
        try {
            return (List<String>) executeTime;
        } catch (Exception e) {
            // Reached when executeTime is not a List, for example the String "2". The cast throws
            // ClassCastException and the caller gets a new list ["1"] instead, while the stored
            // field itself is left unchanged.
            List<String> list = new ArrayList<>();
            list.add("1");
            return list;
        }
    }
    
    /**
     * Takes Object while the getter returns List<String>. Whatever is stored here is only
     * interpreted when it is read.
     */
    public void setExecuteTime(Object executeTime) {
        this.executeTime = executeTime;
    }
    
    public Integer getOrder() {
        return order;
    }
    
    public void setOrder(Integer order) {
        this.order = order;
    }
    
    public String getOpen() {
        return open;
    }
    
    public void setOpen(String open) {
        this.open = open;
    }

    public Long getActionId() {
        return actionId;
    }

    public void setActionId(Long actionId) {
        this.actionId = actionId;
    }

    public String getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(String targetValue) {
        this.targetValue = targetValue;
    }

    public String getFirstValue() {
        return firstValue;
    }

    public void setFirstValue(String firstValue) {
        this.firstValue = firstValue;
    }

    public String getOperatorValue() {
        return operatorValue;
    }

    public void setOperatorValue(String operatorValue) {
        this.operatorValue = operatorValue;
    }

    public String getSecondValue() {
        return secondValue;
    }

    public void setSecondValue(String secondValue) {
        this.secondValue = secondValue;
    }

    public Object getCustomValue() {
        return customValue;
    }

    public void setCustomValue(Object customValue) {
        this.customValue = customValue;
    }

    public List<String> getDateRule() {
        return dateRule;
    }

    public void setDateRule(List<String> dateRule) {
        this.dateRule = dateRule;
    }

    public Boolean getAsync() {
        return async;
    }

    public void setAsync(Boolean async) {
        this.async = async;
    }

    public Long getConditionKey() {
        return conditionKey;
    }

    public void setConditionKey(Long conditionKey) {
        this.conditionKey = conditionKey;
    }

    public String getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }

    public Map<String, Object> getActionData() {
        return actionData;
    }

    public void setActionData(Map<String, Object> actionData) {
        this.actionData = actionData;
    }

    public String getEsbName() {
        return esbName;
    }

    public void setEsbName(String esbName) {
        this.esbName = esbName;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public int getActionSelect() {
        return actionSelect;
    }

    public void setActionSelect(int actionSelect) {
        this.actionSelect = actionSelect;
    }

    public Long getObjId() {
        return objId;
    }

    public void setObjId(Long objId) {
        this.objId = objId;
    }
}
