/*
 * Serializable holder that pairs a node-form relation with its field permission, form id and share
 * flag. It has only getters and setters.
 */
package com.zalmevel.workflow.application.form.entity;

import com.zalmevel.common.form.fieldpermission.FieldPermission;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;

import java.io.Serializable;

/**
 * @Description : 节点扩展设置 包含字段权限 共享设置
 **/
public class NodeExtSet implements Serializable {

	/**
	 * The getter returns this same relation object, so changes made through it are seen by every
	 * holder of this instance.
	 */
	private WfpNodeFormRelateEntity nodeFormRelate;

	private FieldPermission fieldPermission;

	private Long formId;

	/**
	 * Starts as null until set, and unboxing it before then throws.
	 */
	private Boolean share;

	public WfpNodeFormRelateEntity getNodeFormRelate() {
		return nodeFormRelate;
	}

	public void setNodeFormRelate(WfpNodeFormRelateEntity nodeFormRelate) {
		this.nodeFormRelate = nodeFormRelate;
	}

	public FieldPermission getFieldPermission() {
		return fieldPermission;
	}

	public void setFieldPermission(FieldPermission fieldPermission) {
		this.fieldPermission = fieldPermission;
	}

	public Long getFormId() {
		return formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

	public Boolean getShare() {
		return share;
	}

	public void setShare(Boolean share) {
		this.share = share;
	}
}
