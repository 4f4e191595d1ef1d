/*
 * Stores one additional operation attached to a workflow node or exit: when it triggers, what kind
 * of operation it is and which action it runs, its condition and order, its enabled, async and
 * public flags, and its custom data and event type. It extends BaseEntity for id, times, creator,
 * tenant and delete type, and Jackson writes its Long ids as JSON strings.
 */
package com.zalmevel.workflow.common.entity.addaction;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.addaction.ActionSelectEnum;
import com.zalmevel.workflow.common.constant.addaction.AddActionTypeEnum;
import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.entity.BaseEntity;

import java.io.Serializable;

/**
 * @Description: 操作关系实体
 */
public class AddActionEntity extends BaseEntity implements Serializable {

    /**
     * 触发时机
     */
    private TriggerTypeEnum triggerType;

    /**
     * 操作名称
     */
    private String actionName;

    /**
     * 集成ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long workflowId;

    /**
     * 节点id或者出口id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long objId;

    /**
     * 操作类型
     */
    private AddActionTypeEnum actionType;

    /**
     * 自定义/动作流Id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long actionId;

    /**
     * 执行时间
     */
    private String executeTime;

    /**
     * 执行条件
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long conditionKey;

    /**
     * 执行顺序
     */
    private Integer triggerOrder;

    /**
     * 是否启用
     */
    private Boolean open;

    /**
     * 是否异步
     */
    private Boolean async;

    /**
     * 是否公共操作
     */
    private Boolean pubaction;

    /**
     * 自定义数据主键id
     */
    private long customDataId;

    /**
     * 触发编号
     */
    private String eventType;

    /**
     * Starts as ActionSelectEnum.CustomAction instead of null, so an entity built without a
     * selection still has one; only setActionSelect(null) clears it.
     */
    private ActionSelectEnum actionSelect = ActionSelectEnum.CustomAction;
    /**
     * 展示当前操作行
     */
    private Integer listOrder;
    /**
     * 是否是本数据进行删除回写过来的显示
     */
    private Integer sync = 0;

    public TriggerTypeEnum getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(TriggerTypeEnum triggerType) {
        this.triggerType = triggerType;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    /**
     * workflowId, objId, actionId and conditionKey are Long ids written as JSON strings, so
     * 9007199254740993 reaches clients as "9007199254740993" with no lost digits.
     */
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

    public AddActionTypeEnum getActionType() {
        return actionType;
    }

    public void setActionType(AddActionTypeEnum actionType) {
        this.actionType = actionType;
    }

    public Long getActionId() {
        return actionId;
    }

    public void setActionId(Long actionId) {
        this.actionId = actionId;
    }

    /**
     * executeTime is one String on this entity, whereas AddActionDataResult exposes execution
     * times as a List<String>.
     */
    public String getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(String executeTime) {
        this.executeTime = executeTime;
    }

    public Long getConditionKey() {
        return conditionKey;
    }

    public void setConditionKey(Long conditionKey) {
        this.conditionKey = conditionKey;
    }

    /**
     * An Integer wrapper, so an unset order stays null and unboxing it, for example to compare
     * orders, would throw NullPointerException.
     */
    public Integer getTriggerOrder() {
        return triggerOrder;
    }

    public void setTriggerOrder(Integer triggerOrder) {
        this.triggerOrder = triggerOrder;
    }

    /**
     * open, async and pubaction are Boolean wrappers with no default, so each may be null; using
     * one directly as a condition unboxes it and throws NullPointerException when null.
     */
    public Boolean getOpen() {
        return open;
    }

    public void setOpen(Boolean open) {
        this.open = open;
    }

    public Boolean getAsync() {
        return async;
    }

    public void setAsync(Boolean async) {
        this.async = async;
    }

    public Boolean getPubaction() {
        return pubaction;
    }

    public void setPubaction(Boolean pubaction) {
        this.pubaction = pubaction;
    }

    /**
     * customDataId is a primitive long, so an entity without custom data reads 0 instead of null.
     */
    public long getCustomDataId() {
        return customDataId;
    }

    public void setCustomDataId(long customDataId) {
        this.customDataId = customDataId;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public ActionSelectEnum getActionSelect() {
        return actionSelect;
    }

    public void setActionSelect(ActionSelectEnum actionSelect) {
        this.actionSelect = actionSelect;
    }

    /**
     * listOrder is separate from triggerOrder; both are nullable Integers set independently.
     */
    public Integer getListOrder() {
        return listOrder;
    }

    public void setListOrder(Integer listOrder) {
        this.listOrder = listOrder;
    }

    /**
     * sync starts at 0 and stays non-null unless setSync(null) is called.
     */
    public Integer getSync() {
        return sync;
    }

    public void setSync(Integer sync) {
        this.sync = sync;
    }
}
