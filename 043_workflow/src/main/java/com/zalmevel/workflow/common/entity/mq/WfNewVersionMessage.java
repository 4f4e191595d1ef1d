/*
 * Message payload for a workflow saved as a new version or copy: it holds the old and new workflow
 * ids, the old and new sub company ids, the save type and module, and id mappings for nodes,
 * links, forms, fields, layouts and options. A producer fills it through the setters, and a
 * consumer reads the fields back. It extends WfBaseInfoMessage, but the overridden user, tenant
 * and module accessors are backed by fields declared in this class.
 */
package com.zalmevel.workflow.common.entity.mq;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfBaseInfoMessage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Because the class declares Serializable, any map or object placed in these fields must itself be
 * serializable whenever the message goes through Java serialization.
 */
public class WfNewVersionMessage extends WfBaseInfoMessage implements Serializable {
	private long userId;
    private long oldSubCompanyId;
    private long newSubCompanyId;
    private String tenantKey;
	private long oldWorklowId;
	private long newWorklowId;
	private SaveTypeEnum saveType;
	private ModuleType module;
	/**
	 * The node and link mappings start as empty maps, so their getters return a non-null map
	 * unless a caller passes null to the setter. Every other map field starts as null.
	 */
	private Map<Long,Long> nodeIdMapping= new HashMap<>();
	private Map<Long,Long> linkIdMapping= new HashMap<>();
	private String relateFormType;
	/**
	 * This is the only mapping whose values are Strings rather than Long ids.
	 */
	private Map<Long,String> formNameMapping;
	private Map<Long,Long> formIdMapping;
	private Map<Long,Long> fieldIdMapping;
	private Map<Long,Long> layoutIdMapping;
	private Map<Long,Long> optionRelateIds;
	/**
	 * These are plain primitives, so an unset value reads as 0 or false, the same as a value that
	 * was explicitly set to 0 or false.
	 */
	private int newStopFlowData;
	private boolean onlyCopyForm;
	private int saveSrc;
	/**
	 * This open-ended map is null until set, and toString leaves it out.
	 */
	private Map<String, Object> otherParams;

	public long getOldWorklowId() {
		return oldWorklowId;
	}

	public void setOldWorklowId(long oldWorklowId) {
		this.oldWorklowId = oldWorklowId;
	}

	public long getNewWorklowId() {
		return newWorklowId;
	}

	public void setNewWorklowId(long newWorklowId) {
		this.newWorklowId = newWorklowId;
	}

	public SaveTypeEnum getSaveType() {
		return saveType;
	}

	public void setSaveType(SaveTypeEnum saveType) {
		this.saveType = saveType;
	}

	/**
	 * The overrides read and write the module field of this class. Dynamic dispatch means a value
	 * set through a WfBaseInfoMessage reference also lands here.
	 */
	@Override
	public ModuleType getModule() {
		return module;
	}

	@Override
	public void setModule(ModuleType module) {
		this.module = module;
	}

	/**
	 * Returns the live map rather than a copy, so a caller that adds entries changes this message
	 * directly.
	 */
	public Map<Long, Long> getNodeIdMapping() {
		return nodeIdMapping;
	}

	public void setNodeIdMapping(Map<Long, Long> nodeIdMapping) {
		this.nodeIdMapping = nodeIdMapping;
	}

	public Map<Long, Long> getLinkIdMapping() {
		return linkIdMapping;
	}

	public void setLinkIdMapping(Map<Long, Long> linkIdMapping) {
		this.linkIdMapping = linkIdMapping;
	}

	@Override
	public long getUserId() {
		return userId;
	}
	@Override
	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getOldSubCompanyId() {
		return oldSubCompanyId;
	}

	public void setOldSubCompanyId(long oldSubCompanyId) {
		this.oldSubCompanyId = oldSubCompanyId;
	}

	public long getNewSubCompanyId() {
		return newSubCompanyId;
	}

	public void setNewSubCompanyId(long newSubCompanyId) {
		this.newSubCompanyId = newSubCompanyId;
	}

	@Override
	public String getTenantKey() {
		return tenantKey;
	}

	@Override
	public void setTenantKey(String tenantKey) {
		this.tenantKey = tenantKey;
	}

	public Map<Long,String> getFormNameMapping() {
		return formNameMapping;
	}

	public String getRelateFormType() {
		return relateFormType;
	}

	public void setRelateFormType(String relateFormType) {
		this.relateFormType = relateFormType;
	}

	public void setFormNameMapping(Map<Long,String> formNameMapping) {
		this.formNameMapping = formNameMapping;
	}

	public Map<Long, Long> getFormIdMapping() {
		return formIdMapping;
	}

	public void setFormIdMapping(Map<Long, Long> formIdMapping) {
		this.formIdMapping = formIdMapping;
	}

	public Map<Long, Long> getFieldIdMapping() {
		return fieldIdMapping;
	}

	public void setFieldIdMapping(Map<Long, Long> fieldIdMapping) {
		this.fieldIdMapping = fieldIdMapping;
	}

	public Map<Long, Long> getLayoutIdMapping() {
		return layoutIdMapping;
	}

	public void setLayoutIdMapping(Map<Long, Long> layoutIdMapping) {
		this.layoutIdMapping = layoutIdMapping;
	}

	public Map<Long, Long> getOptionRelateIds() {
		return optionRelateIds;
	}

	public void setOptionRelateIds(Map<Long, Long> optionRelateIds) {
		this.optionRelateIds = optionRelateIds;
	}

	public int getNewStopFlowData() {
		return newStopFlowData;
	}

	public void setNewStopFlowData(int newStopFlowData) {
		this.newStopFlowData = newStopFlowData;
	}

	public boolean isOnlyCopyForm() {
		return onlyCopyForm;
	}

	public void setOnlyCopyForm(boolean onlyCopyForm) {
		this.onlyCopyForm = onlyCopyForm;
	}

	public int getSaveSrc() {
		return saveSrc;
	}

	public void setSaveSrc(int saveSrc) {
		this.saveSrc = saveSrc;
	}

	public Map<String, Object> getOtherParams() {
		return otherParams;
	}

	public void setOtherParams(Map<String, Object> otherParams) {
		this.otherParams = otherParams;
	}

	/**
	 * Lists every field declared here except otherParams, and does not call super.toString.
	 */
	@Override
	public String toString() {
		return "WfNewVersionMessage{" +
				"userId=" + userId +
				", oldSubCompanyId=" + oldSubCompanyId +
				", newSubCompanyId=" + newSubCompanyId +
				", tenantKey='" + tenantKey + '\'' +
				", oldWorklowId=" + oldWorklowId +
				", newWorklowId=" + newWorklowId +
				", saveType=" + saveType +
				", module=" + module +
				", nodeIdMapping=" + nodeIdMapping +
				", linkIdMapping=" + linkIdMapping +
				", relateFormType='" + relateFormType + '\'' +
				", formNameMapping=" + formNameMapping +
				", formIdMapping=" + formIdMapping +
				", fieldIdMapping=" + fieldIdMapping +
				", layoutIdMapping=" + layoutIdMapping +
				", optionRelateIds=" + optionRelateIds +
				", newStopFlowData=" + newStopFlowData +
				", onlyCopyForm=" + onlyCopyForm +
				", saveSrc=" + saveSrc +
				'}';
	}
}
