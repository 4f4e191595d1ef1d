/*
 * Describes one to-do reminder schedule within a tenant: how often and when it fires, which
 * channels and texts it uses, and which workflows it covers. All state lives in plain fields read
 * and written through getter and setter pairs, with no validation or derived values. Any
 * consistency between the frequency type and the day, week and month fields therefore rests with
 * the code that fills the object. toString renders every field that has accessors into a single
 * line for logging.
 */
package com.zalmevel.workflow.common.dto.list.schedule;

import com.zalmevel.common.i18n.bean.MultilangsetBean;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;
import java.util.Map;

/**
 * 待办提醒dto
 */
public class WflScheduleDto implements Serializable {

    /**
     * A fixed serialVersionUID lets serialized copies survive compatible edits; bump it only when
     * old forms must no longer deserialize.
     */
    private static final long serialVersionUID = 5381438445853469481L;

    /**
     * tenantKey and taskKey are plain strings with no format check, and they stay null until set.
     */
    private String tenantKey;

    private String taskKey;
    private String scheduleType;

    /**
     * This field is null until set. It is a LocalDateTime, which carries no zone, so its meaning
     * depends on the zone assumed by the code that fills it.
     */
    private LocalDateTime configUpdateTime;

    /**
     * All frequency and day selectors are primitive ints that default to 0, so an unset selector
     * cannot be told apart from a stored 0. Nothing here enforces which selectors apply for a
     * given remindFrequencyType.
     */
    private int remindFrequencyType;
    private int remindDay;
    private int remindWeek;
    private int remindWeekDay;
    private int remindMonth;
    private int remindMonthType;
    private int remindMonthDay;
    private int remindMonthWeekType;
    private int remindMonthWeekDay;
    /**
     * Unlike the int selectors above, remindTime and remindStartDate are null until set, so
     * readers must handle null before combining them into a date-time.
     */
    private LocalTime remindTime;
    private LocalDate remindStartDate;
    private boolean remindOnlyWeekdays;

    // 站内信提醒
    private boolean msgRemind;
    // 邮件提醒
    private boolean emailRemind;
    // 站内信提醒内容
    private String msgRemindContent;
    // 邮件提醒内容
    private Map<Integer, MultilangsetBean> emailRemindContent;

    // 提醒的流程类型
    private int remindWorkflowType;
    // 部分流程类型需要后续关联流程
    private List<Long> remindWorkflowList;

    private int module;

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public void setTaskKey(String taskKey) {
        this.taskKey = taskKey;
    }

    public LocalDateTime getConfigUpdateTime() {
        return configUpdateTime;
    }

    public void setConfigUpdateTime(LocalDateTime configUpdateTime) {
        this.configUpdateTime = configUpdateTime;
    }

    public int getRemindFrequencyType() {
        return remindFrequencyType;
    }

    /**
     * Accepts any int with no range check, as every int setter here does.
     */
    public void setRemindFrequencyType(int remindFrequencyType) {
        this.remindFrequencyType = remindFrequencyType;
    }

    public int getRemindDay() {
        return remindDay;
    }

    public void setRemindDay(int remindDay) {
        this.remindDay = remindDay;
    }

    public int getRemindWeek() {
        return remindWeek;
    }

    public void setRemindWeek(int remindWeek) {
        this.remindWeek = remindWeek;
    }

    public int getRemindWeekDay() {
        return remindWeekDay;
    }

    public void setRemindWeekDay(int remindWeekDay) {
        this.remindWeekDay = remindWeekDay;
    }

    public int getRemindMonth() {
        return remindMonth;
    }

    public void setRemindMonth(int remindMonth) {
        this.remindMonth = remindMonth;
    }

    public int getRemindMonthType() {
        return remindMonthType;
    }

    public void setRemindMonthType(int remindMonthType) {
        this.remindMonthType = remindMonthType;
    }

