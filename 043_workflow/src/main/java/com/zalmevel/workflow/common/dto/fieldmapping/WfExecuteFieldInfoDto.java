/*
 * Describes one field taking part in a field mapping run: a type string, a component key, flags
 * for data source and detail, a maximum row index, a list of values, a detail table id and a field
 * id. It is a plain mutable bean; the setters store whatever they get, with no checks between the
 * flags and the other fields.
 */
package com.zalmevel.workflow.common.dto.fieldmapping;

import java.io.Serializable;
import java.util.List;

public class WfExecuteFieldInfoDto implements Serializable {

    // 字段映射附属字段的类型
    private String fieldMappingFieldType;

    // 字段映射的componentKey
    private String componentKey;

    // 是否为数据源字段
    private boolean dataSource;

    // 是否为明细字段
    private boolean detail;

    /**
     * A primitive long, so it reads 0 when never set, which cannot be told apart from a real index
     * of 0.
     */
    private long maxRowIndex;

    // 只有数据源字段 才会有值
    private List<WfFmComponentFieldValueDto> value;

    /**
     * 明细对应的表单id
     */
    private Long detailTableId;

    public String getFieldMappingFieldType() {
        return fieldMappingFieldType;
    }

    public void setFieldMappingFieldType(String fieldMappingFieldType) {
        this.fieldMappingFieldType = fieldMappingFieldType;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public boolean isDataSource() {
        return dataSource;
    }

    public void setDataSource(boolean dataSource) {
        this.dataSource = dataSource;
    }

    public boolean isDetail() {
        return detail;
    }

    public void setDetail(boolean detail) {
        this.detail = detail;
    }

    public long getMaxRowIndex() {
        return maxRowIndex;
    }

    public void setMaxRowIndex(long maxRowIndex) {
        this.maxRowIndex = maxRowIndex;
    }

    public List<WfFmComponentFieldValueDto> getValue() {
        return value;
    }

    public void setValue(List<WfFmComponentFieldValueDto> value) {
        this.value = value;
    }

    public Long getDetailTableId() {
        return detailTableId;
    }

    public void setDetailTableId(Long detailTableId) {
        this.detailTableId = detailTableId;
    }

    /**
     * Declared after the accessors; as a primitive long it defaults to 0, while detailTableId is a
     * Long and defaults to null.
     */
    private long fieldId;

    public long getFieldId() {
        return fieldId;
    }

    public void setFieldId(long fieldId) {
        this.fieldId = fieldId;
    }
}
