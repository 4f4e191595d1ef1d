/*
 * Flat parameter holder for common workflow request actions. It carries the target request and
 * workflow, the user's node, agent and recipient data, approval routing nodes, visitor-role flags,
 * reminder switches and a comment. Every method only reads or writes one field, so any defaulting
 * or validation happens in the code that consumes it. Primitive fields read 0 or false when not
 * set, while the Integer flags and object fields read null, which lets callers tell an absent
 * value apart from an explicit 0.
 */
package com.zalmevel.workflow.core.api.rest.flow.entity.operate;

import com.zalmevel.teams.domain.comment.Comment;

import java.io.Serializable;

public class WfcCommParamEntity implements Serializable {

	private long requestId; //流程请求Id
	
	private long workflowId; //流程Id
	
	/**
	 * Kept next to the single requestId so one object can describe several requests; nothing here
	 * keeps the two in step.
	 */
	private String requestIds; //字符串形式流程请求Id
	
	private long userCurrentNodeId; //当前人当前的节点Id
	
	private boolean isGetNodeName; //是否获取节点名称
	
	private String remark; //批注或备注
	
	private boolean isRemind; //是否需要server端处理手机提醒
	
	private long beAgentUserId;//被代理的人的ID
	
	private int clientType;//客户端类型
	
	private int needBack;//是否需要返回信息   0：不需要返回，1：需要返回
		
	private String receivePersonIds;//接收人Ids，多个以逗号分隔
	
	/**
	 * Stored as a plain string like receivePersonIds; any pairing of entries between the two
	 * strings is left to the caller.
	 */
	private String receivePersonTypes;
	
	private long agentUserId;//代理人
	
	private int agentUserType;//代理人类型
	
	private int module;//模块
	
	private long applyNodeId;//申请节点
	
	private long approveNodeId;//审批节点
	
	private long rejectApplyId;//驳回到申请节点ID
	
	/**
	 * Boxed Integer rather than boolean, so it can be null when the caller did not say; the same
	 * holds for the other three visitor-role flags and the two reminder flags below.
	 */
	private Integer currentOperator;//流程的访问者是否是当前操作者
	
	private Integer doneOperator;//流程的访问者是否是处理者
	
	private Integer submitOperator;//流程的访问者是否是请求接收者
	
	private Integer ccOperator;//流程的访问者是否是抄送者
	
	private String otherReminder;
	
	private Comment comment;//评论对象
	
	private Integer messageRemind;//是否消息提醒
	
	private Integer emailRemind;//是否邮件提醒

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

	public String getRequestIds() {
		return requestIds;
	}

	public void setRequestIds(String requestIds) {
		this.requestIds = requestIds;
	}

	public long getUserCurrentNodeId() {
		return userCurrentNodeId;
	}

	public void setUserCurrentNodeId(long userCurrentNodeId) {
		this.userCurrentNodeId = userCurrentNodeId;
	}

	/**
	 * Paired with setGetNodeName, so bean tools see a boolean property named getNodeName.
	 */
	public boolean isGetNodeName() {
		return isGetNodeName;
	}

	public void setGetNodeName(boolean isGetNodeName) {
		this.isGetNodeName = isGetNodeName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Primitive boolean, so unlike the Integer reminder flags below it reads false when never set.
	 */
	public boolean isRemind() {
		return isRemind;
	}

	public void setRemind(boolean isRemind) {
		this.isRemind = isRemind;
	}

	public long getBeAgentUserId() {
		return beAgentUserId;
	}

	public void setBeAgentUserId(long beAgentUserId) {
		this.beAgentUserId = beAgentUserId;
	}

	public int getClientType() {
		return clientType;
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}

	public int getNeedBack() {
		return needBack;
	}

	public void setNeedBack(int needBack) {
		this.needBack = needBack;
	}

	public String getReceivePersonIds() {
		return receivePersonIds;
	}

	public void setReceivePersonIds(String receivePersonIds) {
		this.receivePersonIds = receivePersonIds;
	}

	public String getReceivePersonTypes() {
		return receivePersonTypes;
	}

	public void setReceivePersonTypes(String receivePersonTypes) {
		this.receivePersonTypes = receivePersonTypes;
	}

	public long getAgentUserId() {
		return agentUserId;
	}

	public void setAgentUserId(long agentUserId) {
		this.agentUserId = agentUserId;
	}

	public int getAgentUserType() {
		return agentUserType;
	}

	public void setAgentUserType(int agentUserType) {
		this.agentUserType = agentUserType;
	}

	public int getModule() {
		return module;
	}

	public void setModule(int module) {
		this.module = module;
	}

	public long getApplyNodeId() {
		return applyNodeId;
	}

	public void setApplyNodeId(long applyNodeId) {
		this.applyNodeId = applyNodeId;
	}

	public long getApproveNodeId() {
		return approveNodeId;
	}

	public void setApproveNodeId(long approveNodeId) {
		this.approveNodeId = approveNodeId;
	}

	public long getRejectApplyId() {
		return rejectApplyId;
	}

	public void setRejectApplyId(long rejectApplyId) {
		this.rejectApplyId = rejectApplyId;
	}

	/**
	 * Returns the same field as getCurrentOperator; both hand back the boxed value, so callers
	 * that unbox it must handle null first.
	 */
	public Integer isCurrentOperator() {
		return currentOperator;
	}

	public Integer getCurrentOperator() {
		return currentOperator;
	}

	public void setCurrentOperator(Integer currentOperator) {
		this.currentOperator = currentOperator;
	}

	/**
	 * Another alias of the getter below, returning the same possibly null Integer.
	 */
	public Integer isDoneOperator() {
		return doneOperator;
	}

	public Integer getDoneOperator() {
		return doneOperator;
	}

	public void setDoneOperator(Integer doneOperator) {
		this.doneOperator = doneOperator;
	}

	public Integer isSubmitOperator() {
		return submitOperator;
	}

	public Integer getSubmitOperator() {
		return submitOperator;
	}

	public void setSubmitOperator(Integer submitOperator) {
		this.submitOperator = submitOperator;
	}

	public Integer isCcOperator() {
		return ccOperator;
	}

	public Integer getCcOperator() {
		return ccOperator;
	}

	public void setCcOperator(Integer ccOperator) {
		this.ccOperator = ccOperator;
	}

	public String getOtherReminder() {
		return otherReminder;
	}

	public void setOtherReminder(String otherReminder) {
		this.otherReminder = otherReminder;
	}

	/**
	 * Same pairing as the operator flags: isMessageRemind and getMessageRemind read one field, and
	 * null means no value was set.
	 */
	public Integer isMessageRemind() {
		return messageRemind;
	}

	public Integer getMessageRemind() {
		return messageRemind;
	}

	public void setMessageRemind(Integer messageRemind) {
		this.messageRemind = messageRemind;
	}

	public Integer isEmailRemind() {
		return emailRemind;
	}

	public Integer getEmailRemind() {
		return emailRemind;
	}

	public void setEmailRemind(Integer emailRemind) {
		this.emailRemind = emailRemind;
	}

	public Comment getComment() {
		return comment;
	}

	public void setComment(Comment comment) {
		this.comment = comment;
	}

}
