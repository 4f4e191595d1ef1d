/*
 * Carries the parameters of the no-disturb settings screen between layers: the records and users a
 * change targets, the tenant, and the reminder rules, such as timed or count-based reminders,
 * frequency, ways, time of day, start date and a weekday-only switch. It is a plain mutable bean
 * with one getter and one setter per field. The setters store what they get without checks or
 * conversion, so a caller reading any field must cope with null. Yes/no style options are held as
 * Integer rather than boolean, so an unset option stays null instead of becoming zero.
 */
package com.zalmevel.workflow.common.dto.list.nodisturb;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;

/**
 * <p> 设置界面参数相关
 **/
public class WflNoDisturbSetDto implements Serializable {

    /**
     * 主键id列表
     */
    private List<Long> idList;
    /**
     * Holds several users at once, kept next to the single userId below; nothing in this class
     * ties the two together, so both, either or neither may be set.
     */
    private List<Long> userIdList;

    /**
     * 用户id
     */
    private Long userId;

    /**
     * 租户key
     */
    private String tenantKey;

    /**
     * 是否启用定时提醒
     */
    private Integer remindByTimed;

    /**
     * 是否定量提醒
     */
    private Integer remindByQuantitive;

    /**
     * 定量提醒的数量
     */
    private Integer quantitiveNum;


    /**
     * 模块类型
     */
    private Integer moduleType;

    /**
     * 删除类型
     */
    private Integer deleteType;

    /**
     * 同时启用汇总审批
     */
    private Integer openSummaryFlow;

    /**
     * 高级模式
     */
    private Integer advancedMode;

    /**
     * 仅工作日提醒
     */
    private Integer weekdayOnly;

    /**
     * 时间设置 定时提醒
     */
    private LocalTime remindTimeSet;

    /**
     * 提醒频率
     */
    private String remindFrequency;

    /**
     * 提醒方式
     */
    private String remindWays;

    /**
     * 操作类型
     */
    private String operateType;

    /**
     * Holds a date only, with no time of day or zone; the time of a timed reminder is kept
     * separately in remindTimeSet.
     */
    private LocalDate remindStartDate;

    /**
     * This is a local date-time with no zone or offset, so comparing it with values produced in
     * another zone gives wrong orderings.
     */
    private LocalDateTime updateTime;

    public List<Long> getIdList() {
        return idList;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list are seen through
     * getIdList.
     */
    public void setIdList(List<Long> idList) {
        this.idList = idList;
    }

    public List<Long> getUserIdList() {
        return userIdList;
    }

    public void setUserIdList(List<Long> userIdList) {
        this.userIdList = userIdList;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * Returns the boxed flag as stored; comparing it directly with an int unboxes it and throws
     * NullPointerException when the flag was never set.
     */
    public Integer getRemindByTimed() {
        return remindByTimed;
    }

    public void setRemindByTimed(Integer remindByTimed) {
        this.remindByTimed = remindByTimed;
    }

    public Integer getModuleType() {
        return moduleType;
    }

    public void setModuleType(Integer moduleType) {
        this.moduleType = moduleType;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public Integer getOpenSummaryFlow() {
        return openSummaryFlow;
    }

    public void setOpenSummaryFlow(Integer openSummaryFlow) {
        this.openSummaryFlow = openSummaryFlow;
    }

    public Integer getAdvancedMode() {
        return advancedMode;
    }

    public void setAdvancedMode(Integer advancedMode) {
        this.advancedMode = advancedMode;
    }

    public Integer getRemindByQuantitive() {
        return remindByQuantitive;
    }

    public void setRemindByQuantitive(Integer remindByQuantitive) {
        this.remindByQuantitive = remindByQuantitive;
    }

    public Integer getQuantitiveNum() {
        return quantitiveNum;
    }

    public void setQuantitiveNum(Integer quantitiveNum) {
        this.quantitiveNum = quantitiveNum;
    }

    public Integer getWeekdayOnly() {
        return weekdayOnly;
    }

    public void setWeekdayOnly(Integer weekdayOnly) {
        this.weekdayOnly = weekdayOnly;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public LocalTime getRemindTimeSet() {
        return remindTimeSet;
    }

    public void setRemindTimeSet(LocalTime remindTimeSet) {
        this.remindTimeSet = remindTimeSet;
    }

    public String getRemindFrequency() {
        return remindFrequency;
    }

    public void setRemindFrequency(String remindFrequency) {
        this.remindFrequency = remindFrequency;
    }

    public String getRemindWays() {
        return remindWays;
    }

    public void setRemindWays(String remindWays) {
        this.remindWays = remindWays;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public LocalDate getRemindStartDate() {
        return remindStartDate;
    }

    public void setRemindStartDate(LocalDate remindStartDate) {
        this.remindStartDate = remindStartDate;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }
}
