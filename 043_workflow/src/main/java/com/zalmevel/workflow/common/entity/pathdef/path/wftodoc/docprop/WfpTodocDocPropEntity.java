/*
 * Holds one document property setting as a plain bean. Each accessor only reads or assigns its
 * field, with no checks or derived values. The Long identifiers go through Jackson's
 * ToStringSerializer, so JSON output carries them as strings. The primitive fields are written as
 * numbers and read as zero until set. It extends the workflow BaseEntity and implements
 * Serializable, so instances can go through Java serialization.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.docprop;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.workflow.common.entity.BaseEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 文档属性实体
 */
public class WfpTodocDocPropEntity extends BaseEntity implements Serializable {

	/**
	 * A fixed value keeps serialized instances readable after compatible class changes; changing
	 * it makes earlier serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = 465842434439687450L;

	/**
	 * Written to JSON as a string rather than a number, so ids too long for a JavaScript number to
	 * hold exactly keep every digit; the same holds for each Long marked this way below.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long workflowId;

	@JsonSerialize(using = ToStringSerializer.class)
	private Long mainId;

	@JsonSerialize(using = ToStringSerializer.class)
	private Long optionId;

	@JsonSerialize(using = ToStringSerializer.class)
	private Long folderId;

	private int optionType;

	@JsonSerialize(using = ToStringSerializer.class)
	private Long releateFieldId;


	/**
	 * The setter keeps the caller's list reference rather than a copy, so later changes to that
	 * list show through the getter; it is null until set.
	 */
	private List<WfFormFieldEntity> fieldIdValue;

	/**
	 * Unlike the Long ids, this is primitive and has no string serializer, so it defaults to 0 and
	 * is emitted as a JSON number.
	 */
	private long fieldId;

	@JsonSerialize(using = ToStringSerializer.class)
	private Long docId;

	private String fieldName;

	private String docPropName;

	private int docType;

	private WeaBrowserBean weaBrowserBean;

	public Long getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(Long workflowId) {
		this.workflowId = workflowId;
	}

	public Long getMainId() {
		return mainId;
	}

	public void setMainId(Long mainId) {
		this.mainId = mainId;
	}

	public Long getOptionId() {
		return optionId;
	}

	public void setOptionId(Long optionId) {
		this.optionId = optionId;
	}

	public Long getFolderId() {
		return folderId;
	}

	public void setFolderId(Long folderId) {
		this.folderId = folderId;
	}

	public int getOptionType() {
		return optionType;
	}

	public void setOptionType(int optionType) {
		this.optionType = optionType;
	}

	public Long getReleateFieldId() {
		return releateFieldId;
	}

	public void setReleateFieldId(Long releateFieldId) {
		this.releateFieldId = releateFieldId;
	}

	public List<WfFormFieldEntity> getFieldIdValue() {
		return fieldIdValue;
	}

	public void setFieldIdValue(List<WfFormFieldEntity> fieldIdValue) {
		this.fieldIdValue = fieldIdValue;
	}

	public long getFieldId() {
		return fieldId;
	}

	public void setFieldId(long fieldId) {
		this.fieldId = fieldId;
	}

	public Long getDocId() {
		return docId;
	}

	public void setDocId(Long docId) {
		this.docId = docId;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getDocPropName() {
		return docPropName;
	}

	public void setDocPropName(String docPropName) {
		this.docPropName = docPropName;
	}

	public int getDocType() {
		return docType;
	}

	public void setDocType(int docType) {
		this.docType = docType;
	}

	public WeaBrowserBean getWeaBrowserBean() {
		return weaBrowserBean;
	}

	public void setWeaBrowserBean(WeaBrowserBean weaBrowserBean) {
		this.weaBrowserBean = weaBrowserBean;
	}
}
