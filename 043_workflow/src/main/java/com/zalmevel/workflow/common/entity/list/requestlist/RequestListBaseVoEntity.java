/*
 * Forms the shared display row for home-page lists of pending, handled and finished requests. Each
 * row holds the request name in three forms, the workflow, an urgency mark, the deletion time, the
 * operator, the current node and the client IP. Jackson's ToStringSerializer writes workflowId and
 * operator as JSON strings, which keeps 64-bit values exact in JavaScript clients that read
 * numbers as doubles; nodeId has no such annotation and is written as a number. The deletion time
 * follows the yyyy-MM-dd HH:mm:ss pattern, and deleteDateTimeShow is a separate string set by the
 * caller rather than computed from it.
 */
package com.zalmevel.workflow.common.entity.list.requestlist;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * @Description: 首页待办/已办/办结等 信息展示vo实体
 */
public class RequestListBaseVoEntity implements Serializable {

	private static final long serialVersionUID = -5035696150466691153L;
	/**
	 * requestid
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private String requestId;

	/**
	 * 展示名称
	 */
	private String requestname;

	/**
	 * 显示名称
	 */
	private String requestnamehtml;

	/**
	 * 鼠标悬停 全部名称
	 */
	private String requestnametitle;

	/**
	 * 流程id
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long workflowId;

	/**
	 * 流程name
	 */
	private String workflowName;

	/**
	 * 流程紧急程度标记及 标签颜色样式名称
	 */
	private String requestMark;

	/**
	 * 流程删除时间
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime deleteDateTime;

	/**
	 * 显示删除时间
	 */
	private String deleteDateTimeShow;

	/**
	 * 操作者id
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long operator;

	/**
	 * 操作者name
	 */
	private String operatorName;

	/**
	 * 所在节点id
	 */
	private Long nodeId;

	/**
	 * 所在节点文字显示name
	 */
	private String nodeName;

	/**
	 * 操作ip 客户端ip
	 */
	private String clientIp;

	public RequestListBaseVoEntity() {
	}

	/**
	 * Fills eight of the fields. requestId, workflowName, requestnametitle, deleteDateTimeShow,
	 * operatorName and nodeName stay null until set, so a row built this way has no id, workflow
	 * name or display strings yet.
	 */
	public RequestListBaseVoEntity(String requestname, String requestnamehtml, Long workflowId, String requestMark, LocalDateTime deleteDateTime, Long operator, Long nodeId, String clientIp) {
		this.requestname = requestname;
		this.requestnamehtml = requestnamehtml;
		this.workflowId = workflowId;
		this.requestMark = requestMark;
		this.deleteDateTime = deleteDateTime;
		this.operator = operator;
		this.nodeId = nodeId;
		this.clientIp = clientIp;
	}

	public String getRequestname() {
		return requestname;
	}

	public void setRequestname(String requestname) {
		this.requestname = requestname;
	}

	public String getRequestnamehtml() {
		return requestnamehtml;
	}

	public void setRequestnamehtml(String requestnamehtml) {
		this.requestnamehtml = requestnamehtml;
	}

	public Long getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(Long workflowId) {
		this.workflowId = workflowId;
	}

	public String getWorkflowName() {
		return workflowName;
	}

	public void setWorkflowName(String workflowName) {
		this.workflowName = workflowName;
	}

	public String getRequestMark() {
		return requestMark;
	}

	public void setRequestMark(String requestMark) {
		this.requestMark = requestMark;
	}

	public LocalDateTime getDeleteDateTime() {
		return deleteDateTime;
	}

	public void setDeleteDateTime(LocalDateTime deleteDateTime) {
		this.deleteDateTime = deleteDateTime;
	}

	public String getDeleteDateTimeShow() {
		return deleteDateTimeShow;
	}

	public void setDeleteDateTimeShow(String deleteDateTimeShow) {
		this.deleteDateTimeShow = deleteDateTimeShow;
	}

	/**
	 * Java callers get the Long, while JSON output carries the same value as a string; for example
	 * 42 is written as "42".
	 */
	public Long getOperator() {
		return operator;
	}

	public void setOperator(Long operator) {
		this.operator = operator;
	}

	public Long getNodeId() {
		return nodeId;
	}

	public void setNodeId(Long nodeId) {
		this.nodeId = nodeId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	/**
	 * requestId is held as a String, unlike the Long workflowId and operator.
	 */
	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public String getRequestnametitle() {
		return requestnametitle;
	}

	public void setRequestnametitle(String requestnametitle) {
		this.requestnametitle = requestnametitle;
	}
}
