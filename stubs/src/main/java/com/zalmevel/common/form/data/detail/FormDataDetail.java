// Stand-in for the platform's form engine data detail; not this product's code.
package com.zalmevel.common.form.data.detail;

import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.text.FormDataText;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import java.util.List;
import java.io.Serializable;

public class FormDataDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    private FormField formField;
    private SubForm subForm;
    private Integer dataIndex;
    private Long rowId;
    private String content;
    private String richContent;
    private FormDataText dataText;
    private List<FormDataOption> dataOptions;
    private Double longitude;
    private Double latitude;
    private FieldDescribeType type;

    public FormField getFormField() {
        return formField;
    }

    public void setFormField(FormField formField) {
        this.formField = formField;
    }

    public SubForm getSubForm() {
        return subForm;
    }

    public void setSubForm(SubForm subForm) {
        this.subForm = subForm;
    }

    public Integer getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(Integer dataIndex) {
        this.dataIndex = dataIndex;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRichContent() {
        return richContent;
    }

    public void setRichContent(String richContent) {
        this.richContent = richContent;
    }

    public FormDataText getDataText() {
        return dataText;
    }

    public void setDataText(FormDataText dataText) {
        this.dataText = dataText;
    }

    public List<FormDataOption> getDataOptions() {
        return dataOptions;
    }

    public void setDataOptions(List<FormDataOption> dataOptions) {
        this.dataOptions = dataOptions;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public FieldDescribeType getType() {
        return type;
    }

    public void setType(FieldDescribeType type) {
        this.type = type;
    }

    /** The id of the form field the data belongs to, as text (null without a field). */
    public String getFieldIds() {
        return formField == null || formField.getId() == null ? null : String.valueOf(formField.getId());
    }
    /** the data the value belongs to (set on values read across several data) */
    @lombok.Getter @lombok.Setter private com.zalmevel.common.form.data.FormData formData;

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
