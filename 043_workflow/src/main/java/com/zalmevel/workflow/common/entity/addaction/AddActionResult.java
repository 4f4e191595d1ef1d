/*
 * Carries one condition result as plain values: a target field, two operands and an operator
 * string, plus an untyped custom value and a list of date-rule strings. It holds no logic, and
 * callers read and write it only through its accessors.
 */
package com.zalmevel.workflow.common.entity.addaction;

import java.io.Serializable;
import java.util.List;

/**
 * 条件结果
 */
public class AddActionResult implements Serializable {
    /**
     * 目标字段
     */
    private String targetValue;

    /**
     * 字段1
     */
    private String firstValue;

    /**
     * 运算
     */
    private String operatorValue = "";

    /**
     * 字段2
     */
    private String secondValue;

    /**
     * Typed as Object, so any JSON shape can be stored here. Callers must check its runtime type
     * before use.
     */
    private Object customValue;

    private List<String> dateRule;

    public String getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(String targetValue) {
        this.targetValue = targetValue;
    }

    public String getFirstValue() {
        return firstValue;
    }

    /**
     * Starts as "" because of the field initialiser. It is null only after an explicit
     * setOperatorValue(null).
     */
    public String getOperatorValue() {
        return operatorValue;
    }

    public void setOperatorValue(String operatorValue) {
        this.operatorValue = operatorValue;
    }

    public void setFirstValue(String firstValue) {
        this.firstValue = firstValue;
    }

    public String getSecondValue() {
        return secondValue;
    }

    public void setSecondValue(String secondValue) {
        this.secondValue = secondValue;
    }

    public Object getCustomValue() {
        return customValue;
    }

    public void setCustomValue(Object customValue) {
        this.customValue = customValue;
    }

    public List<String> getDateRule() {
        return dateRule;
    }

    public void setDateRule(List<String> dateRule) {
        this.dateRule = dateRule;
    }
}
