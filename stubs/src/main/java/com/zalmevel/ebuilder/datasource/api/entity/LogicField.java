// Stand-in for the platform data-source service's logic table field; not this product's code.
package com.zalmevel.ebuilder.datasource.api.entity;

import com.zalmevel.ebuilder.datasource.api.enums.FieldType;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

@Data
public class LogicField implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String field;
    private String fieldText;
    private FieldType fieldType;
    private String dbFieldType;
    private String fieldConfig;
    private String table;
    private String tableId;
    private String module;
    private boolean mainField;
    private boolean mainPrimaryKey;
    private Boolean multiSelect;
    private String componentKey;
    private Map<String, Object> browserParams;
    private Map<String, String> moduleType;
    private long lableId;
    private String usage;

    private java.util.List<LogicField> childFields;
    public java.util.List<LogicField> getChildFields() { return childFields; }
    public void setChildFields(java.util.List<LogicField> childFields) { this.childFields = childFields; }
    private Integer deleteType;
    public Integer getDeleteType() { return deleteType; }
    public void setDeleteType(Integer deleteType) { this.deleteType = deleteType; }
}
