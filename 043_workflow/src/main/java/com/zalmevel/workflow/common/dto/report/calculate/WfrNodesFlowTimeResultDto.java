/*
 * Serializable result row for one node of one workflow request, carrying the request and workflow
 * ids, node identity and type, start and end times, elapsed and working-time totals with their
 * overtime parts, status values for countersign, transfer, intervention, return and agent
 * handling, tenant and security level, and the creation year, season and month. Every field is set
 * and read through a plain accessor; the class computes nothing, so each duration, flag and date
 * part must be filled by the caller, and none is kept in step with another.
 */
package com.zalmevel.workflow.common.dto.report.calculate;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * id, nodeType, sourceNodeId and nodeGroupId are boxed and read null when unset, like the String
 * and LocalDateTime fields; every primitive number reads 0 and each boolean false, so a zero here
 * cannot be told apart from a value never set.
 */
public class WfrNodesFlowTimeResultDto implements Serializable {
	/**
	 * ID
	 */
	private Long id;
	/**
	 * 流程id
	 */
	private long requestId;
	/**
	 * 流程类型id
	 */
	private long workflowId;
	/**
	 * 流程类型当时的版本
	 */
	private long workflowVersionFlag;
	/**
	 * 工作流大类
	 */
	private long workflowType;
	/**
	 * 流程类型的归属类型
	 */
	private int workflowBelongType;
	/**
	 * 节点id
	 */
	private long nodeId;
	/**
	 * 节点名称
	 */
	private String nodeName;
	/**
	 * 节点类型
	 */
	private Integer nodeType;
	/**
	 * 节点属性
	 */
	private int nodeAttr;
	/**
	 * 节点来源的重复节点id
	 */
	private Long sourceNodeId;
	/**
	 * 节点开始时间
	 */
	private LocalDateTime nodeStartTime;
	/**
	 * 节点结束时间
	 */
	private LocalDateTime nodeEndTime;
	/**
	 * 是否超时
	 */
	private int isOvertime;
	/**
	 * 总流程时间（经过时间）
	 */
	private long flowTime;
	/**
	 * 总耗时（经过时间）
	 */
	private long totalConsumeTime;
	/**
	 * 总耗时（工作时间）
	 */
	private long totalConsumeTimeWork;
	/**
	 * 节点总人数
	 */
	private int totalUserNum;
	/**
	 * 总流程时间（工作时间）
	 */
	private long flowTimeForWork;
	/**
	 * 超时经历时间
	 */
	private long overFlowTime;
	/**
	 * 超时工作时间
	 */
	private long overFlowTimeForWork;
	/**
	 * 会签状态
	 */
	private int consultStatus;
	/**
	 * 转办状态
	 */
	private int turnTodoStatus;
	/**
	 * 干预状态
	 */
	private int interventionStatus;
	/**
	 * 退回状态
	 */
	private int rejectStatus;
	/**
	 * 代理状态
	 */
	private int agentStatus;
	/**
	 * 租户key
	 */
	private String tenantKey;
	/**
	 * 安全级别
	 */
	private int seclevel;
	/**
	 * 流程完成状态
	 */
	private int finishStatus;
	/**
	 * 操作轮次
	 */
	private int operateRound;
	/**
	 * 重新计算后的节点结束时间
	 */
	private LocalDateTime nodeEndTimeReCalculate;
	/**
	 * 重新计算
	 */
	private boolean reCalculate;

	/**
	 * 同名节点的分组id
	 */
	private Long nodeGroupId;
	/**
	 * 作废标记
	 */
	private boolean discard;
	/**
	 * 创建年份
	 */
	private int createYear;
	/**
	 * 创建季度
	 */
	private int createSeason;
	/**
	 * 创建月份
	 */
	private int createMonth;


	/**
	 * The id is boxed and may stay null until assigned, unlike requestId, workflowId and nodeId,
	 * which start at 0.
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getRequestId() {
		return requestId;
	}

	/**
	 * The parameter is a primitive long, so passing a null Long unboxes and throws
	 * NullPointerException before the field is touched.
	 */
	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	public long getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(long workflowId) {
		this.workflowId = workflowId;
	}

	public long getWorkflowVersionFlag() {
		return workflowVersionFlag;
	}

	public void setWorkflowVersionFlag(long workflowVersionFlag) {
		this.workflowVersionFlag = workflowVersionFlag;
	}

	public long getWorkflowType() {
		return workflowType;
	}

	public void setWorkflowType(long workflowType) {
		this.workflowType = workflowType;
	}

	public int getWorkflowBelongType() {
		return workflowBelongType;
	}

