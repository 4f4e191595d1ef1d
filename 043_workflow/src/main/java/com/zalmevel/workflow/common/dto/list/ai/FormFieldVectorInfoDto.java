/*
 * Holds what is stored for one form field in the vector data: its identity, its name and component
 * key, the form or sub-form it belongs to, a deleted flag, and two option lists for choice-style
 * fields. It is a plain serializable bean with no logic. It reaches the rest of the package as the
 * element type of WorkflowVectorInfoDto's form field list.
 */
package com.zalmevel.workflow.common.dto.list.ai;

import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.metadata.option.FieldOption;

import java.io.Serializable;
import java.util.List;

/**
 * @DESCRIPTION 表单字段 向量化信息Dto
 **/
public class FormFieldVectorInfoDto implements Serializable {
    /**
     * Fixed so that instances serialized earlier still deserialize after the class changes, as
     * long as the fields stay compatible.
     */
    private static final long serialVersionUID = 4327890503669547721L;
    /**
     * 字段id
     */
    private String fieldId;
    /**
     * 字段名称
     */
    private String fieldName;
    /**
     * 字段类型key
     */
    private String componentKey;
    /**
     * 字段所属表单id
     */
    private String formId;
    /**
     * 是否为子表单字段
     */
    private boolean isSubFormField;
    /**
     * 字段所属子表单oid
     */
    private String subFormId;

    /**
     * 选择框选项
     */
    private List<Option> options;

    /**
     * 如果是 浏览框， 需要获取该 浏览框的 选项。
     */
    private List<FieldOption> selectOptions;

    /**
     * 字段是否被废弃
     */
    private boolean isDeleted;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    /**
     * Named isSubFormField rather than getIsSubFormField, so bean-style tools that derive names
     * from accessors see the property as subFormField, not isSubFormField.
     */
    public boolean isSubFormField() {
        return isSubFormField;
    }

    /**
     * Keep this name paired with isSubFormField(); renaming either one splits the subFormField
     * property for accessor-based binders.
     */
    public void setSubFormField(boolean subFormField) {
        isSubFormField = subFormField;
    }

    public String getSubFormId() {
        return subFormId;
    }

    public void setSubFormId(String subFormId) {
        this.subFormId = subFormId;
    }

    /**
     * Holds the option list of a choice component; it stays null unless a caller sets it.
     */
    public List<Option> getOptions() {
        return options;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }

    /**
     * A separate list of FieldOption entries, kept apart from options because the element type
     * differs.
     */
    public List<FieldOption> getSelectOptions() {
        return selectOptions;
    }

    public void setSelectOptions(List<FieldOption> selectOptions) {
        this.selectOptions = selectOptions;
    }

    /**
     * Like isSubFormField, this accessor exposes the property as deleted, not isDeleted.
     */
    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    @Override
    public String toString() {
        // Lists print through their own toString, and a null field prints as the text null.
        return "FormFieldVectorInfoDto{" +
                "fieldId='" + fieldId + '\'' +
                ", fieldName='" + fieldName + '\'' +
                ", componentKey='" + componentKey + '\'' +
                ", formId='" + formId + '\'' +
                ", isSubFormField=" + isSubFormField +
                ", subFormId='" + subFormId + '\'' +
                ", options=" + options +
                ", selectOptions=" + selectOptions +
                ", isDeleted=" + isDeleted +
                '}';
    }

}
