/*
 * Describes one additional operation row in a data list result: its id, name, execution times,
 * enabled and async switches, line order, operation type and id, condition and date rule, plus a
 * field-mapping result or an action data map. The members are plain fields exposed through getters
 * and setters, and Jackson writes the ids through ToStringSerializer.
 */
package com.zalmevel.workflow.common.entity.addaction;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.util.List;
import java.util.Map;

/**
 * @Description: 附加操作数据列表返回结果
 */
public class AddActionDataResult {

    /**
     * 主键id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    /**
     * 操作名称
     */
    private String actionName;

    /**
     * 执行时间
     */
    private List<String> executeTime;

    /**
     * 是否启用
     */
    private boolean open;

    /**
     * 是否异步
     */
    private boolean async;

    /**
     * 线条执行顺序
     */
    private int order;

    /**
     * 操作类型 -1：字段赋值 0：集成中心 1：自定义接口 2：动作流
     */
    private int actionType;

    /**
     * 自定义/动作流Id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long actionId;

    /**
     * dateRuleStr, conditionKey and hasRule are set independently; nothing here keeps hasRule in
     * step with whether a condition or date rule is present.
     */
    private String dateRuleStr;

    /**
     * A nullable Long written as a JSON string, whereas id and actionId are primitives whose unset
     * value 0 is written as "0".
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long conditionKey;

    private boolean hasRule;

    /**
     * 字段赋值结果
     */
    private AddActionResult fieldMappingData;

    /**
     * 附加操作的动作流/自定义接口结果
     */
    private Map<String, Object> actionData;

    /**
     * 是否公共的
     */
    private boolean pubAction;

    /**
     * A plain String here, while AddActionEntity keeps its trigger type as a TriggerTypeEnum.
     */
    private String triggerType;

    /**
     * 触发编号
     */
    private String esbName;

    /**
     * 附加操作-自定义操作Id(actionID)名称
     */
    private String customName;

    /**
     * 控制前端用
     * 1:集成
     * 0:自定义按钮
     * -1:自定义接口
     */
    private int actionSelect;

    /**
     * Starts at 0 rather than null, and syncTime starts as an empty string, so both carry a value
     * in JSON even when never set.
     */
    private Integer sync = 0;

    private String syncTime = "";

    /**
     * id is a primitive long, so a row built without one has id 0.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public List<String> getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(List<String> executeTime) {
        this.executeTime = executeTime;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public long getActionId() {
        return actionId;
    }

    public void setActionId(long actionId) {
        this.actionId = actionId;
    }

    /**
     * Nothing here ties this to actionType, so callers decide which of fieldMappingData and
     * actionData to fill.
     */
    public AddActionResult getFieldMappingData() {
        return fieldMappingData;
    }

    public void setFieldMappingData(AddActionResult fieldMappingData) {
        this.fieldMappingData = fieldMappingData;
    }

    public Map<String, Object> getActionData() {
        return actionData;
    }

    public void setActionData(Map<String, Object> actionData) {
        this.actionData = actionData;
    }

    /**
     * getAsync and isAsync both return the async field, so callers using either naming style read
     * the same value.
     */
    public boolean getAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public boolean isAsync() {
        return async;
    }

    public String getDateRuleStr() {
        return dateRuleStr;
    }

    public void setDateRuleStr(String dateRuleStr) {
        this.dateRuleStr = dateRuleStr;
    }

    public Long getConditionKey() {
        return conditionKey;
    }

    public void setConditionKey(Long conditionKey) {
        this.conditionKey = conditionKey;
    }

    public boolean isPubAction() {
        return pubAction;
    }

    public void setPubAction(boolean pubAction) {
        this.pubAction = pubAction;
    }

    public String getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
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

    /**
     * A primitive int, so an unset value is 0, which the field comment lists as the custom button.
     */
    public int getActionSelect() {
        return actionSelect;
    }

    public void setActionSelect(int actionSelect) {
        this.actionSelect = actionSelect;
    }

    public Integer getSync() {
        return sync;
    }

    public void setSync(Integer sync) {
        this.sync = sync;
    }

    public String getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(String syncTime) {
        this.syncTime = syncTime;
    }

    public boolean isHasRule() {
        return hasRule;
    }

    public void setHasRule(boolean hasRule) {
        this.hasRule = hasRule;
    }
}
