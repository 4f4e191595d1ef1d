/*
 * Carries one field-mapping row as sent for saving: an add flag, the row id, target and source
 * field ids, the operation as text, a custom value, an actual value and a date rule. Each Long id
 * is written to JSON as a string, which keeps all its digits.
 */
package com.zalmevel.workflow.pathdef.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

public class FieldMappingSaveDTO implements Serializable {
    /**
     * This is a primitive boolean, so an unset value reads as false. id, by contrast, is a boxed
     * Long and can be null.
     */
    private boolean add;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long targetField;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long firstField;
    /**
     * Held as a String, whereas FieldMappingEntity keeps its operation as an Integer.
     */
    private String operatorValue;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long secondField;
    /**
     * Typed as Object like the entity's customValue, so its runtime type depends on what the
     * caller stores.
     */
    private Object customValue;
    private String actualValue;
    private String dateRule;

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTargetField() {
        return targetField;
    }

    public void setTargetField(Long targetField) {
        this.targetField = targetField;
    }

    public Long getFirstField() {
        return firstField;
    }

    public void setFirstField(Long firstField) {
        this.firstField = firstField;
    }

    public String getOperatorValue() {
        return operatorValue;
    }

    public void setOperatorValue(String operatorValue) {
        this.operatorValue = operatorValue;
    }

    public Long getSecondField() {
        return secondField;
    }

    public void setSecondField(Long secondField) {
        this.secondField = secondField;
    }

    public Object getCustomValue() {
        return customValue;
    }

    public void setCustomValue(Object customValue) {
        this.customValue = customValue;
    }

    public String getDateRule() {
        return dateRule;
    }

    public void setDateRule(String dateRule) {
        this.dateRule = dateRule;
    }

    public String getActualValue() {
        return actualValue;
    }

    public void setActualValue(String actualValue) {
        this.actualValue = actualValue;
    }
}
