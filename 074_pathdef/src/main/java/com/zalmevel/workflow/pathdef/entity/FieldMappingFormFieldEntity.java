package com.zalmevel.workflow.pathdef.entity;

import com.zalmevel.workflow.pathdef.constant.FieldMappingFieldType;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/**
 * One value of a form field that a field mapping reads or writes: the field, its row (detail fields) and value.
 */
@Data
public class FieldMappingFormFieldEntity implements Serializable {
    private Long fieldId;
    private String name;
    private Long contextId;
    private Boolean detail;
    private Long rowIndex;
    private Long rowId;
    private String value;
    private String optionName;
    private FieldMappingFieldType fieldMappingFieldType;
    private Map<String, Object> extendParams;

    private long detailTableId;
}
