/*
 * Holds a field value as three strings, value, idValues and showValue, all null until set.
 * MarkSdkFieldValueEntityDto carries the first two without showValue.
 */
package com.zalmevel.workflow.mark.entity;

public class MarkSdkFieldValueEntity {

    private String value;
    private String idValues;
    private String showValue;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getIdValues() {
        return idValues;
    }

    public void setIdValues(String idValues) {
        this.idValues = idValues;
    }

    public String getShowValue() {
        return showValue;
    }

    public void setShowValue(String showValue) {
        this.showValue = showValue;
    }
}
