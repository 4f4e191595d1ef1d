/*
 * Holds one stored field-mapping rule: a target field, up to two source fields, an operation code,
 * a date rule, custom and actual values, three Boolean flags, a foreign key, an order number and a
 * source string. It extends BaseEntity and adds only fields and their accessors, with no checks
 * between values.
 */
package com.zalmevel.workflow.pathdef.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.BaseEntity;

import java.io.Serializable;

public class FieldMappingEntity extends BaseEntity implements Serializable {
    /**
     * Field ids are boxed Longs, so an unset id stays null. Each is serialized as a JSON string,
     * which keeps the full 64-bit value for clients that read numbers as doubles.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long targetField;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long firstField;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long secondField;
    /**
     * This is an Integer rather than an int, so null can stand for no operation, apart from a code
     * of 0. Callers that unbox it without a null check get a NullPointerException.
     */
    private Integer operation;
    private String dateRule;
    /**
     * Declared as Object, so its runtime type is whatever the caller stores. actualValue, by
     * contrast, is always a String.
     */
    private Object customValue;
    private String actualValue;
    private Boolean merge;
    /**
     * Whether several source values are merged into one multi-value target.
     */
    private Boolean multiMerge;
    /**
     * Like merge and multiMerge, this Boolean has three states: null, true and false. Using the
     * getter directly in a condition throws when the value is null.
     */
    private Boolean oneToOne;
    /**
     * Serialized as a string like the field ids above, and null when unset.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long foreignKey;
    private Integer orderId;
    private String source;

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

    public Long getSecondField() {
        return secondField;
    }

    public void setSecondField(Long secondField) {
        this.secondField = secondField;
    }

    public Integer getOperation() {
        return operation;
    }

    public void setOperation(Integer operation) {
        this.operation = operation;
    }

    public String getDateRule() {
        return dateRule;
    }

    public void setDateRule(String dateRule) {
        this.dateRule = dateRule;
    }

    public Object getCustomValue() {
        return customValue;
    }

    public void setCustomValue(Object customValue) {
        this.customValue = customValue;
    }

    public Boolean getMerge() {
        return merge;
    }

    public void setMerge(Boolean merge) {
        this.merge = merge;
    }

    public Boolean getMultiMerge() {
        return multiMerge;
    }

    public void setMultiMerge(Boolean multiMerge) {
        this.multiMerge = multiMerge;
    }

    public Boolean getOneToOne() {
        return oneToOne;
    }

    public void setOneToOne(Boolean oneToOne) {
        this.oneToOne = oneToOne;
    }

    public Long getForeignKey() {
        return foreignKey;
    }

    public void setForeignKey(Long foreignKey) {
        this.foreignKey = foreignKey;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public String getActualValue() {
        return actualValue;
    }

    public void setActualValue(String actualValue) {
        this.actualValue = actualValue;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
