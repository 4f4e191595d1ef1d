/*
 * Describes one field mapping. It holds a target field id, two source field ids and an integer
 * operation code, plus merge, multi-merge and one-to-one switches, a foreign key for one-to-one
 * use, a custom value, an actual value, a rule string, an order index and a date rule. It extends
 * BaseEntity and is plain state, so no method here evaluates or combines the fields.
 */
package com.zalmevel.workflow.common.entity.addaction;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.BaseEntity;

import java.io.Serializable;

/**
 * 字段映射
 */
public class WfpFieldMappingEntity extends BaseEntity implements Serializable {
    /**
     * 目标字段名
     */
    @JsonSerialize(using=ToStringSerializer.class)
    private Long targetField;
    /**
     * 条件字段1
     */
    @JsonSerialize(using=ToStringSerializer.class)
    private Long firstField;
    /**
     * 条件字段2
     */
    @JsonSerialize(using=ToStringSerializer.class)
    private Long secondField;
    /**
     * 运算符
     */
    private Integer operation;
    /**
     * 合并规则
     */
    private String rule;
    /**
     * 自定义的值
     */
    private Object customValue;
    /**
     * 真实值
     */
    private String actualValue;
    /**
     * 是否合并
     */
    private Boolean merge;
    /**
     * 是否多值合并
     */
    private Boolean multiMerge;
    /**
     * 是否一对一
     */
    private Boolean oneToOne;
    /**
     * 一对一对应的业务字段id
     */
    @JsonSerialize(using=ToStringSerializer.class)
    private Long foreignKey;
    /**
     * order
     */
    private Integer orderId;
    /**
     * 日期规则
     */
    private String dateRule;

    /**
     * targetField, firstField, secondField and foreignKey are marked ToStringSerializer, so these
     * field ids are written as JSON strings.
     */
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

    /**
     * An Integer code for the operator. Nothing in this class maps it to an operation or checks
     * its range.
     */
    public Integer getOperation() {
        return operation;
    }

    public void setOperation(Integer operation) {
        this.operation = operation;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    /**
     * Typed as Object, so any shape can be stored here. It sits alongside actualValue, which is
     * always a String.
     */
    public Object getCustomValue() {
        return customValue;
    }

    public void setCustomValue(Object customValue) {
        this.customValue = customValue;
    }

    /**
     * merge, multiMerge and oneToOne are boxed Booleans, so each can be null as well as true or
     * false. Unboxing a null one throws NullPointerException.
     */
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

    /**
     * Its field comment ties it to the one-to-one case, but nothing here requires oneToOne to be
     * true when this is set.
     */
    public Long getForeignKey() {
        return foreignKey;
    }

    public void setForeignKey(Long foreignKey) {
        this.foreignKey = foreignKey;
    }

    /**
     * Boxed Integer, so it is null until set. No ordering is applied by this class.
     */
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

    /**
     * A single String here, while SaveAddActionVO and AddActionResult hold the date rule as a
     * List<String>. Callers must convert between the two shapes themselves.
     */
    public String getDateRule() {
        return dateRule;
    }

    public void setDateRule(String dateRule) {
        this.dateRule = dateRule;
    }
}
