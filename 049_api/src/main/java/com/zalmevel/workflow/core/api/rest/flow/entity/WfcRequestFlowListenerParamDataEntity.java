/*
 * Carries the context handed to a flow listener: request and workflow ids, the creating and acting
 * users, the operation type, form data, request base info, the user's current node and the next
 * nodes. Every member is a plain getter and setter pair; objects and collections are stored by
 * reference, so later changes by the caller show through.
 */
package com.zalmevel.workflow.core.api.rest.flow.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class WfcRequestFlowListenerParamDataEntity implements Serializable {
	/**
	 * Primitive ids default to 0 when never set.
	 */
	private long requestId;
	private long workflowId;
	private WeaUser createUser;
	private WeaUser currentUser;
	/**
	 * Operation type and module are free-form strings; no set of allowed values is enforced here.
	 */
	private String operateType;
	private Map<String, Object> data;
	/**
	 * Protected so subclasses can read these two fields directly instead of through the accessors.
	 */
	protected RequestBaseInfoEntity requestBaseInfo;

	/**
	 * Jackson skips the current node when writing or reading JSON, so it must be filled in code.
	 */
	@JsonIgnore
	protected WfpNodeEntity userCurrentNode;
	private List<RequestNextNodeInfoEntity> nextNodeInfos;
	private String module;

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

	public WeaUser getCreateUser() {
		return createUser;
	}

	public void setCreateUser(WeaUser createUser) {
		this.createUser = createUser;
	}

	public WeaUser getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(WeaUser currentUser) {
		this.currentUser = currentUser;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public void setData(Map<String, Object> data) {
		this.data = data;
	}

	public RequestBaseInfoEntity getRequestBaseInfo() {
		return requestBaseInfo;
	}

	public void setRequestBaseInfo(RequestBaseInfoEntity requestBaseInfo) {
		this.requestBaseInfo = requestBaseInfo;
	}

	public WfpNodeEntity getUserCurrentNode() {
		return userCurrentNode;
	}

	public void setUserCurrentNode(WfpNodeEntity userCurrentNode) {
		this.userCurrentNode = userCurrentNode;
	}

	public List<RequestNextNodeInfoEntity> getNextNodeInfos() {
		return nextNodeInfos;
	}

	public void setNextNodeInfos(List<RequestNextNodeInfoEntity> nextNodeInfos) {
		this.nextNodeInfos = nextNodeInfos;
	}

	public String getOperateType() {
		return operateType;
	}

	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}
}