    public int getRemindMonthDay() {
        return remindMonthDay;
    }

    public void setRemindMonthDay(int remindMonthDay) {
        this.remindMonthDay = remindMonthDay;
    }

    public int getRemindMonthWeekType() {
        return remindMonthWeekType;
    }

    public void setRemindMonthWeekType(int remindMonthWeekType) {
        this.remindMonthWeekType = remindMonthWeekType;
    }

    public int getRemindMonthWeekDay() {
        return remindMonthWeekDay;
    }

    public void setRemindMonthWeekDay(int remindMonthWeekDay) {
        this.remindMonthWeekDay = remindMonthWeekDay;
    }

    public LocalTime getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(LocalTime remindTime) {
        this.remindTime = remindTime;
    }

    public LocalDate getRemindStartDate() {
        return remindStartDate;
    }

    public void setRemindStartDate(LocalDate remindStartDate) {
        this.remindStartDate = remindStartDate;
    }

    public boolean isRemindOnlyWeekdays() {
        return remindOnlyWeekdays;
    }

    public void setRemindOnlyWeekdays(boolean remindOnlyWeekdays) {
        this.remindOnlyWeekdays = remindOnlyWeekdays;
    }

    public boolean isMsgRemind() {
        return msgRemind;
    }

    public void setMsgRemind(boolean msgRemind) {
        this.msgRemind = msgRemind;
    }

    public boolean isEmailRemind() {
        return emailRemind;
    }

    public void setEmailRemind(boolean emailRemind) {
        this.emailRemind = emailRemind;
    }

    public String getMsgRemindContent() {
        return msgRemindContent;
    }

    public void setMsgRemindContent(String msgRemindContent) {
        this.msgRemindContent = msgRemindContent;
    }

    public Map<Integer, MultilangsetBean> getEmailRemindContent() {
        return emailRemindContent;
    }

    public void setEmailRemindContent(Map<Integer, MultilangsetBean> emailRemindContent) {
        this.emailRemindContent = emailRemindContent;
    }

    public int getRemindWorkflowType() {
        return remindWorkflowType;
    }

    public void setRemindWorkflowType(int remindWorkflowType) {
        this.remindWorkflowType = remindWorkflowType;
    }

    public List<Long> getRemindWorkflowList() {
        return remindWorkflowList;
    }

    public void setRemindWorkflowList(List<Long> remindWorkflowList) {
        this.remindWorkflowList = remindWorkflowList;
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    @Override
    public String toString() {
        // Builds one line from the accessor-backed fields. String fields and emailRemindContent
        // are wrapped in single quotes, while maps, lists and dates print through their own
        // toString. Null fields print as null.
        return "RequestTodoRemindDto{" +
                "tenantKey='" + tenantKey + '\'' +
                ", taskKey='" + taskKey + '\'' +
                ", configUpdateTime=" + configUpdateTime +
                ", remindFrequencyType=" + remindFrequencyType +
                ", remindDay=" + remindDay +
                ", remindWeek=" + remindWeek +
                ", remindWeekDay=" + remindWeekDay +
                ", remindMonth=" + remindMonth +
                ", remindMonthType=" + remindMonthType +
                ", remindMonthDay=" + remindMonthDay +
                ", remindMonthWeekType=" + remindMonthWeekType +
                ", remindMonthWeekDay=" + remindMonthWeekDay +
                ", remindTime=" + remindTime +
                ", remindStartDate=" + remindStartDate +
                ", remindOnlyWeekdays=" + remindOnlyWeekdays +
                ", msgRemind=" + msgRemind +
                ", emailRemind=" + emailRemind +
                ", msgRemindContent='" + msgRemindContent + '\'' +
                ", emailRemindContent='" + emailRemindContent + '\'' +
                ", remindWorkflowType=" + remindWorkflowType +
                ", remindWorkflowList=" + remindWorkflowList +
                ", module=" + module +
                '}';
    }
}
