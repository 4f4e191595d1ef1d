/*
 * Holds the withdraw settings of one workflow as a bean whose accessors only read or assign
 * fields. Most settings appear twice. A raw field is marked ElogTransform ignore=true, and a
 * LogName field holds a string form for the log; the class-level annotation names the table and
 * entity for that log. Nothing in the class keeps the two copies in step, so a caller that sets a
 * raw value must fill its LogName partner itself. Long-valued ids go to JSON as strings through
 * ToStringSerializer.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.withdraw;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.base.entity.base.BaseEntity;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeOperatorScopeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;

import java.io.Serializable;
import java.util.List;

@ElogTransform(tablename = "wfp_withdraw_config", name = "撤回管理实体类",labelId = 74341)
public class WfpWithdrawConfigEntity extends BaseEntity implements Serializable {

	private static final long serialVersionUID = -3964605056054879454L;

	/**
	 * A primitive long, yet still serialized as a JSON string: it reaches JSON as text and reads
	 * 0, not null, when unset.
	 */
	@ElogTransform(name = "流程id",ignore = true)
	@JsonSerialize(using = ToStringSerializer.class)
	private long workflowId;

	/**
	 * Typed by WfpNodeOperatorScopeEnum, while beAllowType below uses WfpNodeScopeEnum, so the two
	 * scope settings take their values from different enums and are not interchangeable.
	 */
	@ElogTransform(name = "能够撤回审批的节点操作者类型", labelId = 74343,ignore = true)
	private WfpNodeOperatorScopeEnum allowType;

	/**
	 * Paired with allowNodesData. As a primitive long it is 0 until set, and it is written to JSON
	 * as a string.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	@ElogTransform(name = "数据key",ignore = true)
	private long allowNodesMultiKey;

	/**
	 * Ids here have their log display counterpart in allowNodesDataLogName; the setter stores the
	 * caller's list reference, not a copy, and the field is null until set.
	 */
	@ElogTransform(name = "能够撤回审批的节点操作者", labelId = 62875,ignore = true)
	private List<Long> allowNodesData;

	@ElogTransform(name = "允许被撤回的节点类型", labelId = 74344,ignore = true)
	private WfpNodeScopeEnum beAllowType;

	@JsonSerialize(using = ToStringSerializer.class)
	@ElogTransform(name = "允许被撤回的节点类型", labelId = 74344,ignore = true)
	private long beAllowNodesMultiKey;

	@ElogTransform(name = "允许被撤回的节点", labelId = 62876,ignore = true)
	private List<Long> beAllowNodesData;

	/**
	 * The three int flags here default to 0. allowRemind and remarkRequired have LogName partners,
	 * while doPreOperate has none, so it has no string form for the log.
	 */
	@ElogTransform(name = "允许前端用户选择是否提醒", labelId = 62878,ignore = true)
	private int allowRemind;

	@ElogTransform(name = "执行节点附加操作", ignore = true)
	private int doPreOperate;

	@ElogTransform(name = "撤回时意见必填", labelId = 62879 ,ignore = true)
	private int remarkRequired;

	/**
	 * String counterpart of allowType for the log. Its valuesKVPairs is a JSON object with two
	 * pairs, while beAllowTypeLogName below lists three.
	 */
	@ElogTransform(name = "能够撤回审批的节点操作者类型", labelId = 74343 ,valuesKVPairs = "{\"选择\":\"56327\",\"排除选择\":\"62874\"}")
	private String allowTypeLogName;

	/**
	 * Holds display strings for the ids in allowNodesData; nothing here checks that the two lists
	 * have the same length or order.
	 */
	@ElogTransform(name = "能够撤回审批的节点操作者", labelId = 62875)
	private List<String> allowNodesDataLogName;

	@ElogTransform(name = "允许被撤回的节点类型", labelId = 74344 ,valuesKVPairs = "{\"全部\":\"213\",\"选择\":\"56327\",\"排除选择\":\"62874\"}")
	private String beAllowTypeLogName;

	@ElogTransform(name = "允许被撤回的节点", labelId = 62876)
	private List<String> beAllowNodesDataLogName;

	/**
	 * remarkRequiredLogName and allowRemindLogName carry the same two-entry valuesKVPairs, so both
	 * flags log through one pair set.
	 */
	@ElogTransform(name = "撤回时意见必填", labelId = 62879 ,valuesKVPairs = "{\"是\":\"58951\",\"否\":\"58950\"}")
	private String remarkRequiredLogName;

	@ElogTransform(name = "允许前端用户选择是否提醒", labelId = 62878 ,valuesKVPairs = "{\"是\":\"58951\",\"否\":\"58950\"}")
	private String allowRemindLogName;


	public List<String> getBeAllowNodesDataLogName() {
		return beAllowNodesDataLogName;
	}

	public void setBeAllowNodesDataLogName(List<String> beAllowNodesDataLogName) {
		this.beAllowNodesDataLogName = beAllowNodesDataLogName;
	}

	public String getAllowRemindLogName() {
		return allowRemindLogName;
	}

	public void setAllowRemindLogName(String allowRemindLogName) {
		this.allowRemindLogName = allowRemindLogName;
	}

	public long getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(long workflowId) {
		this.workflowId = workflowId;
	}

	public WfpNodeOperatorScopeEnum getAllowType() {
		return allowType;
	}

	public void setAllowType(WfpNodeOperatorScopeEnum allowType) {
		this.allowType = allowType;
	}

	public long getAllowNodesMultiKey() {
		return allowNodesMultiKey;
	}

	public void setAllowNodesMultiKey(long allowNodesMultiKey) {
		this.allowNodesMultiKey = allowNodesMultiKey;
	}

	public List<Long> getAllowNodesData() {
		return allowNodesData;
	}

	public void setAllowNodesData(List<Long> allowNodesData) {
		this.allowNodesData = allowNodesData;
	}

	public WfpNodeScopeEnum getBeAllowType() {
		return beAllowType;
	}

	public void setBeAllowType(WfpNodeScopeEnum beAllowType) {
		this.beAllowType = beAllowType;
	}

	public long getBeAllowNodesMultiKey() {
		return beAllowNodesMultiKey;
	}

	public void setBeAllowNodesMultiKey(long beAllowNodesMultiKey) {
		this.beAllowNodesMultiKey = beAllowNodesMultiKey;
	}

	public List<Long> getBeAllowNodesData() {
		return beAllowNodesData;
	}

	public void setBeAllowNodesData(List<Long> beAllowNodesData) {
		this.beAllowNodesData = beAllowNodesData;
	}

	public int getAllowRemind() {
		return allowRemind;
	}

	public void setAllowRemind(int allowRemind) {
		this.allowRemind = allowRemind;
	}

	public int getDoPreOperate() {
		return doPreOperate;
	}

	public void setDoPreOperate(int doPreOperate) {
		this.doPreOperate = doPreOperate;
	}

	public int getRemarkRequired() {
		return remarkRequired;
	}

	public void setRemarkRequired(int remarkRequired) {
		this.remarkRequired = remarkRequired;
	}

	public String getAllowTypeLogName() {
		return allowTypeLogName;
	}

	public void setAllowTypeLogName(String allowTypeLogName) {
		this.allowTypeLogName = allowTypeLogName;
	}

	public List<String> getAllowNodesDataLogName() {
		return allowNodesDataLogName;
	}

	public void setAllowNodesDataLogName(List<String> allowNodesDataLogName) {
		this.allowNodesDataLogName = allowNodesDataLogName;
	}

	public String getBeAllowTypeLogName() {
		return beAllowTypeLogName;
	}

	public void setBeAllowTypeLogName(String beAllowTypeLogName) {
		this.beAllowTypeLogName = beAllowTypeLogName;
	}

	public String getRemarkRequiredLogName() {
		return remarkRequiredLogName;
	}

	public void setRemarkRequiredLogName(String remarkRequiredLogName) {
		this.remarkRequiredLogName = remarkRequiredLogName;
	}
}
