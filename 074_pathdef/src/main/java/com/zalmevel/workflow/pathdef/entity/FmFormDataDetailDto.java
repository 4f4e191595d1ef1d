/*
 * Holds one field value to write into a form: the field id, whether it is a form field, the
 * content as text, a relative detail-row index, a row id and extra parameters.
 */
package com.zalmevel.workflow.pathdef.entity;

import java.io.Serializable;
import java.util.Map;

public class FmFormDataDetailDto implements Serializable {

    // 字段ID
    private Long fieldId;
    // 是否为表单字段
    private boolean formField;
    // 字段值
    private String content;

    // 明细表数据相对索引
    private Long dataIndex;

    /**
     * Boxed like dataIndex, so either value may be null.
     */
    private Long rowId;

    /**
     * Null until set. The getter hands back the stored map itself.
     */
    private Map<String, Object> extendParams;

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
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

    public Map<String, Object> getExtendParams() {
        return extendParams;
    }

    public void setExtendParams(Map<String, Object> extendParams) {
        this.extendParams = extendParams;
    }

    @Override
    public String toString() {
        // The text lists fieldId, content, dataIndex and extendParams. formField and rowId do not
        // appear, so logs built from this string omit them.
        return "FmFormDataDetailDto{" +
                "fieldId=" + fieldId +
                ", content='" + content + '\'' +
                ", dataIndex=" + dataIndex +
                ", extendParams=" + extendParams +
                '}';
    }

    public boolean isFormField() {
        return formField;
    }

    public void setFormField(boolean formField) {
        this.formField = formField;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }
}
