/*
 * Holds one workflow's return-reason settings as a plain serializable bean: whether a reason must
 * be chosen when returning, which range of reason options applies, and whether the reason is shown
 * in the opinion. Jackson annotations decide how the ids and times appear in JSON, and Swagger
 * hides the bookkeeping fields. ElogTransform marks which fields the change log records and maps
 * the int codes to log labels. The class has only field accessors, so every value is stored and
 * returned exactly as set.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.rejectreason;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * 退回原因设置(wfp_reject_reason_set)
 */
@ElogTransform(tablename = "wfp_reject_reason_set", name = "退回原因设置",labelId = 144403)
public class WfpRejectReasonSetEntity implements Serializable {


	/**
	 * 主键id
	 */
	@ElogTransform(name = "主键id",labelId = 72639, ignore = true)
	@ApiModelProperty(hidden = true)
	private long id;

	/**
	 * 流程id
	 */
	@ElogTransform(name = "流程id",labelId = 70103, ignore = true)
	@JsonSerialize(using = ToStringSerializer.class)
	private long workflowId;

	/**
	 * 创建时间
	 */
	@ElogTransform(name = "创建时间",labelId = 66132, ignore = true)
	@ApiModelProperty(hidden = true)
	@JsonDeserialize(using = LocalDateTimeDeserializer.class)
	@JsonSerialize(using = LocalDateTimeSerializer.class)
	private LocalDateTime createTime;

	/**
	 * 修改时间
	 */
	@ElogTransform(name = "修改时间",labelId = 16741, ignore = true)
	@ApiModelProperty(hidden = true)
	@JsonDeserialize(using = LocalDateTimeDeserializer.class)
	@JsonSerialize(using = LocalDateTimeSerializer.class)
	private LocalDateTime updateTime;

	/**
	 * 创建人
	 */
	@ElogTransform(name = "创建人",labelId = 56187, ignore = true)
	@ApiModelProperty(hidden = true)
	@JsonSerialize(using = ToStringSerializer.class)
	private long creator;

	/**
	 * 删除类型
	 */
	@ElogTransform(name = "删除类型",labelId = 70106, ignore = true)
	@ApiModelProperty(hidden = true)
	private long deleteType = 0;

	/**
	 * 租户key
	 */
	@ElogTransform(name = "租户key",labelId = 70107, ignore = true)
	@ApiModelProperty(hidden = true)
	private String tenantKey;

	/**
	 * 是否启用退回原因设置
	 */
	@ElogTransform(name = "退回时需选择退回原因", labelId = 148298, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
	private int enableSet;

	/**
	 * 退回原因选项设置-范围类型
	 */
	@ElogTransform(name = "退回原因选项设置-范围类型", labelId = 148303, valuesKVPairs = "{\"0\":\"213\",\"1\":\"56327\",\"2\":\"58121\"}")
	private int reasonRangeType;

	/**
	 * 退回原因选项设置-范围值
	 */
	@ElogTransform(name = "退回原因选项设置-范围值",labelId = 148304, ignore = true)
	private long reasonRangeValue;

	/**
	 * 退回原因显示在意见中
	 */
	@ElogTransform(name = "退回原因显示在意见中", labelId = 148300, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
	private int viewInSign;

	/**
	 * 退回原因浏览按钮数据
	 */
	@ElogTransform(name = "退回原因浏览按钮数据", labelId = 148304, ignore = true)
	private List<Map<String, Object>> reasonRangeBrowserData;

	/**
	 * 退回原因选项设置-范围值log
	 */
	@ElogTransform(name = "退回原因选项设置-范围值", labelId = 148304)
	private String rejectReasonOptionLogValue;

	/**
	 * id has no ToStringSerializer, unlike workflowId and creator, so Jackson writes it as a JSON
	 * number; it is also hidden from the Swagger model.
	 */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * workflowId is written to JSON as a string through ToStringSerializer, so a long above 2^53
	 * keeps all its digits for JavaScript clients.
	 */
	public long getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(long workflowId) {
		this.workflowId = workflowId;
	}

	/**
	 * createTime and updateTime go through the jsr310 LocalDateTime serializer and deserializer in
	 * both directions; both stay null until set, and nothing in this class fills them in.
	 */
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

	/**
	 * creator is also serialized as a string, like workflowId, while deserialization reads it back
	 * into the long.
	 */
	public long getCreator() {
		return creator;
	}

	public void setCreator(long creator) {
		this.creator = creator;
	}

	/**
	 * deleteType starts at 0 for a new instance; any other value comes only through this setter or
	 * through deserialization.
	 */
	public long getDeleteType() {
		return deleteType;
	}

	public void setDeleteType(long deleteType) {
		this.deleteType = deleteType;
	}

	public String getTenantKey() {
		return tenantKey;
	}

	public void setTenantKey(String tenantKey) {
		this.tenantKey = tenantKey;
	}

	/**
	 * enableSet is an int flag whose ElogTransform pairs give log labels only for the keys "0" and
	 * "1", so any other value is stored but has no label; viewInSign uses the same pairs.
	 */
	public int getEnableSet() {
		return enableSet;
	}

	public void setEnableSet(int enableSet) {
		this.enableSet = enableSet;
	}

	/**
	 * reasonRangeType has log label pairs for 0, 1 and 2, while the matching reasonRangeValue is a
	 * long that the change log skips (ignore = true).
	 */
	public int getReasonRangeType() {
		return reasonRangeType;
	}

	public void setReasonRangeType(int reasonRangeType) {
		this.reasonRangeType = reasonRangeType;
	}

	public long getReasonRangeValue() {
		return reasonRangeValue;
	}

	public void setReasonRangeValue(long reasonRangeValue) {
		this.reasonRangeValue = reasonRangeValue;
	}

	public int getViewInSign() {
		return viewInSign;
	}

	public void setViewInSign(int viewInSign) {
		this.viewInSign = viewInSign;
	}

	/**
	 * The list is returned and stored by reference, not copied, so a change made through either
	 * side shows up in this entity; the log skips it even though it shares its labelId with
	 * reasonRangeValue.
	 */
	public List<Map<String, Object>> getReasonRangeBrowserData() {
		return reasonRangeBrowserData;
	}

	public void setReasonRangeBrowserData(List<Map<String, Object>> reasonRangeBrowserData) {
		this.reasonRangeBrowserData = reasonRangeBrowserData;
	}

	/**
	 * Of the three fields under labelId 148304, this is the only one the change log records, so
	 * the logged text for the reason range comes from this string, not from the long
	 * reasonRangeValue.
	 */
	public String getRejectReasonOptionLogValue() {
		return rejectReasonOptionLogValue;
	}

	public void setRejectReasonOptionLogValue(String rejectReasonOptionLogValue) {
		this.rejectReasonOptionLogValue = rejectReasonOptionLogValue;
	}
}
