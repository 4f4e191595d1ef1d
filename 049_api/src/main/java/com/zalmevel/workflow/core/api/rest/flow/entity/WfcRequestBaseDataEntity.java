/*
 * Mutable, serializable record of a workflow request's core data: ids, name, creator, status,
 * level, mark, security settings, module and creation and finish times. Each field is reached only
 * through a plain getter and setter, with no validation or derived values.
 */
package com.zalmevel.workflow.core.api.rest.flow.entity;

import java.io.Serializable;
import java.time.LocalDateTime;

public class WfcRequestBaseDataEntity implements Serializable {

	/**
	 * Ids, creator, codes and levels are primitives, so an unset value reads as 0 and can't be
	 * told apart from a real 0.
	 */
	private long requestId;
	private long workflowId;
	private String requestName;
	private long creater;
	/**
	 * The status code is a bare int with no range check.
	 */
	private int flowStatusCode;
	private int requestLevel;
	private String requestMark;
	private int secLevel;
	/**
	 * Security validity is kept as free text; nothing here parses or checks it.
	 */
	private String secValidity;
	private int module;
	/**
	 * Times are LocalDateTime, carrying no zone or offset, and stay null until set.
	 */
	private LocalDateTime createDateTime;
	private LocalDateTime finishDateTime;

	public long getRequestId() {
		return requestId;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	public long getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(long workflowId) {
		this.workflowId = workflowId;
	}

	public String getRequestName() {
		return requestName;
	}

	public void setRequestName(String requestName) {
		this.requestName = requestName;
	}

	public long getCreater() {
		return creater;
	}

	public void setCreater(long creater) {
		this.creater = creater;
	}

	public int getFlowStatusCode() {
		return flowStatusCode;
	}

	public void setFlowStatusCode(int flowStatusCode) {
		this.flowStatusCode = flowStatusCode;
	}

	public int getRequestLevel() {
		return requestLevel;
	}

	public void setRequestLevel(int requestLevel) {
		this.requestLevel = requestLevel;
	}

	public String getRequestMark() {
		return requestMark;
	}

	public void setRequestMark(String requestMark) {
		this.requestMark = requestMark;
	}

	public int getSecLevel() {
		return secLevel;
	}

	public void setSecLevel(int secLevel) {
		this.secLevel = secLevel;
	}

	public String getSecValidity() {
		return secValidity;
	}

	public void setSecValidity(String secValidity) {
		this.secValidity = secValidity;
	}

	public int getModule() {
		return module;
	}

	public void setModule(int module) {
		this.module = module;
	}

	public LocalDateTime getCreateDateTime() {
		return createDateTime;
	}

	public void setCreateDateTime(LocalDateTime createDateTime) {
		this.createDateTime = createDateTime;
	}

	public LocalDateTime getFinishDateTime() {
		return finishDateTime;
	}

	public void setFinishDateTime(LocalDateTime finishDateTime) {
		this.finishDateTime = finishDateTime;
	}
}
