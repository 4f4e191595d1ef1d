/*
 * Describes one field of a field-mapping rule's field component. It holds the field's
 * FieldMappingFieldType, component key, whether it is a data source or belongs to a detail table,
 * the highest detail row index, its list of values, and the detail table id. The constructor
 * starts values as an empty list so callers can add to it directly, and the detailTableId setter
 * normalizes null to 0L.
 */
package com.zalmevel.workflow.pathdef.entity.fieldmappingtable;

import com.zalmevel.workflow.pathdef.constant.FieldMappingFieldType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 字段映射规则的字段组件字段
 */
public class FmComponentFieldDto implements Serializable {

    /**
     * 字段类型 字段映射组件-字段组件字段类型所对应值
     */
    private FieldMappingFieldType fieldMappingFieldType;

    /**
     * 字段组件唯一标识
     */
    private String componentKey;

    /**
     * 是否为数据来源
     */
    private boolean dataSource;

    /**
     * 是否是明细表
     */
    private boolean detail;

    /**
     * 最大明细行
     */
    private long maxRowIndex;
    /**
     * 字段值
     */
    private List<FmComponentFieldValueDto> values;

    /**
     * 明细表id
     */
    private Long detailTableId;

    /**
     * Only values is initialized here. componentKey, fieldMappingFieldType and detailTableId start
     * null, and the booleans start false.
     */
    public FmComponentFieldDto() {
        this.values = new ArrayList<>();
    }

    public FieldMappingFieldType getFieldMappingFieldType() {
        return fieldMappingFieldType;
    }

    public void setFieldMappingFieldType(FieldMappingFieldType fieldMappingFieldType) {
        this.fieldMappingFieldType = fieldMappingFieldType;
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

    public List<FmComponentFieldValueDto> getValues() {
        return values;
    }

    public void setValues(List<FmComponentFieldValueDto> values) {
        this.values = values;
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

    public Long getDetailTableId() {
        return detailTableId;
    }

    public void setDetailTableId(Long detailTableId) {
        // Maps null to 0L: after setDetailTableId(null), getDetailTableId() returns 0L. A freshly
        // built object whose setter has never run still returns null, because the field itself has
        // no default.
        if (detailTableId == null) {
            this.detailTableId = 0L;
        } else {
            this.detailTableId = detailTableId;
        }
    }
}
