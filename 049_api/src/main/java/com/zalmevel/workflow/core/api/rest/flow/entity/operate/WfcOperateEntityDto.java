/*
 * Holds one operation record of a workflow request: who acts on which node, agent data for when a
 * task is handled on someone else's behalf, receive and operate times, reminder states and the
 * kind of operation. Each accessor reads or writes one field without checks. Long and int fields
 * read 0 when unset, and the enum, time and other object fields read null, so consumers must treat
 * 0 and null as not set.
 */
package com.zalmevel.workflow.core.api.rest.flow.entity.operate;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;

import java.io.Serializable;
import java.time.LocalDateTime;

public class WfcOperateEntityDto implements Serializable {

	/**
	 * Identifier of this record itself, separate from requestId and workflowId, which point to the
	 * request and process it belongs to.
	 */
	private long id;
	
	private long requestId;
	
	private long workflowId;
	
	private long nodeId;
	
	private long userId;
	
	/**
	 * Identity id kept alongside userId; the beAgent and agent groups below mirror this user,
	 * identity and type shape for the two other parties.
	 */
	private long userIdentityId;
	
	//被代理的操作Id
	private long beAgentOperateId;
	
	//被代理人Id
	private long beAgentUserId;
	
	//被代理人身份Id
	private long beAgentUserIdentityId;
	
	//被代理人类型
	private int beAgentUserType;
	
	//日程Id
	private long agentCid;
	
	//代理人Id
	private long agentUserId;
	
	//代理人类型
	private int agentUserType;
	
	//代理人是否需要提醒
	private OperateRemarkEnum agentIsRemark;
	
	//接收时间
	private LocalDateTime receiveDatetime;
	
	//操作时间
	private LocalDateTime operateDatetime;
	
	//是否被打回的流程
	private boolean isBeReject;
	
	//是否需要提醒
	private OperateRemarkEnum isRemark;
	
	//上一节点是否需要提醒
	private OperateRemarkEnum preIsRemark;
	
	//操作类型
	private OperateSmallTypeEnum operateType;
	
	//表单操作日志Id字段
	private long formOperateLogId;
	
	public long getFormOperateLogId() {
		return formOperateLogId;
	}

	public void setFormOperateLogId(long formOperateLogId) {
		this.formOperateLogId = formOperateLogId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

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

	public long getNodeId() {
		return nodeId;
	}

	public void setNodeId(long nodeId) {
		this.nodeId = nodeId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getUserIdentityId() {
		return userIdentityId;
	}

	public void setUserIdentityId(long userIdentityId) {
		this.userIdentityId = userIdentityId;
	}

	public long getBeAgentOperateId() {
		return beAgentOperateId;
	}

	public void setBeAgentOperateId(long beAgentOperateId) {
		this.beAgentOperateId = beAgentOperateId;
	}

	public long getBeAgentUserId() {
		return beAgentUserId;
	}

	public void setBeAgentUserId(long beAgentUserId) {
		this.beAgentUserId = beAgentUserId;
	}

	public long getBeAgentUserIdentityId() {
		return beAgentUserIdentityId;
	}

	public void setBeAgentUserIdentityId(long beAgentUserIdentityId) {
		this.beAgentUserIdentityId = beAgentUserIdentityId;
	}

	public int getBeAgentUserType() {
		return beAgentUserType;
	}

	public void setBeAgentUserType(int beAgentUserType) {
		this.beAgentUserType = beAgentUserType;
	}

	public long getAgentCid() {
		return agentCid;
	}

	public void setAgentCid(long agentCid) {
		this.agentCid = agentCid;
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

	public OperateRemarkEnum getAgentIsRemark() {
		return agentIsRemark;
	}

	public void setAgentIsRemark(OperateRemarkEnum agentIsRemark) {
		this.agentIsRemark = agentIsRemark;
	}

	/**
	 * LocalDateTime is immutable, so handing out the stored instance cannot let a caller change
	 * this record's time. It carries no time zone, so its meaning depends on the zone the producer
	 * used.
	 */
	public LocalDateTime getReceiveDatetime() {
		return receiveDatetime;
	}

	public void setReceiveDatetime(LocalDateTime receiveDatetime) {
		this.receiveDatetime = receiveDatetime;
	}

	public LocalDateTime getOperateDatetime() {
		return operateDatetime;
	}

	public void setOperateDatetime(LocalDateTime operateDatetime) {
		this.operateDatetime = operateDatetime;
	}

	/**
	 * Paired with setBeReject, so bean tools see a boolean property named beReject.
	 */
	public boolean isBeReject() {
		return isBeReject;
	}

	public void setBeReject(boolean isBeReject) {
		this.isBeReject = isBeReject;
	}

	/**
	 * Returns null when never set, since the field is an enum reference.
	 */
	public OperateRemarkEnum getIsRemark() {
		return isRemark;
	}

	public void setIsRemark(OperateRemarkEnum isRemark) {
		this.isRemark = isRemark;
	}

	public OperateRemarkEnum getPreIsRemark() {
		return preIsRemark;
	}

	public void setPreIsRemark(OperateRemarkEnum preIsRemark) {
		this.preIsRemark = preIsRemark;
	}

	/**
	 * Null until a caller sets it, so consumers branching on the operation type must handle a
	 * missing value.
	 */
	public OperateSmallTypeEnum getOperateType() {
		return operateType;
	}

	public void setOperateType(OperateSmallTypeEnum operateType) {
		this.operateType = operateType;
	}
	

}
