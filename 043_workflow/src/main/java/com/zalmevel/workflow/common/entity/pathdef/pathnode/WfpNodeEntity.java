/*
 * Gathers a workflow node's identity and its per-feature configuration into one object. The
 * identity fields are id, workflow id, request id, name, type and attribute. They can be set one
 * by one, or copied in one step from a WfpNodeBaseEntity through setBaseInfo, which the
 * one-argument constructor also uses. Each configuration, such as merge, vote, reject or sign
 * settings, is held as its own entity and stays null until its setter runs; those accessors only
 * read and assign. Because identity lives both in the fields and in baseInfo, the order of calls
 * decides which values are kept.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.autoapprove.WfpNodeAutoapproveEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpFreeNodeExtendConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeMergeConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeVoteConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.emptyhandle.WfpEmptyHandleEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.flowcontrol.WfpNodeFlowControlEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.forward.WfpNodeForwardSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeAddStepEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeDeleteEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRequestImportEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodetitle.WfpNodeTitleEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.sign.WfpNodeSignConfigEntity;

import java.io.Serializable;
import java.util.List;

public class WfpNodeEntity implements Serializable {
	/**
	 * Primitive identity fields read 0 until set by a setter, the two-argument constructor or
	 * setBaseInfo.
	 */
	private long id;

	private long workflowId;

	private long requestId;

	private String nodeName;

	private WfpNodeType nodeType;

	private WfpNodeAttr nodeAttr;

	/**
	 * Source of the identity fields when set through setBaseInfo. The copies above are not linked
	 * to it afterwards: setId or setNodeName change only this object's fields and leave baseInfo's
	 * values as they were.
	 */
	private WfpNodeBaseEntity baseInfo;

	private WfpNodeMergeConfigEntity mergeConfig;

	private WfpNodeVoteConfigEntity voteConfig;

	private WfpNodeRejectEntity rejectConfig;

	private WfpNodeDeleteEntity deleteConfig;

	private WfpNodeRequestImportEntity requestImportConfig;

	private WfpEmptyHandleEntity emptyHandleConfig;

	private WfpNodeFlowControlEntity flowControlConfig;

	private WfpNodeAddStepEntity addStepConfig;

	private WfpNodeTitleEntity nodeTitleConfig;

	private WfpNodeSignConfigEntity nodeSignConfig;

	private WfpNodeAutoapproveEntity nodeAutoapproveConfig;

	/**
	 * The only list-valued configuration. The setter keeps the caller's list reference, and an
	 * unset value is null rather than an empty list.
	 */
	private List<WfpNodeMenuEntity> nodeMenuConfig;

	private WfpFreeNodeExtendConfigEntity freeNodeExtendConfig;

	private WfpNodeForwardSetEntity nodeForwardConfig;

	/**
	 * Leaves every field at its default, with ids and requestId at 0 and all references null.
	 */
	public WfpNodeEntity() {
	}

	/**
	 * Sets only id and workflowId; requestId stays 0, and baseInfo, name, type, attribute and all
	 * configurations stay null.
	 */
	public WfpNodeEntity(long id, long workflowId) {
		this.id = id;
		this.workflowId = workflowId;
	}

	/**
	 * Delegates to setBaseInfo, so a null argument throws NullPointerException there.
	 */
	public WfpNodeEntity(WfpNodeBaseEntity baseInfo) {
		this.setBaseInfo(baseInfo);
	}


	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(long workflowId) {
		this.workflowId = workflowId;
	}

	public long getRequestId() {
		return requestId;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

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

	public WfpNodeBaseEntity getBaseInfo() {
		return baseInfo;
	}

	/**
	 * Copies six identity values from baseInfo into this object's own fields, then keeps the
	 * reference. For example, after new WfpNodeEntity(5, 9) and then setBaseInfo(b) where b
	 * reports id 7, getId returns 7, so values set earlier are overwritten; identity setters
	 * called afterwards win instead. A null argument throws NullPointerException on the first
	 * getter call, before any field changes.
	 */
	public void setBaseInfo(WfpNodeBaseEntity baseInfo) {
		this.id = baseInfo.getId();
		this.workflowId = baseInfo.getWorkflowId();
		this.requestId = baseInfo.getRequestId();
		this.nodeName = baseInfo.getNodeName();
		this.nodeType = baseInfo.getNodeType();
		this.nodeAttr = baseInfo.getNodeAttr();
		// Assigned only after all copies succeed, so baseInfo and the copied fields describe the
		// same node right after this call.
		this.baseInfo = baseInfo;
	}

	public WfpNodeMergeConfigEntity getMergeConfig() {
		return mergeConfig;
	}

	public void setMergeConfig(WfpNodeMergeConfigEntity mergeConfig) {
		this.mergeConfig = mergeConfig;
	}

	public WfpNodeVoteConfigEntity getVoteConfig() {
		return voteConfig;
	}

	public void setVoteConfig(WfpNodeVoteConfigEntity voteConfig) {
		this.voteConfig = voteConfig;
	}

	public WfpNodeRejectEntity getRejectConfig() {
		return rejectConfig;
	}

	public void setRejectConfig(WfpNodeRejectEntity rejectConfig) {
		this.rejectConfig = rejectConfig;
	}

	public WfpNodeDeleteEntity getDeleteConfig() {
		return deleteConfig;
	}

	public void setDeleteConfig(WfpNodeDeleteEntity deleteConfig) {
		this.deleteConfig = deleteConfig;
	}

	public WfpNodeRequestImportEntity getRequestImportConfig() {
		return requestImportConfig;
	}

	public void setRequestImportConfig(WfpNodeRequestImportEntity requestImportConfig) {
		this.requestImportConfig = requestImportConfig;
	}

	public WfpEmptyHandleEntity getEmptyHandleConfig() {
		return emptyHandleConfig;
	}

	public void setEmptyHandleConfig(WfpEmptyHandleEntity emptyHandleConfig) {
		this.emptyHandleConfig = emptyHandleConfig;
	}

	public WfpNodeFlowControlEntity getFlowControlConfig() {
		return flowControlConfig;
	}

	public void setFlowControlConfig(WfpNodeFlowControlEntity flowControlConfig) {
		this.flowControlConfig = flowControlConfig;
	}

	public WfpNodeAddStepEntity getAddStepConfig() {
		return addStepConfig;
	}

	public void setAddStepConfig(WfpNodeAddStepEntity addStepConfig) {
		this.addStepConfig = addStepConfig;
	}

	public WfpNodeTitleEntity getNodeTitleConfig() {
		return nodeTitleConfig;
	}

	public void setNodeTitleConfig(WfpNodeTitleEntity nodeTitleConfig) {
		this.nodeTitleConfig = nodeTitleConfig;
	}

	public WfpNodeSignConfigEntity getNodeSignConfig() {
		return nodeSignConfig;
	}

	public void setNodeSignConfig(WfpNodeSignConfigEntity nodeSignConfig) {
		this.nodeSignConfig = nodeSignConfig;
	}

	public WfpNodeAutoapproveEntity getNodeAutoapproveConfig() {
		return nodeAutoapproveConfig;
	}

	public void setNodeAutoapproveConfig(WfpNodeAutoapproveEntity nodeAutoapproveConfig) {
		this.nodeAutoapproveConfig = nodeAutoapproveConfig;
	}

	public List<WfpNodeMenuEntity> getNodeMenuConfig() {
		return nodeMenuConfig;
	}

	public void setNodeMenuConfig(List<WfpNodeMenuEntity> nodeMenuConfig) {
		this.nodeMenuConfig = nodeMenuConfig;
	}

	public WfpFreeNodeExtendConfigEntity getFreeNodeExtendConfig() {
		return freeNodeExtendConfig;
	}

	public void setFreeNodeExtendConfig(WfpFreeNodeExtendConfigEntity freeNodeExtendConfig) {
		this.freeNodeExtendConfig = freeNodeExtendConfig;
	}

	public WfpNodeForwardSetEntity getNodeForwardConfig() {
		return nodeForwardConfig;
	}

	public void setNodeForwardConfig(WfpNodeForwardSetEntity nodeForwardConfig) {
		this.nodeForwardConfig = nodeForwardConfig;
	}

}
