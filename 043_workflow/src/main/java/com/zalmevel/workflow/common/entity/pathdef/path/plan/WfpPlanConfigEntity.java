/*
 * Holds one timed-trigger setup for a workflow: the on/off flag, frequency, time of day, start and
 * validity dates, range settings, alert switches and scheduled job id, plus row metadata such as
 * tenant, creator and timestamps. Every field is reached through plain getters and setters, with
 * no validation between them. The ElogTransform annotations pair each field with a display name
 * and label id, and several are marked ignore. Jackson annotations shape the JSON form: both
 * timestamps are left out, and the long ids are written as strings.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.plan;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * The class-level ElogTransform ties the entity to the wfp_plan_config table name. Because the
 * class implements Serializable, each field is a primitive, a String or a LocalDateTime.
 */
@ElogTransform(tablename = "wfp_plan_config", name = "流程定时触发配置表")
public class WfpPlanConfigEntity implements Serializable {

    /**
     * This is a primitive long, so an entity that was never given an id reports 0 rather than
     * null. ToStringSerializer writes it to JSON as a string, and ApiModelProperty hides it from
     * the API model.
     */
    @ElogTransform(name = "主键id", labelId = 72639, ignore = true)
    @ApiModelProperty(hidden = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    /**
     * JsonIgnore keeps both timestamps out of JSON reading and writing, so they change only
     * through their setters.
     */
    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    @JsonIgnore
    private LocalDateTime createTime;

    @ElogTransform(name = "修改时间", labelId = 70117, ignore = true)
    @JsonIgnore
    private LocalDateTime updateTime;

    /**
     * The creator id is a primitive long that defaults to 0, and it is serialized as a JSON string
     * like the other long ids.
     */
    @ElogTransform(name = "创建人id", labelId = 79585, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;

    @ElogTransform(name = "删除类型", labelId = 70106, ignore = true)
    private int deleteType;

    /**
     * The tenant key is stored exactly as given. It stays null until set, and toString then prints
     * it as 'null'.
     */
    @ElogTransform(name = "租户key", labelId = 70107, ignore = true)
    private String tenantKey;

    @ElogTransform(name = "审批流id", labelId = 72879, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    /**
     * This flag is read as 0 or 1, the two keys that valuesKVPairs maps to label ids. The same
     * pair of keys appears on weekdayOnly and on the three alert flags.
     */
    @ElogTransform(name = "启用定时触发审批", labelId = 65830, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int isOpen;

    /**
     * frequency and frequencyStr share one display name and label id, but only frequency is marked
     * ignore. The two are set separately, and nothing here derives one from the other.
     */
    @ElogTransform(name = "频率", labelId = 65832, ignore = true)
    private String frequency;

    @ElogTransform(name = "频率", labelId = 65832)
    private String frequencyStr;

    /**
     * The time is stored as a String, and the annotations name the HH:mm:ss pattern, as in text
     * such as 08:30:00. The date fields below name the yyyy-MM-dd pattern instead.
     */
    @ElogTransform(name = "时间设置", labelId = 104741)
    @JsonFormat(pattern = "HH:mm:ss")
    @DateTimeFormat(pattern = "HH:mm:ss")
    private String timeSet;

    @ElogTransform(name = "开始日期", labelId = 65833)
    @JsonFormat(pattern = "yyyy-MM-dd")
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private String beginDate;

    @ElogTransform(name = "仅工作日", labelId = 65835, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int weekdayOnly;

    /**
     * validDate sits next to validStartDate and validEndDate, but no code links them, so setting
     * one leaves the others unchanged.
     */
    @ElogTransform(name = "范围时间", ignore = true)
    private String validDate;

    @ElogTransform(name = "有效期开始日期", labelId = 83675)
    @JsonFormat(pattern = "yyyy-MM-dd")
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private String validStartDate;

    @ElogTransform(name = "有效期结束日期", labelId = 83676)
    @JsonFormat(pattern = "yyyy-MM-dd")
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private String validEndDate;

    /**
     * rangeType, rangeValue and rangeKey are three independent fields. rangeKey is a long and goes
     * to JSON as a string.
     */
    @ElogTransform(name = "范围设置-范围类型", ignore = true)
    private int rangeType;

    @ElogTransform(name = "范围设置-范围真实值", ignore = true)
    private String rangeValue;

    @ElogTransform(name = "范围设置-范围ke", ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long rangeKey;

    /**
     * Each alert switch is its own 0/1 int, so any combination can be stored, including all three
     * off.
     */
    @ElogTransform(name = "短信提醒", labelId = 1064, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int smsAlerts;

    @ElogTransform(name = "邮件提醒", labelId = 1065, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int emailAlerts;

    @ElogTransform(name = "系统消息提醒", labelId = 107911, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int messageAlerts;

    /**
     * jobId is an int, unlike the long ids above, and it is not serialized as a string.
     */
    @ElogTransform(name = "定时任务id", ignore = true)
    private int jobId;

    @ElogTransform(name = "", ignore = true)
    private int limitCreatorRange;

    /**
     * Returns frequencyStr as it was last set, and this value is independent of getFrequency.
     */
    public String getFrequencyStr() {
        return frequencyStr;
    }

    public void setFrequencyStr(String frequencyStr) {
        this.frequencyStr = frequencyStr;
    }

    /**
     * getJobid/setJobid and getJobId/setJobId both read and write this same jobId field. A
     * bean-property tool therefore sees it under the names jobid and jobId, and a value set
     * through one pair is returned by the other.
     */
    public int getJobid() {
        return jobId;
    }

    public void setJobid(int jobId) {
        this.jobId = jobId;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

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

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getTimeSet() {
        return timeSet;
    }

    public void setTimeSet(String timeSet) {
        this.timeSet = timeSet;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getValidStartDate() {
        return validStartDate;
    }

    public void setValidStartDate(String validStartDate) {
        this.validStartDate = validStartDate;
    }

    public String getValidEndDate() {
        return validEndDate;
    }

    public void setValidEndDate(String validEndDate) {
        this.validEndDate = validEndDate;
    }

    public int getRangeType() {
        return rangeType;
    }

    public void setRangeType(int rangeType) {
        this.rangeType = rangeType;
    }

    public String getRangeValue() {
        return rangeValue;
    }

    public void setRangeValue(String rangeValue) {
        this.rangeValue = rangeValue;
    }

    public long getRangeKey() {
        return rangeKey;
    }

    public void setRangeKey(long rangeKey) {
        this.rangeKey = rangeKey;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public int getWeekdayOnly() {
        return weekdayOnly;
    }

    public void setWeekdayOnly(int weekdayOnly) {
        this.weekdayOnly = weekdayOnly;
    }

    public int getSmsAlerts() {
        return smsAlerts;
    }

    public void setSmsAlerts(int smsAlerts) {
        this.smsAlerts = smsAlerts;
    }

    public int getEmailAlerts() {
        return emailAlerts;
    }

    public void setEmailAlerts(int emailAlerts) {
        this.emailAlerts = emailAlerts;
    }

    public int getMessageAlerts() {
        return messageAlerts;
    }

    public void setMessageAlerts(int messageAlerts) {
        this.messageAlerts = messageAlerts;
    }

    public int getJobId() {
        return jobId;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    public int getLimitCreatorRange() {
        return limitCreatorRange;
    }

    public void setLimitCreatorRange(int limitCreatorRange) {
        this.limitCreatorRange = limitCreatorRange;
    }

    /**
     * Builds a one-line dump of every field except frequencyStr, quoting String values. A null
     * String prints as 'null', for example tenantKey='null', and unset primitive fields print 0.
     */
    @Override
    public String toString() {
        return "WfpPlanConfigEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", workflowId=" + workflowId +
                ", isOpen=" + isOpen +
                ", frequency='" + frequency + '\'' +
                ", timeSet='" + timeSet + '\'' +
                ", beginDate='" + beginDate + '\'' +
                ", weekdayOnly=" + weekdayOnly +
                ", validDate='" + validDate + '\'' +
                ", validStartDate='" + validStartDate + '\'' +
                ", validEndDate='" + validEndDate + '\'' +
                ", rangeType=" + rangeType +
                ", rangeValue='" + rangeValue + '\'' +
                ", rangeKey=" + rangeKey +
                ", smsAlerts=" + smsAlerts +
                ", emailAlerts=" + emailAlerts +
                ", messageAlerts=" + messageAlerts +
                ", jobId=" + jobId +
                ", limitCreatorRange=" + limitCreatorRange +
                '}';
    }
}
