// Stand-in for the platform's form engine data detail DTO; not this product's code.
package com.zalmevel.common.form.dto.data;

import java.util.List;
import java.util.Map;
import java.io.Serializable;

public class FormDataDetailDto implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long fieldId;
    private String content;
    private Long dataIndex;
    private Long rowId;
    private String operate;
    private boolean needCopy;
    private Boolean matchByName;
    private Map<String, Object> extendParams;
    private List<FormDataOptionDto> dataOptions;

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

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public boolean isNeedCopy() {
        return needCopy;
    }

    public void setNeedCopy(boolean needCopy) {
        this.needCopy = needCopy;
    }

    public Boolean getMatchByName() {
        return matchByName;
    }

    public void setMatchByName(Boolean matchByName) {
        this.matchByName = matchByName;
    }

    public Map<String, Object> getExtendParams() {
        return extendParams;
    }

    public void setExtendParams(Map<String, Object> extendParams) {
        this.extendParams = extendParams;
    }

    public List<FormDataOptionDto> getDataOptions() {
        return dataOptions;
    }

    public void setDataOptions(List<FormDataOptionDto> dataOptions) {
        this.dataOptions = dataOptions;
    }
}
