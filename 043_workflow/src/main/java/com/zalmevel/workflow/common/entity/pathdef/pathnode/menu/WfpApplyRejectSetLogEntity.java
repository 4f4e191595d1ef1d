/*
 * Holds one node's reject (退回) settings as a serializable bean: two enum fields and eleven int
 * fields with plain getters and setters and no checks on the values. ElogTransform annotations
 * give the class a table name, display name and label id, and give each field a display name,
 * label id and valuesKVPairs map. No method reads another field, so fields can be set in any
 * order.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.menu;

import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectSubmitType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectType;

import java.io.Serializable;

/**
 * The class-level annotation ties the bean to the table name "wfp_node_reject". The field
 * annotations each carry a valuesKVPairs JSON map whose keys are stored field values and whose
 * values are label id strings.
 */
@ElogTransform(tablename = "wfp_node_reject", name = "退回设置表", labelId = 70410)
public class WfpApplyRejectSetLogEntity implements Serializable
{
	/**
	 * 退回方式
	 */
	@ElogTransform(name = "退回方式", labelId = 20080, valuesKVPairs = "{\"FREE\":\"28096\",\"BY_STEP\":\"58123\",\"RANGE\":\"58124\",\"BY_LINK\":\"58122\"}")
	private WfpRejectType rejectType;

	/**
	 * 退回后再提交到达节点
	 */
	@ElogTransform(name = "退回后再提交到达节点", labelId = 31686, valuesKVPairs = "{\"BY_STEP\":\"30009\",\"DIRECT\":\"11951\",\"OPERATOR_SELECT\":\"58114\"}")
	private WfpRejectSubmitType rejectSubmitType;

	/**
	 * 【审批退回提醒】
	 */
	@ElogTransform(name = "审批退回提醒", labelId = 97372, valuesKVPairs = "{\"0\":\"110357\",\"1\":\"205168\",\"2\":\"205173\",\"3\":\"205170\"}")
	private int rejectRemind;

