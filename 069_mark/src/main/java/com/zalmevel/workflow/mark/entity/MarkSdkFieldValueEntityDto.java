/*
 * Holds a field's value and idValues strings, both null until set. GenerateMarkService's
 * generation methods take maps of these.
 */
package com.zalmevel.workflow.mark.entity;

public class MarkSdkFieldValueEntityDto {

    private String value;
    private String idValues;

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


}
