/*
 * Serializable bean carrying a field permission together with the node-form relation, workflow,
 * node, form and related form ids it applies to, plus share and modify flags. It has no behaviour
 * beyond getters and setters.
 */
package com.zalmevel.workflow.application.form.entity;

import com.zalmevel.common.form.fieldpermission.FieldPermission;

import java.io.Serializable;

public class FieldPermissionEntity implements Serializable {

	/**
	 * All ids are boxed Long, so a field that was never set reads as null, not zero.
	 */
	private Long nodeFormRelateId;

	private Long workflowId;

	private Long nodeId;

	private Long formId;

	private Long relateFormId;

	/**
	 * Held by reference: the getter returns the same object, so changes made through it affect
	 * this entity.
	 */
	private FieldPermission fieldPermission;

	// 分享的时候使用
	private Boolean share;

	// 修改权限
	private Boolean allowModify;

	public Long getNodeFormRelateId() {
		return nodeFormRelateId;
	}

	public void setNodeFormRelateId(Long nodeFormRelateId) {
		this.nodeFormRelateId = nodeFormRelateId;
	}

	public Boolean getAllowModify() {
		return allowModify;
	}

	public void setAllowModify(Boolean allowModify) {
		this.allowModify = allowModify;
	}

	public Boolean getShare() {
		return share;
	}

	public void setShare(Boolean share) {
		this.share = share;
	}

	public Long getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(Long workflowId) {
		this.workflowId = workflowId;
	}

	public Long getNodeId() {
		return nodeId;
	}

	public void setNodeId(Long nodeId) {
		this.nodeId = nodeId;
	}

	public Long getFormId() {
		return formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

	public Long getRelateFormId() {
		return relateFormId;
	}

	public void setRelateFormId(Long relateFormId) {
		this.relateFormId = relateFormId;
	}

	public FieldPermission getFieldPermission() {

		return fieldPermission;
	}

	public void setFieldPermission(FieldPermission fieldPermission) {
		this.fieldPermission = fieldPermission;
	}
}
