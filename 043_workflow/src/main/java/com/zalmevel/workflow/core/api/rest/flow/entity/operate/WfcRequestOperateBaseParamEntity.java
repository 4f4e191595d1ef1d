/*
 * Carries the parameters shared by request operations on a workflow: which request and workflow
 * are acted on, test-mode overrides for the operating user and node, the caller's current node,
 * client type, source, remark, comment and the raw request parameter map. It holds data only, and
 * each accessor reads or writes one field with no checks. Unset ids therefore stay 0 and unset
 * objects stay null. Subclasses extend it with operation-specific fields and may read the
 * protected fields directly.
 */
package com.zalmevel.workflow.core.api.rest.flow.entity.operate;

import com.zalmevel.teams.domain.comment.Comment;

import java.io.Serializable;
import java.util.Map;

public class WfcRequestOperateBaseParamEntity implements Serializable{

	protected long requestId;
	
	protected long workflowId;
	
	protected boolean isTest;
	
	protected long testOperateUserId;
	
	/**
	 * Private, unlike the other fields, so subclasses reach it only through the getter and setter.
	 */
	private String handWrittenSign; //签章
	
	protected long testOperateNodeId;
	
	protected long userCurrentNodeId;
	
	protected int clientType;
	
	protected String src;
	
	protected String remark;
	
	protected Comment comment;
	
	/**
	 * The setter stores and the getter returns this same map instance, so changes made through
	 * either reference are seen by both.
	 */
	protected Map<String,Object> allRequestParams;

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

	/**
	 * Paired with setTest, so bean tools treat this as a boolean property named test.
	 */
	public boolean isTest() {
		return isTest;
	}

	public void setTest(boolean isTest) {
		this.isTest = isTest;
	}

	public long getTestOperateUserId() {
		return testOperateUserId;
	}

	public void setTestOperateUserId(long testOperateUserId) {
		this.testOperateUserId = testOperateUserId;
	}

	public String getHandWrittenSign() {
		return handWrittenSign;
	}

	public void setHandWrittenSign(String handWrittenSign) {
		this.handWrittenSign = handWrittenSign;
	}

	public long getTestOperateNodeId() {
		return testOperateNodeId;
	}

	public void setTestOperateNodeId(long testOperateNodeId) {
		this.testOperateNodeId = testOperateNodeId;
	}

	public long getUserCurrentNodeId() {
		return userCurrentNodeId;
	}

	public void setUserCurrentNodeId(long userCurrentNodeId) {
		this.userCurrentNodeId = userCurrentNodeId;
	}

	public int getClientType() {
		return clientType;
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Comment getComment() {
		return comment;
	}

	public void setComment(Comment comment) {
		this.comment = comment;
	}

	public Map<String, Object> getAllRequestParams() {
		return allRequestParams;
	}

	public void setAllRequestParams(Map<String, Object> allRequestParams) {
		this.allRequestParams = allRequestParams;
	}
	
}
