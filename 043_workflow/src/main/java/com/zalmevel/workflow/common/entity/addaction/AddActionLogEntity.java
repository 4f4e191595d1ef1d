/*
 * Describes one additional operation as written to the operation log, with ElogTransform names and
 * label ids on the class, which names the wfp_add_action table, and on each field. It does not
 * extend BaseEntity and keeps its own primitive id. Besides the operation fields it carries the
 * field-mapping columns (target, first and second field, operator, date rule) and a custom button
 * id and name. Its three Boolean flags start false and their setters turn null into false, so
 * those getters never return null.
 */
package com.zalmevel.workflow.common.entity.addaction;

import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.addaction.AddActionTypeEnum;
import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;

import java.io.Serializable;

/**
 * 附加操作日志
 */
@ElogTransform(tablename = "wfp_add_action", name = "附加操作日志表", labelId = 226664)
public class AddActionLogEntity implements Serializable {

    /**
     * A primitive long, so an unset log entry has id 0; this class has none of the BaseEntity
     * tenant, creator or time fields.
     */
    @ElogTransform(name = "目标节点id", labelId = 70379, ignore = true)
    private long id;

    @Deprecated
    @ElogTransform(name = "目标对象名称", labelId = 228553, ignore = true)
    private String targetName;

    /**
     * valuesKVPairs is a JSON object keyed by TriggerTypeEnum constant names, each paired with a
     * numeric string; a trigger constant without a key here has no entry in that map.
     */
    @ElogTransform(name = "触发时机", labelId = 217527, valuesKVPairs = "{\"CREATE\":\"158712\",\"PRE\":\"102086\",\"AFTER\":\"102087\",\"DELETE\":\"117724\",\"LINK\":\"110\",\"SAVE\":\"161008\",\"REVERT\":\"161009\",\"APPROVE\":\"243641\",\"CUSTOM_MENU\":\"279381\"}")
    private TriggerTypeEnum triggerType;

    @ElogTransform(name = "附加操作名称", labelId = 95343)
    private String actionName;

    @ElogTransform(name = "节点/出口名称", labelId = 226653)
    private String objName;

    /**
     * Keyed by AddActionTypeEnum constant names in the same way, with three keys: FIELD_MAPPING,
     * ACTION_FLOW and INTERNAL_ACTION.
     */
    @ElogTransform(name = "附加操作类型", labelId = 226654, valuesKVPairs = "{\"FIELD_MAPPING\":\"226665\",\"ACTION_FLOW\":\"102072\",\"INTERNAL_ACTION\":\"226666\"}")
    private AddActionTypeEnum actionType;

    /**
     * Unlike AddActionEntity, no ToStringSerializer is applied, so if Jackson writes this object,
     * actionId and conditionKey come out as JSON numbers.
     */
    @ElogTransform(name = "附加操作id/动作流id", labelId = 226663)
    private Long actionId;

    @ElogTransform(name = "执行时间", labelId = 30714)
    private String executeTime;

    @ElogTransform(name = "执行条件", labelId = 139039)
    private Long conditionKey;

    /**
     * The keys "false" and "true" match Boolean.toString, and async and pubaction below use the
     * same two numeric strings.
     */
    @ElogTransform(name = "是否启用", labelId = 65295, valuesKVPairs = "{\"false\":\"58950\",\"true\":\"58951\"}")
    private Boolean open = false;

    @ElogTransform(name = "是否异步", labelId = 226656, valuesKVPairs = "{\"false\":\"58950\",\"true\":\"58951\"}")
    private Boolean async = false;

    @ElogTransform(name = "是否公共", labelId = 226657, valuesKVPairs = "{\"false\":\"58950\",\"true\":\"58951\"}")
    private Boolean pubaction = false;

    @ElogTransform(name = "自定义参数id", labelId = 226658)
    private long customDataId;

    @ElogTransform(name = "触发类型", labelId = 53550)
    private String eventType;

    /**
     * targetField, firstField and secondField are nullable Long ids, set independently of
     * actionType.
     */
    @ElogTransform(name = "目标字段", labelId = 118559)
    private Long targetField;

    @ElogTransform(name = "第一字段", labelId = 226659)
    private Long firstField;

    @ElogTransform(name = "第二字段", labelId = 226660)
    private Long secondField;

    @ElogTransform(name = "运算符", labelId = 226661)
    private String operation;

    @ElogTransform(name = "日期附加规则", labelId = 226662)
    private String dateRule;

    ////////////////////自定义按钮
    @ElogTransform(name = "自定义按钮id", labelId = 226662)
    private Long menuId;

    /**
     * 自定义按钮名称
     */
    @ElogTransform(name = "自定义按钮名称", labelId = 64912)
    private String menuName;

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

    public Boolean getOpen() {
        return open;
    }

    /**
     * Maps null to false so the field keeps its false default: setOpen(null) leaves false, and
     * setOpen(true) stores true.
     */
    public void setOpen(Boolean open) {
        if (open == null){
            this.open = false;
        }else {
            this.open = open;
        }
    }

    public Boolean getAsync() {
        return async;
    }

    /**
     * Uses the same null-to-false rule as setOpen, so a missing async value is logged as false.
     */
    public void setAsync(Boolean async) {
        if (async == null){
            this.async = false;
        }else {
            this.async = async;
        }
    }

    public Boolean getPubaction() {
        return pubaction;
    }

    /**
     * Uses the same null-to-false rule, so pubaction is false whenever the caller passes null.
     */
    public void setPubaction(Boolean pubaction) {
        if (pubaction == null){
            this.pubaction = false;
        }else {
            this.pubaction = pubaction;
        }
    }

    /**
     * customDataId is a primitive long and reads 0 when never set.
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

    public Long getTargetField() {
        return targetField;
    }

    public void setTargetField(Long targetField) {
        this.targetField = targetField;
    }

    public Long getFirstField() {
        return firstField;
    }

    public void setFirstField(Long firstField) {
        this.firstField = firstField;
    }

    public Long getSecondField() {
        return secondField;
    }

    public void setSecondField(Long secondField) {
        this.secondField = secondField;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getDateRule() {
        return dateRule;
    }

    public void setDateRule(String dateRule) {
        this.dateRule = dateRule;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getObjName() {
        return objName;
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }

    /**
     * menuId and menuName describe a custom button and are null unless set.
     */
    public Long getMenuId() {
        return menuId;
    }

    public void setMenuId(Long menuId) {
        this.menuId = menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }
}
