/*
 * Untagged, mutable holder for the same reminder settings as WfpLimitTimeDt, with one extra field,
 * remindContentMappingId. It carries no ElogTransform or Jackson annotations and does not
 * implement Serializable, so every long id, including id and workflowid, goes to JSON as a number
 * and the two LocalDateTime fields follow whatever ObjectMapper configuration is used. Each
 * accessor simply reads or writes its field.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.limittime;

import java.time.LocalDateTime;

/**
 * Field names, types, order and default values match WfpLimitTimeDt, so the two line up field by
 * field except for remindContentMappingId.
 */
public class WfpLimitTimeDtConfigEntity {
    /**
     * 主键
     */
    private long id;

    /**
     * 创建时间
     */
    private java.time.LocalDateTime createTime;

    /**
     * 修改时间
     */
    private java.time.LocalDateTime updateTime;

    /**
     * 创建人
     */
    private long creator;

    /**
     * 删除类型
     */
    private int deleteType =0;

    /**
     * 租户key
     */
    private String tenantKey;


    /**
     * 限时节点id
     */
    private long mainid;

    /**
     * 流程id
     */
    private long workflowid;

    /**
     * 提醒名称
     */
    private String remindName;

    /**
     * 限时提醒类型-超时提醒
     */
    private int beforeOrAfter;

    /**
     * 限时提醒时间-天
     */
    private int remindDay;

    /**
     * 限时提醒时间-小时
     */
    private int remindHour;

    /**
     * 限时提醒时间-分钟
     */
    private int remindMinute;

    /**
     * 是否重复提醒
     */
    private int iscycle;

    /**
     * 重复提醒周期-天
     */
    private int cycleday;

    /**
     * 重复提醒周期-小时
     */
    private int cyclehour;

    /**
     * 重复提醒周期-分钟
     */
    private int cycleminute;

    /**
     * 提醒方式
     */
    private String remindtype;

    /**
     * 提醒人操作组id
     */
    private long reminderMappingId;

    /**
     * 提醒内容映射id
     */
    private long remindContentMappingId;
    /**
     * 自定义审批提醒workflowid
     */
    private long customWorkflowid;
    /**
     * 自定义提醒审批的发起人类型
     */
    private int customWorkflowCreatorType;
    /**
     * 自定义提醒审批的发起人对象id
     */
    private long customWorkflowCreatorObjid;

    /**
     * 字段映射id
     */
    private long fieldMappingId;

    /**
     * id is a plain long here, so 42 goes to JSON as the number 42, not the string "42" that
     * WfpLimitTimeDt produces.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * No per-field serializer, so the JSON shape of createTime and updateTime depends on the
     * ObjectMapper's date settings and registered modules.
     */
    public java.time.LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(java.time.LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public java.time.LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(java.time.LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    /**
     * Starts at 0 from its initializer; the other numeric fields start at 0 only by Java default.
     */
    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * mainid and workflowid are stored as given; no check here relates the two.
     */
    public long getMainid() {
        return mainid;
    }

    public void setMainid(long mainid) {
        this.mainid = mainid;
    }

    public long getWorkflowid() {
        return workflowid;
    }

    public void setWorkflowid(long workflowid) {
        this.workflowid = workflowid;
    }

    public String getRemindName() {
        return remindName;
    }

    public void setRemindName(String remindName) {
        this.remindName = remindName;
    }

    /**
     * Any int is accepted; this class declares no set of allowed codes.
     */
    public int getBeforeOrAfter() {
        return beforeOrAfter;
    }

    public void setBeforeOrAfter(int beforeOrAfter) {
        this.beforeOrAfter = beforeOrAfter;
    }

    /**
     * Day, hour and minute parts are independent: remindMinute 90 stays 90 and is not split into 1
     * hour 30 minutes.
     */
    public int getRemindDay() {
        return remindDay;
    }

    public void setRemindDay(int remindDay) {
        this.remindDay = remindDay;
    }

    public int getRemindHour() {
        return remindHour;
    }

    public void setRemindHour(int remindHour) {
        this.remindHour = remindHour;
    }

    public int getRemindMinute() {
        return remindMinute;
    }

    public void setRemindMinute(int remindMinute) {
        this.remindMinute = remindMinute;
    }

    /**
     * The flag and the cycle day, hour and minute fields are set separately; setting iscycle to 0
     * leaves the cycle values as they were.
     */
    public int getIscycle() {
        return iscycle;
    }

    public void setIscycle(int iscycle) {
        this.iscycle = iscycle;
    }

    public int getCycleday() {
        return cycleday;
    }

    public void setCycleday(int cycleday) {
        this.cycleday = cycleday;
    }

    public int getCyclehour() {
        return cyclehour;
    }

    public void setCyclehour(int cyclehour) {
        this.cyclehour = cyclehour;
    }

    public int getCycleminute() {
        return cycleminute;
    }

    public void setCycleminute(int cycleminute) {
        this.cycleminute = cycleminute;
    }

    /**
     * Stored as a raw String; null until set.
     */
    public String getRemindtype() {
        return remindtype;
    }

    public void setRemindtype(String remindtype) {
        this.remindtype = remindtype;
    }

    public long getReminderMappingId() {
        return reminderMappingId;
    }

    public void setReminderMappingId(long reminderMappingId) {
        this.reminderMappingId = reminderMappingId;
    }

    /**
     * The one field with no match in WfpLimitTimeDt, so a copy built from that type's fields alone
     * has nothing to fill it with and leaves it at 0.
     */
    public long getRemindContentMappingId() {
        return remindContentMappingId;
    }

    public void setRemindContentMappingId(long remindContentMappingId) {
        this.remindContentMappingId = remindContentMappingId;
    }

    public long getCustomWorkflowid() {
        return customWorkflowid;
    }

    public void setCustomWorkflowid(long customWorkflowid) {
        this.customWorkflowid = customWorkflowid;
    }

    /**
     * Any int is stored; the creator object id kept by setCustomWorkflowCreatorObjid is
     * independent of it.
     */
    public int getCustomWorkflowCreatorType() {
        return customWorkflowCreatorType;
    }

    public void setCustomWorkflowCreatorType(int customWorkflowCreatorType) {
        this.customWorkflowCreatorType = customWorkflowCreatorType;
    }

    public long getFieldMappingId() {
        return fieldMappingId;
    }

    public void setFieldMappingId(long fieldMappingId) {
        this.fieldMappingId = fieldMappingId;
    }

    public long getCustomWorkflowCreatorObjid() {
        return customWorkflowCreatorObjid;
    }

    public void setCustomWorkflowCreatorObjid(long customWorkflowCreatorObjid) {
        this.customWorkflowCreatorObjid = customWorkflowCreatorObjid;
    }
}
