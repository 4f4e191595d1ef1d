/*
 * Carries one no-disturb reminder setting, attached to a no-disturb record and its workflow
 * relation and owned by a user. It records whether reminders fire on a schedule or after a count,
 * the schedule and channel settings, and the weekday-only and summary flags. The class only stores
 * values: the JSON in remindFrequency, the time set and the channel codes in remindWays are kept
 * as opaque text and never parsed here. Each field has a plain getter and setter, and toString
 * builds a log line from most of them.
 */
package com.zalmevel.workflow.common.entity.list.nodisturb;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

@ApiModel("免打扰高级设置-工作流与提醒设置关系表")
public class WflNoDisturbWfRRemindEntity implements Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
     
	/**
	 * ToStringSerializer writes the Long ids (id, creator, noDisturbId, noDisturbRWfId, userId) as
	 * JSON strings, so a value like 9007199254740993 is not rounded by the 2^53 limit of
	 * JavaScript numbers.
	 */
	@ApiModelProperty("ID")
	@JsonSerialize(using=ToStringSerializer.class)
	private Long id;
	
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
	@JsonDeserialize(using = LocalDateTimeDeserializer.class)
	@JsonSerialize(using = LocalDateTimeSerializer.class)
	private LocalDateTime createTime;
	
	@ApiModelProperty("修改时间")
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
	@JsonDeserialize(using = LocalDateTimeDeserializer.class)
	@JsonSerialize(using = LocalDateTimeSerializer.class)
	private LocalDateTime updateTime;
	
	@ApiModelProperty("创建人id")
	@JsonSerialize(using=ToStringSerializer.class)
	private Long creator;
	
	@ApiModelProperty("是否删除")
	private Integer deleteType;
	
	@ApiModelProperty("租户KEY")
	private String tenantKey;
    
	@ApiModelProperty("免打扰主键ID")
	@JsonSerialize(using=ToStringSerializer.class)
	private Long noDisturbId;

	@ApiModelProperty("免打扰工作流关系表ID")
	@JsonSerialize(using=ToStringSerializer.class)
	private Long noDisturbRWfId;

	/**
	 * remindByTimed and remindByQuantitive are independent flags, so both, one or neither mode can
	 * be on. quantitiveNum belongs to the count mode, and remindFrequency and remindTimeSet belong
	 * to the timed mode. Nothing in this class clears the settings of a mode that is switched off.
	 */
	@ApiModelProperty("是否定时提醒")
	private Integer remindByTimed;

	@ApiModelProperty("是否定量提醒")
	private Integer remindByQuantitive;

	@ApiModelProperty("定量提醒的数量[定量模式]")
	private Integer quantitiveNum;

	@ApiModelProperty("频率配置，存储json字符串。前端做解析 [定时模式]")
	private String remindFrequency;

	@ApiModelProperty("时间设置 [定时模式]")
	private String remindTimeSet;

	/**
	 * Held as a String rather than an Integer, which leaves room for several channel codes. Its
	 * format is decided by the code that writes it.
	 */
	@ApiModelProperty("提醒方式 1 - 系统im提醒, 2- 短信提醒, 3- 邮件提醒")
	private String remindWays;

	/**
	 * weekdayOnly and openSummaryFlow are Integer, not boolean, so null is a third state distinct
	 * from 0 and 1.
	 */
	@ApiModelProperty("仅工作日提醒")
	private Integer weekdayOnly;

	@ApiModelProperty("启用汇总审批")
	private Integer openSummaryFlow;

	@ApiModelProperty("概要信息设置")
	private String overviewInfo;

	@ApiModelProperty("用户ID")
	@JsonSerialize(using = ToStringSerializer.class)
	private Long userId;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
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

	public Long getNoDisturbRWfId() {
		return noDisturbRWfId;
	}

	public void setNoDisturbRWfId(Long noDisturbRWfId) {
		this.noDisturbRWfId = noDisturbRWfId;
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

	public String getRemindTimeSet() {
		return remindTimeSet;
	}

	public void setRemindTimeSet(String remindTimeSet) {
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

	public Integer getOpenSummaryFlow() {
		return openSummaryFlow;
	}

	public void setOpenSummaryFlow(Integer openSummaryFlow) {
		this.openSummaryFlow = openSummaryFlow;
	}

	public String getOverviewInfo() {
		return overviewInfo;
	}

	public void setOverviewInfo(String overviewInfo) {
		this.overviewInfo = overviewInfo;
	}

	public Long getNoDisturbId() {
		return noDisturbId;
	}

	public void setNoDisturbId(Long noDisturbId) {
		this.noDisturbId = noDisturbId;
	}

	/**
	 * String concatenation prints null fields as "null". The value printed under the label
	 * workflowId is noDisturbRWfId. noDisturbId and userId are not printed, so a log line from
	 * this method cannot be matched to a setting or user by those ids.
	 */
	@Override
	public String toString(){
		return "WflNoDisturbWfRRemindEntity{" +
				"id = " + id +
				", createTime = " + createTime +
				", updateTime = " + updateTime +
				", creator = " + creator +
				", deleteType = " + deleteType +
				", tenantKey = " + tenantKey +
				", workflowId = " + noDisturbRWfId +
				", remindByTimed = " + remindByTimed +
				", remindByQuantitive = " + remindByQuantitive +
				", quantitiveNum = " + quantitiveNum +
				", remindFrequency = " + remindFrequency +
				", remindTimeSet = " + remindTimeSet +
				", remindWays = " + remindWays +
				", weekdayOnly = " + weekdayOnly +
				", openSummaryFlow = " + openSummaryFlow +
				", overviewInfo = " + overviewInfo +
				'}';
	}
}
