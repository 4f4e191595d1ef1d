/*
 * Holds the settings of one free node: its id, name, type and attribute, parent node id, order,
 * flags for modification, auto flow and order-only, plus two loosely typed operator lists, each
 * with its own sign order. All members are plain accessors with Java's defaults, so the lists and
 * enums stay null and the numbers 0 until set.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class RequestFreeNodeInfoEntity implements Serializable
{



	private String nodeName;

	private WfpNodeType nodeType;

	private WfpNodeAttr nodeAttr;

	private boolean allowModify;

	private SignOrder signOrder;

	/**
	 * parentNodeId and nodeId are primitives, so an unset value reads as 0 rather than null.
	 */
	private long parentNodeId;

	/**
	 * Each operator is a Map<String,Object> rather than a typed object, so the code that builds
	 * the map and the code that reads it must agree on its keys. The field is null until set.
	 */
	private List<Map<String,Object>> nodeAddOperators;

	/**
	 * The field is named isAutoFlow, but the accessors isAutoFlow and setAutoFlow make JavaBeans
	 * tools such as Jackson see a property called autoFlow. The same holds for isOnlyOrder, seen
	 * as onlyOrder.
	 */
	private boolean isAutoFlow;

	private String addNodeType;

	/**
	 * A primitive int, so an unset order reads as 0.
	 */
	private int nodeOrder;

	private boolean isOnlyOrder;

	private long nodeId;

	private List<Map<String,Object>> nodeAddCcOperators;

	/**
	 * This is kept apart from signOrder, so the two operator lists can carry different orders.
	 */
	private SignOrder ccSignOrder;


	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public WfpNodeType getNodeType() {
		return nodeType;
	}

	public void setNodeType(WfpNodeType nodeType) {
		this.nodeType = nodeType;
	}

	public WfpNodeAttr getNodeAttr() {
		return nodeAttr;
	}

	public void setNodeAttr(WfpNodeAttr nodeAttr) {
		this.nodeAttr = nodeAttr;
	}

	public boolean isAllowModify() {
		return allowModify;
	}

	public void setAllowModify(boolean allowModify) {
		this.allowModify = allowModify;
	}

	public SignOrder getSignOrder() {
		return signOrder;
	}

	public void setSignOrder(SignOrder signOrder) {
		this.signOrder = signOrder;
	}

	public long getParentNodeId() {
		return parentNodeId;
	}

	public void setParentNodeId(long parentNodeId) {
		this.parentNodeId = parentNodeId;
	}

	public List<Map<String,Object>> getNodeAddOperators() {
		return nodeAddOperators;
	}

	public void setNodeAddOperators(List<Map<String,Object>> nodeAddOperators) {
		this.nodeAddOperators = nodeAddOperators;
	}

	public boolean isAutoFlow() {
		return isAutoFlow;
	}

	public void setAutoFlow(boolean autoFlow) {
		isAutoFlow = autoFlow;
	}

	public String getAddNodeType() {
		return addNodeType;
	}

	public void setAddNodeType(String addNodeType) {
		this.addNodeType = addNodeType;
	}

	public int getNodeOrder() {
		return nodeOrder;
	}

	public void setNodeOrder(int nodeOrder) {
		this.nodeOrder = nodeOrder;
	}

	public boolean isOnlyOrder() {
		return isOnlyOrder;
	}

	public void setOnlyOrder(boolean onlyOrder) {
		isOnlyOrder = onlyOrder;
	}

	public long getNodeId() {
		return nodeId;
	}

	public void setNodeId(long nodeId) {
		this.nodeId = nodeId;
	}

	public List<Map<String,Object>> getNodeAddCcOperators() {
		return nodeAddCcOperators;
	}

	public void setNodeAddCcOperators(List<Map<String,Object>> nodeAddCcOperators) {
		this.nodeAddCcOperators = nodeAddCcOperators;
	}

	public SignOrder getCcSignOrder() {
		return ccSignOrder;
	}

	public void setCcSignOrder(SignOrder ccSignOrder) {
		this.ccSignOrder = ccSignOrder;
	}
}
