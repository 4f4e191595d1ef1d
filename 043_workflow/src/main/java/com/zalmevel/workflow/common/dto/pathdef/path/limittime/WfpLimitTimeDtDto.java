/*
 * Describes one reminder entry of a node timeout setting. It records when to remind relative to
 * the deadline, whether and how often to repeat, how to notify, and an optional workflow to create
 * along with its applicant. Beyond the accessors it holds only equals and hashCode, which cover
 * the same nineteen fields and leave out remindName, createTime, updateTime and creator.
 * LimitTimeConfigDto.getUniqueKey appends this class's hashCode for each entry, so only the fields
 * that hashCode lists can change that key.
 */
package com.zalmevel.workflow.common.dto.pathdef.path.limittime;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Objects;

/**
 * 流程超时提醒设置
 */
public class WfpLimitTimeDtDto implements Serializable {

    private long id;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    private long creator;

    /**
     * Defaults to 0 and is compared in equals and hashCode, so marking an entry deleted changes
     * both its identity and any key built from it.
     */
    private int deleteType = 0;

    private String tenantKey;

    /**
     * 节点超时设置id
     */
    private long mainid;

    /**
     * 流程id
     */
    private long workflowid;

    /**
     * 提醒事宜
     */
    private String remindName;

    /**
     * 提醒设置
     */
    private int beforeOrAfter;

    /**
     * 提醒天数
     */
    private int remindDay;

    /**
     * 提醒小时
     */
    private int remindHour;

    /**
     * 提醒分钟
     */
    private int remindMinute;

    /**
     * 是否重复提醒
     */
    private int iscycle;

    /**
     * 重复天数设置
     */
    private int cycleday;

    /**
     * 重复小时设置
     */
    private int cyclehour;

    /**
     * 重复分钟设置
     */
    private int cycleminute;

    /**
     * 提醒方式，逗号分隔，wf_prop_notice_type_set表id
     */
    private String remindtype;

    /**
     * 提醒匹配id（wfp_path_reminder_mapping表id）
     */
    private long reminderMappingId;

    /**
     * 提醒要创建对应的流程 wf_flow表id
     */
    private long customWorkflowid;

    /**
     * 自定义创建流程申请人处理，0：本人；1：当前节点经办人；
     */
    private int customWorkflowCreatorType;

    /**
     * 自定义创建流程指定申请人，存在人员字段人员才填写，存放wfp_path_user中bank_key=field的对象id
     */
    private long customWorkflowCreatorObjid;

    /**
     * 字段映射id
     */
    private long fieldMappingId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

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
     * No code here fills mainid or workflowid from the owning LimitTimeConfigDto; both are set
     * only through their setters.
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
     * beforeOrAfter is a bare int with no check, so any value is kept. It takes part in equality,
     * as remindDay, remindHour and remindMinute do.
     */
    public int getBeforeOrAfter() {
        return beforeOrAfter;
    }

    public void setBeforeOrAfter(int beforeOrAfter) {
        this.beforeOrAfter = beforeOrAfter;
    }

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
     * iscycle and the three cycle fields are stored independently. Whatever iscycle holds, the
     * cycle day, hour and minute keep their values and still affect equality.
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

    public String getRemindtype() {
        return remindtype;
    }

    /**
     * remindtype is compared as a whole string, so "1,2" and "2,1" make different entries even
     * though they list the same ids.
     */
    public void setRemindtype(String remindtype) {
        this.remindtype = remindtype;
    }

    public long getReminderMappingId() {
        return reminderMappingId;
    }

    public void setReminderMappingId(long reminderMappingId) {
        this.reminderMappingId = reminderMappingId;
    }

    public long getCustomWorkflowid() {
        return customWorkflowid;
    }

    public void setCustomWorkflowid(long customWorkflowid) {
        this.customWorkflowid = customWorkflowid;
    }

    public int getCustomWorkflowCreatorType() {
        return customWorkflowCreatorType;
    }

    /**
     * customWorkflowCreatorType and customWorkflowCreatorObjid are stored side by side with no
     * cross-check. The object id is kept and compared whatever the type holds.
     */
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

    @Override
    public int hashCode() {
        // Lists the same nineteen fields that equals compares, so the contract holds. remindName
        // and the audit fields are absent here too, so renaming a reminder leaves both its hash
        // and the owning config's unique key unchanged.
        return Objects.hash(id, deleteType, tenantKey, mainid, workflowid, beforeOrAfter, remindDay, remindHour, remindMinute, iscycle, cycleday, cyclehour, cycleminute, remindtype, reminderMappingId, customWorkflowid, customWorkflowCreatorType, customWorkflowCreatorObjid, fieldMappingId);
    }

    /**
     * remindtype and tenantKey are the only reference fields compared. Objects.equals lets two
     * nulls match. All other comparisons are on primitives. remindName and the audit fields take
     * no part, so two reminders differing only in name are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WfpLimitTimeDtDto that = (WfpLimitTimeDtDto) o;
        return id == that.id && deleteType == that.deleteType && mainid == that.mainid && workflowid == that.workflowid && beforeOrAfter == that.beforeOrAfter && remindDay == that.remindDay && remindHour == that.remindHour && remindMinute == that.remindMinute && iscycle == that.iscycle && cycleday == that.cycleday && cyclehour == that.cyclehour && cycleminute == that.cycleminute && reminderMappingId == that.reminderMappingId && customWorkflowid == that.customWorkflowid && customWorkflowCreatorType == that.customWorkflowCreatorType && customWorkflowCreatorObjid == that.customWorkflowCreatorObjid && fieldMappingId == that.fieldMappingId && Objects.equals(remindtype, that.remindtype) && Objects.equals(tenantKey, that.tenantKey);
    }
}
