/*
 * Carries one row of an action execution log list for display. It adds to the inherited log entity
 * a set of display strings: trigger mode, condition check, success, async, operate type, creation
 * time and tip content. It also holds the creating and operating users as user objects and a
 * free-form map of execution details. Instances are filled through the setters and read back
 * through the getters, and no method computes or converts anything.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.addactionexecutelog;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.Map;

/**
 * 动作执行日志列表返回
 */
public class ExecuteLogListResVo extends AddActionExecuteLogEntity implements Serializable {

    /**
     * Each ShowName field holds text ready for display; nothing here derives it from another
     * field, so it stays null unless set.
     */
    private String triggerMode;
    private String conditionCheckShowName;
    private String successShowName;
    private String asyncShowName;
    private WeaUser requestCreator;
    private WeaUser requestOperatorUser;
    private String operateTypename;
    private String createTimeShowName;
    private String tipContentShowName;
    /**
     * Lives in this class: the overridden accessors below read and write only this field.
     */
    private Integer executeCode;
    /**
     * Keyed by String with Object values, so callers must cast entries; the setter stores the
     * given map reference as is.
     */
    private Map<String, Object> executeLogInfo;

    public String getConditionCheckShowName() {
        return conditionCheckShowName;
    }

    public void setConditionCheckShowName(String conditionCheckShowName) {
        this.conditionCheckShowName = conditionCheckShowName;
    }

    public String getSuccessShowName() {
        return successShowName;
    }

    public void setSuccessShowName(String successShowName) {
        this.successShowName = successShowName;
    }

    public String getAsyncShowName() {
        return asyncShowName;
    }

    public void setAsyncShowName(String asyncShowName) {
        this.asyncShowName = asyncShowName;
    }

    public WeaUser getRequestCreator() {
        return requestCreator;
    }

    public void setRequestCreator(WeaUser requestCreator) {
        this.requestCreator = requestCreator;
    }

    public String getCreateTimeShowName() {
        return createTimeShowName;
    }

    public void setCreateTimeShowName(String createTimeShowName) {
        this.createTimeShowName = createTimeShowName;
    }

    public String getTipContentShowName() {
        return tipContentShowName;
    }

    public void setTipContentShowName(String tipContentShowName) {
        this.tipContentShowName = tipContentShowName;
    }

    public String getTriggerMode() {
        return triggerMode;
    }

    public void setTriggerMode(String triggerMode) {
        this.triggerMode = triggerMode;
    }

    public WeaUser getRequestOperatorUser() {
        return requestOperatorUser;
    }

    public void setRequestOperatorUser(WeaUser requestOperatorUser) {
        this.requestOperatorUser = requestOperatorUser;
    }

    public String getOperateTypename() {
        return operateTypename;
    }

    public void setOperateTypename(String operateTypename) {
        this.operateTypename = operateTypename;
    }

    /**
     * Overrides the inherited getter without calling it, so only a value stored through this
     * class's setter is returned here.
     */
    @Override
    public Integer getExecuteCode() {
        return executeCode;
    }

    @Override
    public void setExecuteCode(Integer executeCode) {
        this.executeCode = executeCode;
    }

    public Map<String, Object> getExecuteLogInfo() {
        return executeLogInfo;
    }

    public void setExecuteLogInfo(Map<String, Object> executeLogInfo) {
        this.executeLogInfo = executeLogInfo;
    }
}
