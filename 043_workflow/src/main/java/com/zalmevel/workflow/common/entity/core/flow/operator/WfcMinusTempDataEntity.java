/*
 * Working state gathered while removing operators at one node. Boolean switches record whether
 * everything may be removed, whether the flow is automatic or fully submitted, and whether the
 * current operator was selected. Eleven id lists sort related operators into allowed, blocked,
 * forwarded, circulated, copied, consulted, branch, returned, in-turn, agent and beAgent groups.
 * Each list getter creates an empty ArrayList on first read and hands back the stored instance, so
 * callers add ids straight into this object. A setter given null makes the next read start a fresh
 * list.
 */
package com.zalmevel.workflow.common.entity.core.flow.operator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WfcMinusTempDataEntity implements Serializable {
	private static final long serialVersionUID = 4768615372587597001L;
	private long nodeId;
	/**
	 * Starts false and is changed only through setEmpty. Nothing in the class derives it from
	 * whether the lists hold ids.
	 */
	private boolean isEmpty;
	// 是否支持减除所有的操作者
	private boolean allowsMinusAll = true;
	// 与减除所有操作者冲突
	private boolean branchMinusAll;
	// 该操作者只能在流程为自动保存或者正在被提交的时候才能删除
	private boolean isAutoFlow = false;
	/**
	 * Defaults to false like isAutoFlow above; the two are set and read independently.
	 */
	private boolean isAllSubmit = false;
	// 真实的允许减人的操作者
	private List<Long> allowsOperators;
	// 真实不允许被删除的操作者
	private List<Long> notAllowsOperators;
	// 被删除操作者转发过的操作者
	private List<Long> forwardOperators;
	// 被删除操作者传阅过的操作者
	private List<Long> circulateOperators;
	// 被删除操作者抄送过的操作者
	private List<Long> ccOperators;
	// 被删除操作者征询过的操作者
	private List<Long> consulOperators;

	// 当前节点下没有分叉分支的operatorId
	private List<Long> notNodeOperators;

	// 被删除操作者流转回退过的操作者
	private List<Long> turnTodoOperators;

	// 被删除操作者流转过的操作者
	private List<Long> inTurn;

	private List<Long> agentOperators;

	private List<Long> beAgentOperators;
	// 删除前是否被选中
	private boolean isSelectMine = false;

	/**
	 * A new instance therefore has allowsMinusAll true, every other flag false, nodeId 0 and all
	 * lists null until their getters run.
	 */
	public WfcMinusTempDataEntity() {
		this.isEmpty = false;
	}

	public long getNodeId() {
		return nodeId;
	}

	public void setNodeId(long nodeId) {
		this.nodeId = nodeId;
	}

	public boolean isAutoFlow() {
		return isAutoFlow;
	}

	public void setAutoFlow(boolean isAutoFlow) {
		this.isAutoFlow = isAutoFlow;
	}

	public boolean isAllSubmit() {
		return isAllSubmit;
	}

	public void setAllSubmit(boolean isAllSubmit) {
		this.isAllSubmit = isAllSubmit;
	}

	public boolean isAllowsMinusAll() {
		return allowsMinusAll;
	}

	public void setAllowsMinusAll(boolean allowsMinusAll) {
		this.allowsMinusAll = allowsMinusAll;
	}

	/**
	 * Returns the stored list, so adding to the result changes this object. Two calls with no
	 * setter in between give the same list.
	 */
	public List<Long> getAllowsOperators() {
		if (allowsOperators == null) {
			allowsOperators = new ArrayList<>();
		}
		return allowsOperators;
	}

	/**
	 * Stores the caller's list by reference, so later getter calls return and grow that same list.
	 */
	public void setAllowsOperators(List<Long> allowsOperators) {
		this.allowsOperators = allowsOperators;
	}

	public List<Long> getNotAllowsOperators() {
		if (notAllowsOperators == null) {
			notAllowsOperators = new ArrayList<>();
		}
		return notAllowsOperators;
	}

	public void setNotAllowsOperators(List<Long> notAllowsOperators) {
		this.notAllowsOperators = notAllowsOperators;
	}

	public boolean isSelectMine() {
		return isSelectMine;
	}

	public void setSelectMine(boolean selectMine) {
		this.isSelectMine = selectMine;
	}

	/**
	 * As a boolean is-accessor this yields the bean property name empty, matched by setEmpty.
	 */
	public boolean isEmpty() {
		return isEmpty;
	}

	public void setEmpty(boolean empty) {
		isEmpty = empty;
	}

	public List<Long> getForwardOperators() {
		if (forwardOperators == null) {
			forwardOperators = new ArrayList<>();
		}
		return forwardOperators;
	}

	public void setForwardOperators(List<Long> forwardOperators) {
		this.forwardOperators = forwardOperators;
	}

	public List<Long> getCirculateOperators() {
		if (circulateOperators == null) {
			circulateOperators = new ArrayList<>();
		}
		return circulateOperators;
	}

	public void setCirculateOperators(List<Long> circulateOperators) {
		this.circulateOperators = circulateOperators;
	}

	public List<Long> getConsulOperators() {
		if (consulOperators == null) {
			consulOperators = new ArrayList<>();
		}
		return consulOperators;
	}

	public void setConsulOperators(List<Long> consulOperators) {
		this.consulOperators = consulOperators;
	}

	public List<Long> getTurnTodoOperators() {
		if (turnTodoOperators == null) {
			turnTodoOperators = new ArrayList<>();
		}
		return turnTodoOperators;
	}

	public void setTurnTodoOperators(List<Long> turnTodoOperators) {
		this.turnTodoOperators = turnTodoOperators;
	}

	public List<Long> getAgentOperators() {
		if (agentOperators == null) {
			agentOperators = new ArrayList<>();
		}
		return agentOperators;
	}

	public void setAgentOperators(List<Long> agentOperators) {
		this.agentOperators = agentOperators;
	}

	public List<Long> getBeAgentOperators() {
		if (beAgentOperators == null) {
			beAgentOperators = new ArrayList<>();
		}
		return beAgentOperators;
	}

	public void setBeAgentOperators(List<Long> beAgentOperators) {
		this.beAgentOperators = beAgentOperators;
	}

	/**
	 * 当前节点下没有分叉分支的operatorId
	 */
	public List<Long> getNotNodeOperators() {
		if (notNodeOperators == null) {
			notNodeOperators = new ArrayList<>();
		}
		return notNodeOperators;
	}

	public List<Long> getCcOperators() {
		if (ccOperators == null) {
			ccOperators = new ArrayList<>();
		}
		return ccOperators;
	}

	public List<Long> getInTurn() {
		if (inTurn == null) {
			inTurn = new ArrayList<>();
		}
		return inTurn;
	}

	public void setInTurn(List<Long> inTurn) {
		this.inTurn = inTurn;
	}

	public void setCcOperators(List<Long> ccOperators) {
		this.ccOperators = ccOperators;
	}

	public void setNotNodeOperators(List<Long> notNodeOperators) {
		this.notNodeOperators = notNodeOperators;
	}

	/**
	 * branchMinusAll and allowsMinusAll are set independently. This class never checks one against
	 * the other, so a caller can leave both true.
	 */
	public boolean isBranchMinusAll() {
		return branchMinusAll;
	}

	public void setBranchMinusAll(boolean branchMinusAll) {
		this.branchMinusAll = branchMinusAll;
	}
}
