/*
 * Carries one variable's data to and from JSON: its id, name, type and two further type levels,
 * plus enabled, referenced and detail flags. There are only getters and setters, with no logic.
 */
package com.zalmevel.workflow.engine.applyset.dto.variable;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

public class VariableDTO implements Serializable {
    /**
     * ToStringSerializer writes the long id as a JSON string, so 9007199254740993 becomes
     * "9007199254740993". JavaScript clients that parse numbers as doubles then keep every digit.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    private String varName;

    private String variableType;

    private String varFirstType;

    private String varSecondType;

    private boolean enable;

    /** 是否已被引用 */
    private boolean isReferred;

    private boolean isDetail;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getVarName() {
        return varName;
    }

    public void setVarName(String varName) {
        this.varName = varName;
    }

    public String getVariableType() {
        return variableType;
    }

    public void setVariableType(String variableType) {
        this.variableType = variableType;
    }

    /**
     * Jackson takes the property name from this is-getter, so the referenced flag appears in JSON
     * as "referred", not "isReferred".
     */
    public boolean isReferred() {
        return isReferred;
    }

    public void setReferred(boolean referred) {
        isReferred = referred;
    }

    public String getVarFirstType() {
        return varFirstType;
    }

    public void setVarFirstType(String varFirstType) {
        this.varFirstType = varFirstType;
    }

    public String getVarSecondType() {
        return varSecondType;
    }

    public void setVarSecondType(String varSecondType) {
        this.varSecondType = varSecondType;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * The same naming rule as isReferred applies, so the JSON key is "detail".
     */
    public boolean isDetail() {
        return isDetail;
    }

    public void setDetail(boolean detail) {
        isDetail = detail;
    }
}
