/*
 * Holds what a view of one operator needs when adding or removing operators. That covers who the
 * operator is and when they acted, the node they reached and the nodes they passed, and receiver
 * names. It also holds the sign order of their current node, whether adding and removing are
 * allowed, the current node and round, and the user source. It is filled either through the full
 * constructor or the empty one plus setters, and has no other logic.
 */
package com.zalmevel.workflow.common.entity.core.flow.operator;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.entity.core.flow.OperateStatusEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Three long ids, operatorId, operateNodeId and nodeId, are written by Jackson as JSON strings
 * through ToStringSerializer. A value above 2^53 such as 9007199254740993 therefore reaches a
 * JavaScript client exactly instead of rounded. operateDateTime is protected, so subclasses and
 * this package can reach it directly, and it is kept as a plain string with no format check.
 */
public class WfcAddMinusOperatorEntity implements Serializable {

	// 操作者
	@JsonSerialize(using = ToStringSerializer.class)
	private long operatorId;

	// 操作者姓名
	private String operatorName;

	// 操作时间
	protected String operateDateTime;

	// 流转到操作者的节点id
	@JsonSerialize(using = ToStringSerializer.class)
	private long operateNodeId;

	// 流转到操作者的节点id名称
	private String operateNodeName;

	// 该操作者流转过的节点
	private List<OperateStatusEntity> receivers;

	// 传阅流转时，下一节点的接收人
	private String receiverNameStr;

	// 该操作者当前所在节点的会签类型
	private SignOrder signOrder;

	// 是否可加人
	private boolean canAdd;

	// 是否可减人
	private boolean canMinus;

	// 当前节点
	@JsonSerialize(using = ToStringSerializer.class)
	private long nodeId;

	// 当前节点名称
	private String nodeName;

	// 节点轮次
	private int operateRound;

	// 是否来自兼职用户
	private OperateUserSourceEnum userSource;

	/**
	 * Leaves the ids and operateRound at 0, both flags false and every reference field null.
	 */
	public WfcAddMinusOperatorEntity() {
	}

	/**
	 * Arguments are stored in the order given with no checks. operateNodeId (fourth) and nodeId
	 * (eleventh) are both long, so swapping them still compiles. The receivers reference is
	 * assigned directly, so later changes to that list show up here.
	 */
	public WfcAddMinusOperatorEntity(long operatorId, String operatorName, String operateDateTime, long operateNodeId, String operateNodeName, List<OperateStatusEntity> receivers, String receiverNameStr, SignOrder signOrder, boolean canAdd, boolean canMinus, long nodeId, String nodeName, int operateRound, OperateUserSourceEnum userSource) {
		this.operatorId = operatorId;
		this.operatorName = operatorName;
		this.operateDateTime = operateDateTime;
		this.operateNodeId = operateNodeId;
		this.operateNodeName = operateNodeName;
		this.receivers = receivers;
		this.receiverNameStr = receiverNameStr;
		this.signOrder = signOrder;
		this.canAdd = canAdd;
		this.canMinus = canMinus;
		this.nodeId = nodeId;
		this.nodeName = nodeName;
		this.operateRound = operateRound;
		this.userSource = userSource;
	}

	public long getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(long operatorId) {
		this.operatorId = operatorId;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public String getOperateDateTime() {
		return operateDateTime;
	}

	public void setOperateDateTime(String operateDateTime) {
		this.operateDateTime = operateDateTime;
	}

	public long getOperateNodeId() {
		return operateNodeId;
	}

	public void setOperateNodeId(long operateNodeId) {
		this.operateNodeId = operateNodeId;
	}

	public String getOperateNodeName() {
		return operateNodeName;
	}

	public void setOperateNodeName(String operateNodeName) {
		this.operateNodeName = operateNodeName;
	}

	public List<OperateStatusEntity> getReceivers() {
		return receivers;
	}

	public void setReceivers(List<OperateStatusEntity> receivers) {
		this.receivers = receivers;
	}

	public String getReceiverNameStr() {
		return receiverNameStr;
	}

	public void setReceiverNameStr(String receiverNameStr) {
		this.receiverNameStr = receiverNameStr;
	}

	public SignOrder getSignOrder() {
		return signOrder;
	}

	public void setSignOrder(SignOrder signOrder) {
		this.signOrder = signOrder;
	}

	public boolean isCanAdd() {
		return canAdd;
	}

	public void setCanAdd(boolean canAdd) {
		this.canAdd = canAdd;
	}

	public boolean isCanMinus() {
		return canMinus;
	}

	public void setCanMinus(boolean canMinus) {
		this.canMinus = canMinus;
	}

	public long getNodeId() {
		return nodeId;
	}

	public void setNodeId(long nodeId) {
		this.nodeId = nodeId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public int getOperateRound() {
		return operateRound;
	}

	public void setOperateRound(int operateRound) {
		this.operateRound = operateRound;
	}

	public OperateUserSourceEnum getUserSource() {
		return userSource;
	}

	public void setUserSource(OperateUserSourceEnum userSource) {
		this.userSource = userSource;
	}
}
