/*
 * Describes one node in an add or remove approval request: node id, round, comma-separated user
 * ids and sign order. It also holds allowed operators, a delete flag, a temp-data entity, a follow
 * flag and a node attribute, all of which Jackson is told to ignore. Its only constructor takes
 * the node id and user ids, so every other field starts at its default.
 */
package com.zalmevel.workflow.common.entity.core.flow.operator;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowTempDataEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "流程加减审节点对象")
public class WfcAddMinusNodeEntity implements Serializable {
	private static final long serialVersionUID = 1897980697365645374L;
	@ApiModelProperty(value = "节点id")
	private long nodeId;
	@ApiModelProperty(value = "节点轮次")
	private Integer operateRound;
	@ApiModelProperty(value = "用户ids； 多个用户用,分割")
	private String userIds;
	@ApiModelProperty(value = "用户选择-会签关系")
	private Integer signOrder;
	@ApiModelProperty(value = "允许减审的操作者")
	@JsonIgnore
	private List<Long> allowsOperators;
	@ApiModelProperty(value = "是否需要删除")
	@JsonIgnore
	private boolean needDelete;
	@ApiModelProperty(value = "允许加审的操作者")
	@JsonIgnore
	private RequestFlowTempDataEntity addFlowTempData;
	@ApiModelProperty(value = "是否跟随操作者")
	@JsonIgnore
	private boolean isFlowOperator;
	@ApiModelProperty(value = "节点属性")
	@JsonIgnore
	private Integer nodeAttr;

	/**
	 * After this, operateRound, signOrder, addFlowTempData and nodeAttr are null and both flags
	 * are false. allowsOperators stays null until getAllowsOperators first runs. A userIds value
	 * such as "12,34" is stored unsplit.
	 */
	public WfcAddMinusNodeEntity(long nodeId, String userIds) {
		this.nodeId = nodeId;
		this.userIds = userIds;
	}

	public long getNodeId() {
		return nodeId;
	}

	public void setNodeId(long nodeId) {
		this.nodeId = nodeId;
	}

	public String getUserIds() {
		return userIds;
	}

	public void setUserIds(String userIds) {
		this.userIds = userIds;
	}

	public List<Long> getAllowsOperators() {
		// Created on first read and returned by reference, so ids added to the returned list stay
		// in this object. A setter given null makes the next read start a fresh empty list.
		if (allowsOperators == null) {
			allowsOperators = new ArrayList<>();
		}
		return allowsOperators;
	}

	public void setAllowsOperators(List<Long> allowsOperators) {
		this.allowsOperators = allowsOperators;
	}

	public boolean isNeedDelete() {
		return needDelete;
	}

	public void setNeedDelete(boolean needDelete) {
		this.needDelete = needDelete;
	}

	public RequestFlowTempDataEntity getAddFlowTempData() {
		return addFlowTempData;
	}

	public void setAddFlowTempData(RequestFlowTempDataEntity addFlowTempData) {
		this.addFlowTempData = addFlowTempData;
	}

	public Integer getSignOrder() {
		return signOrder;
	}

	public void setSignOrder(Integer signOrder) {
		this.signOrder = signOrder;
	}

	public Integer getOperateRound() {
		return operateRound;
	}

	public void setOperateRound(Integer operateRound) {
		this.operateRound = operateRound;
	}

	public boolean isFlowOperator() {
		return isFlowOperator;
	}

	/**
	 * The field keeps an is prefix while the accessor pair uses the bean property name
	 * flowOperator.
	 */
	public void setFlowOperator(boolean flowOperator) {
		isFlowOperator = flowOperator;
	}

	public Integer getNodeAttr() {
		return nodeAttr;
	}

	public void setNodeAttr(Integer nodeAttr) {
		this.nodeAttr = nodeAttr;
	}
}