	public void setWorkflowBelongType(int workflowBelongType) {
		this.workflowBelongType = workflowBelongType;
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

	/**
	 * May return null; comparing it straight with an int unboxes it and throws
	 * NullPointerException when no type was set.
	 */
	public Integer getNodeType() {
		return nodeType;
	}

	public void setNodeType(Integer nodeType) {
		this.nodeType = nodeType;
	}

	public int getNodeAttr() {
		return nodeAttr;
	}

	public void setNodeAttr(int nodeAttr) {
		this.nodeAttr = nodeAttr;
	}

	public Long getSourceNodeId() {
		return sourceNodeId;
	}

	public void setSourceNodeId(Long sourceNodeId) {
		this.sourceNodeId = sourceNodeId;
	}

	public LocalDateTime getNodeStartTime() {
		return nodeStartTime;
	}

	/**
	 * Start and end times are stored as given; nothing here checks their order or derives any
	 * duration field from them.
	 */
	public void setNodeStartTime(LocalDateTime nodeStartTime) {
		this.nodeStartTime = nodeStartTime;
	}

	public LocalDateTime getNodeEndTime() {
		return nodeEndTime;
	}

	public void setNodeEndTime(LocalDateTime nodeEndTime) {
		this.nodeEndTime = nodeEndTime;
	}

	/**
	 * The getter keeps the field name, so bean-based tools see the property as isOvertime, an int
	 * rather than a boolean.
	 */
	public int getIsOvertime() {
		return isOvertime;
	}

	public void setIsOvertime(int isOvertime) {
		this.isOvertime = isOvertime;
	}

	public long getFlowTime() {
		return flowTime;
	}

	/**
	 * The six long durations are independent fields: setting flowTime to 100, for example, leaves
	 * flowTimeForWork, totalConsumeTime and the overtime values at whatever they held, 0 on a new
	 * object.
	 */
	public void setFlowTime(long flowTime) {
		this.flowTime = flowTime;
	}

	public long getTotalConsumeTime() {
		return totalConsumeTime;
	}

	public void setTotalConsumeTime(long totalConsumeTime) {
		this.totalConsumeTime = totalConsumeTime;
	}

	public long getTotalConsumeTimeWork() {
		return totalConsumeTimeWork;
	}

	public void setTotalConsumeTimeWork(long totalConsumeTimeWork) {
		this.totalConsumeTimeWork = totalConsumeTimeWork;
	}

	public int getTotalUserNum() {
		return totalUserNum;
	}

	public void setTotalUserNum(int totalUserNum) {
		this.totalUserNum = totalUserNum;
	}

	public long getFlowTimeForWork() {
		return flowTimeForWork;
	}

	public void setFlowTimeForWork(long flowTimeForWork) {
		this.flowTimeForWork = flowTimeForWork;
	}

	public long getOverFlowTime() {
		return overFlowTime;
	}

	/**
	 * Overtime values are not derived from the totals, so a caller filling overFlowTime must also
	 * fill isOvertime for the two to agree.
	 */
	public void setOverFlowTime(long overFlowTime) {
		this.overFlowTime = overFlowTime;
	}

	public long getOverFlowTimeForWork() {
		return overFlowTimeForWork;
	}

	public void setOverFlowTimeForWork(long overFlowTimeForWork) {
		this.overFlowTimeForWork = overFlowTimeForWork;
	}

	public int getConsultStatus() {
		return consultStatus;
	}

	/**
	 * Each handling status is a plain int with no range check, so any value passed in is stored.
	 */
	public void setConsultStatus(int consultStatus) {
		this.consultStatus = consultStatus;
	}

	public int getTurnTodoStatus() {
		return turnTodoStatus;
	}

	public void setTurnTodoStatus(int turnTodoStatus) {
		this.turnTodoStatus = turnTodoStatus;
	}

	public int getInterventionStatus() {
		return interventionStatus;
	}

	public void setInterventionStatus(int interventionStatus) {
		this.interventionStatus = interventionStatus;
	}

	public int getRejectStatus() {
		return rejectStatus;
	}

	public void setRejectStatus(int rejectStatus) {
		this.rejectStatus = rejectStatus;
	}

	public int getAgentStatus() {
		return agentStatus;
	}

	public void setAgentStatus(int agentStatus) {
		this.agentStatus = agentStatus;
	}

	public String getTenantKey() {
		return tenantKey;
	}

	public void setTenantKey(String tenantKey) {
		this.tenantKey = tenantKey;
	}

	public int getSeclevel() {
		return seclevel;
	}

	public void setSeclevel(int seclevel) {
		this.seclevel = seclevel;
	}

	public int getFinishStatus() {
		return finishStatus;
	}

	public void setFinishStatus(int finishStatus) {
		this.finishStatus = finishStatus;
	}

	public int getOperateRound() {
		return operateRound;
	}

	public void setOperateRound(int operateRound) {
		this.operateRound = operateRound;
	}

	public LocalDateTime getNodeEndTimeReCalculate() {
		return nodeEndTimeReCalculate;
	}

	/**
	 * Storing a recalculated end time does not set reCalculate, and neither touches nodeEndTime,
	 * so the flag and both end times are set separately.
	 */
	public void setNodeEndTimeReCalculate(LocalDateTime nodeEndTimeReCalculate) {
		this.nodeEndTimeReCalculate = nodeEndTimeReCalculate;
	}

	/**
	 * Boolean getters use the is prefix, so bean tools expose properties named reCalculate and,
	 * below, discard.
	 */
	public boolean isReCalculate() {
		return reCalculate;
	}

	public void setReCalculate(boolean reCalculate) {
		this.reCalculate = reCalculate;
	}

	public Long getNodeGroupId() {
		return nodeGroupId;
	}

	public void setNodeGroupId(Long nodeGroupId) {
		this.nodeGroupId = nodeGroupId;
	}

	public boolean isDiscard() {
		return discard;
	}

	public void setDiscard(boolean discard) {
		this.discard = discard;
	}

	public int getCreateYear() {
		return createYear;
	}

	/**
	 * Year, season and month are set one by one and not read from nodeStartTime: giving a start
	 * time in March leaves createMonth at 0 until setCreateMonth(3) is called.
	 */
	public void setCreateYear(int createYear) {
		this.createYear = createYear;
	}

	public int getCreateSeason() {
		return createSeason;
	}

	public void setCreateSeason(int createSeason) {
		this.createSeason = createSeason;
	}

	public int getCreateMonth() {
		return createMonth;
	}

	public void setCreateMonth(int createMonth) {
		this.createMonth = createMonth;
	}
}