	/**
	 * 退回时可设置提醒节点
	 */
	@ElogTransform(name = "退回时可设置提醒节点", labelId = 70415, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
	private int ischangeRemindNode;

	/**
	 * 默认处理方式
	 */
	@ElogTransform(name = "默认处理方式", labelId = 58130, valuesKVPairs = "{\"0\":\"30009\",\"1\":\"11951\"}")
	private int submitDefaultMethod;

	/**
	 * 节点未设置退回出口时退至发起节点
	 */
	@ElogTransform(name = "节点未设置退回出口时退至发起节点", labelId = 58125, valuesKVPairs = "{\"-1\":\"58950\",\"1\":\"58951\"}")
	private int rejectToCreateNode;

	/**
	 * 退回到目标节点时重新读取节点操作者设置
	 */
	@ElogTransform(name = "退回到目标节点时重新读取节点操作者设置", labelId = 97373, valuesKVPairs = "{\"1\":\"72878\",\"0\":\"59779\"}")
	private int rereadNodeOperator;

	/**
	 * 直达本节点时排除已批准人员
	 */
	@ElogTransform(name = "直达本节点时排除已批准人员", labelId = 143416, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
	private int enableExcludeUser;

	/**
	 * 仅节点审批人
	 */
	@ElogTransform(name = "仅节点审批人", labelId = 205164, valuesKVPairs = "{\"0\":\"76125\",\"1\":\"76124\"}")
	private int onlyNodeApprover;

	/**
	 * 默认选中节点下拉框
	 */
	@ElogTransform(name = "默认选中节点下拉框", labelId = 205166, valuesKVPairs = "{\"0\":\"205171\",\"1\":\"205172\",\"2\":\"56327\",\"3\":\"58121\"}")
	private int defaultNodeOption;

	/**
	 * 允许修改退回节点操作者
	 */
	@ElogTransform(name = "允许修改退回节点操作者", labelId = 263417, valuesKVPairs = "{\"1\":\"72878\",\"0\":\"59779\"}")
	private int allowModifyNodeOper;

	/**
	 * 仅一个退回节点时不显示退回设置窗口
	 */
	@ElogTransform(name = "仅一个退回节点时不显示退回设置窗口", labelId = 279409, valuesKVPairs = "{\"1\":\"72878\",\"0\":\"59779\"}")
	private int oneNodeNotShow;

	/**
	 * 退回至目标节点排除抄送人
	 */
	@ElogTransform(name = "退回至目标节点排除抄送人", labelId = 284682, valuesKVPairs = "{\"1\":\"72878\",\"0\":\"59779\"}")
	private int excludeCcOperator;

	/**
	 * Returns null until setRejectType is called, because enum fields have no other default.
	 */
	public WfpRejectType getRejectType() {
		return rejectType;
	}

	/**
	 * Any WfpRejectType constant or null is stored as given. Its valuesKVPairs map has keys FREE,
	 * BY_STEP, RANGE and BY_LINK.
	 */
	public void setRejectType(WfpRejectType rejectType) {
		this.rejectType = rejectType;
	}

	/**
	 * Like rejectType, this is null until it is set. Its map has keys BY_STEP, DIRECT and
	 * OPERATOR_SELECT.
	 */
	public WfpRejectSubmitType getRejectSubmitType() {
		return rejectSubmitType;
	}

	public void setRejectSubmitType(WfpRejectSubmitType rejectSubmitType) {
		this.rejectSubmitType = rejectSubmitType;
	}

	/**
	 * An unset bean returns 0. Its map has keys 0 to 3; for example, 2 maps to label id 205173.
	 */
	public int getRejectRemind() {
		return rejectRemind;
	}

	/**
	 * No range check is done, so a value outside 0 to 3 is stored even though no map key matches
	 * it.
	 */
	public void setRejectRemind(int rejectRemind) {
		this.rejectRemind = rejectRemind;
	}

	public int getIschangeRemindNode() {
		return ischangeRemindNode;
	}

	public void setIschangeRemindNode(int ischangeRemindNode) {
		this.ischangeRemindNode = ischangeRemindNode;
	}

	public int getSubmitDefaultMethod() {
		return submitDefaultMethod;
	}

	public void setSubmitDefaultMethod(int submitDefaultMethod) {
		this.submitDefaultMethod = submitDefaultMethod;
	}

	/**
	 * The map keys here are -1 and 1, not 0 and 1 as on the other flags. A new bean's default of 0
	 * matches none of these keys until the setter is called.
	 */
	public int getRejectToCreateNode() {
		return rejectToCreateNode;
	}

	public void setRejectToCreateNode(int rejectToCreateNode) {
		this.rejectToCreateNode = rejectToCreateNode;
	}

	public int getRereadNodeOperator() {
		return rereadNodeOperator;
	}

	public void setRereadNodeOperator(int rereadNodeOperator) {
		this.rereadNodeOperator = rereadNodeOperator;
	}

	public int getEnableExcludeUser() {
		return enableExcludeUser;
	}

	public void setEnableExcludeUser(int enableExcludeUser) {
		this.enableExcludeUser = enableExcludeUser;
	}

	public int getOnlyNodeApprover() {
		return onlyNodeApprover;
	}

	public void setOnlyNodeApprover(int onlyNodeApprover) {
		this.onlyNodeApprover = onlyNodeApprover;
	}

	/**
	 * Like rejectRemind, this maps keys 0 to 3 to label ids, and it returns 0 when never set.
	 */
	public int getDefaultNodeOption() {
		return defaultNodeOption;
	}

	public void setDefaultNodeOption(int defaultNodeOption) {
		this.defaultNodeOption = defaultNodeOption;
	}

	/**
	 * This flag shares its 1 and 0 label ids with rereadNodeOperator, oneNodeNotShow and
	 * excludeCcOperator.
	 */
	public int getAllowModifyNodeOper() {
		return allowModifyNodeOper;
	}

	public void setAllowModifyNodeOper(int allowModifyNodeOper) {
		this.allowModifyNodeOper = allowModifyNodeOper;
	}

	public int getOneNodeNotShow() {
		return oneNodeNotShow;
	}

	public void setOneNodeNotShow(int oneNodeNotShow) {
		this.oneNodeNotShow = oneNodeNotShow;
	}

	public int getExcludeCcOperator() {
		return excludeCcOperator;
	}

	/**
	 * This is the last setter. Like the others, it overwrites the field with whatever int it is
	 * given.
	 */
	public void setExcludeCcOperator(int excludeCcOperator) {
		this.excludeCcOperator = excludeCcOperator;
	}
}
