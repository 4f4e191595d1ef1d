/*
 * Maps one row of the wfl_no_disturb_set table through the MyBatis-Plus TableName annotation,
 * holding a user's no-disturb reminder settings as a serializable bean with only getters and
 * setters. The fields form two reminder modes, timed and quantitative, each switched by its own
 * Integer flag and each with its own parameters, plus delivery channels, weekday and start-date
 * limits and an advanced-mode switch. Jackson annotations fix how ids and the java.time fields
 * appear in JSON. Nothing here checks that a disabled mode's parameters are empty or that an
 * enabled mode has them filled.
 */
package com.zalmevel.workflow.common.entity.list.nodisturb;

import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateDeserializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateSerializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalTimeSerializer;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

/**
 * <p>
 * 流程免打扰设定表
 * </p>
 *
 */
@TableName("wfl_no_disturb_set")
public class WflNoDisturbSetEntity implements Serializable {

    /**
     * Explicit serialization stamp; serialized instances stay readable only while this value is
     * unchanged.
     */
    private static final long serialVersionUID = -8481388349123327740L;

    @ApiModelProperty("ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * Timestamps use the fixed yyyy-MM-dd HH:mm:ss pattern both ways, so input in any other layout
     * fails to parse.
     */
    @ApiModelProperty("创建时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    @ApiModelProperty("修改时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    @ApiModelProperty("创建人id")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long creator;

    @ApiModelProperty("是否删除")
    private Integer deleteType;

    @ApiModelProperty("租户KEY")
    private String tenantKey;

    /**
     * Unlike id and creator, userId has no ToStringSerializer, so it goes out as a JSON number and
     * values beyond 2^53 may be rounded by JavaScript clients.
     */
    @ApiModelProperty("用户ID, 唯一标识")
    private Long userId;

    /**
     * The label joins two literals, so the Swagger text ends with the enum name right after the
     * bracketed list; the field itself is a free String and is not checked against that enum here.
     */
    @ApiModelProperty("免打扰监听审批的操作类型 （节点操作者，转发，抄送，传阅，意见征询接收人）" + "WflNoDisturbOperateTypeEnum")
    private String operateType;

    /**
     * The timed and quantitative flags are independent Integers, so both, one or neither may be
     * set, and either may be null.
     */
    @ApiModelProperty("是否定时提醒")
    private Integer remindByTimed;

    @ApiModelProperty("是否定量提醒")
    private Integer remindByQuantitive;

    @ApiModelProperty("定量提醒的数量[定量模式]")
    private Integer quantitiveNum;

    /**
     * Stored as raw JSON text and passed through untouched; this class never parses it, so
     * malformed JSON is kept as given.
     */
    @ApiModelProperty("频率配置，存储json字符串。前端做解析 [定时模式]")
    private String remindFrequency;

    /**
     * Has no JsonFormat pattern, so its text form follows the mapper's default settings for
     * LocalTime rather than a fixed pattern like the timestamps.
     */
    @ApiModelProperty("时间设置 [定时模式]")
    @JsonDeserialize(using = LocalTimeDeserializer.class)
    @JsonSerialize(using = LocalTimeSerializer.class)
    private LocalTime remindTimeSet;

    /**
     * Kept as a String rather than an Integer and never split or checked here, so the layout of
     * the codes listed in the label is set by whoever writes the value.
     */
    @ApiModelProperty("提醒方式 1 - 系统im提醒, 2- 短信提醒, 3- 邮件提醒")
    private String remindWays;

    @ApiModelProperty("仅工作日提醒")
    private Integer weekdayOnly;

    @ApiModelProperty("系统模块 [ModuleType]枚举取值")
    private Integer moduleType;

    /**
     * A LocalDate with no pattern, so only a calendar day is kept and its JSON form follows the
     * mapper's defaults for LocalDate.
     */
    @ApiModelProperty("提醒的开始时间")
    @JsonDeserialize(using = LocalDateDeserializer.class)
    @JsonSerialize(using = LocalDateSerializer.class)
    private LocalDate remindStartDate;

    @ApiModelProperty("启用汇总审批")
    private Integer openSummaryFlow;

    /**
     * Per its label, 0 selects normal mode and 1 advanced mode; null, the value of a new instance,
     * is neither, so callers must decide how to treat it.
     */
    @ApiModelProperty("是否为高级模式 0-普通模式， 1-高级模式")
    private Integer advancedMode;

    public Integer getAdvancedMode() {
        return advancedMode;
    }

    public void setAdvancedMode(Integer advancedMode) {
        this.advancedMode = advancedMode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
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

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public Integer getRemindByTimed() {
        return remindByTimed;
    }

    public void setRemindByTimed(Integer remindByTimed) {
        this.remindByTimed = remindByTimed;
    }

    public Integer getRemindByQuantitive() {
        return remindByQuantitive;
    }

    public void setRemindByQuantitive(Integer remindByQuantitive) {
        this.remindByQuantitive = remindByQuantitive;
    }

    /**
     * Only meaningful in quantitative mode.
     */
    public Integer getQuantitiveNum() {
        return quantitiveNum;
    }

    public void setQuantitiveNum(Integer quantitiveNum) {
        this.quantitiveNum = quantitiveNum;
    }

    public String getRemindFrequency() {
        return remindFrequency;
    }

    public void setRemindFrequency(String remindFrequency) {
        this.remindFrequency = remindFrequency;
    }

    public LocalTime getRemindTimeSet() {
        return remindTimeSet;
    }

    public void setRemindTimeSet(LocalTime remindTimeSet) {
        this.remindTimeSet = remindTimeSet;
    }

    public String getRemindWays() {
        return remindWays;
    }

    public void setRemindWays(String remindWays) {
        this.remindWays = remindWays;
    }

    public Integer getWeekdayOnly() {
        return weekdayOnly;
    }

    public void setWeekdayOnly(Integer weekdayOnly) {
        this.weekdayOnly = weekdayOnly;
    }

    public Integer getModuleType() {
        return moduleType;
    }

    public void setModuleType(Integer moduleType) {
        this.moduleType = moduleType;
    }

    public LocalDate getRemindStartDate() {
        return remindStartDate;
    }

    public void setRemindStartDate(LocalDate remindStartDate) {
        this.remindStartDate = remindStartDate;
    }

    /**
     * Like the other Integer flags, this returns null when never set, so unboxing it straight into
     * an int throws NullPointerException.
     */
    public Integer getOpenSummaryFlow() {
        return openSummaryFlow;
    }

    public void setOpenSummaryFlow(Integer openSummaryFlow) {
        this.openSummaryFlow = openSummaryFlow;
    }
}
