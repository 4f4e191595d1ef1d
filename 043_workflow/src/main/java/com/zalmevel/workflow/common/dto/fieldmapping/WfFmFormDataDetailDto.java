/*
 * Describes one piece of form data: a field id, a flag marking whether it is a form field, text
 * content, a data index, a row id and an open map of extra parameters. Every member is a stored
 * value with no derivation.
 */
package com.zalmevel.workflow.common.dto.fieldmapping;

import java.io.Serializable;
import java.util.Map;

public class WfFmFormDataDetailDto implements Serializable {

    /**
     * The Long ids and the index are null until set, so a missing row id stays distinct from row
     * 0.
     */
    private Long fieldId;

    private boolean formField;

    private String content;

    private Long dataIndex;

    private Long rowId;

    private Map<String, Object> extendParams;

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public boolean isFormField() {
        return formField;
    }

    public void setFormField(boolean formField) {
        this.formField = formField;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(Long dataIndex) {
        this.dataIndex = dataIndex;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public Map<String, Object> getExtendParams() {
        return extendParams;
    }

    public void setExtendParams(Map<String, Object> extendParams) {
        this.extendParams = extendParams;
    }
}
