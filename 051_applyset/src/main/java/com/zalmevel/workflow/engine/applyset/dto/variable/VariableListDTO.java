/*
 * Wraps one page of VariableDTO results together with three permission flags for the caller: add,
 * edit and delete.
 */
package com.zalmevel.workflow.engine.applyset.dto.variable;

import java.io.Serializable;
import java.util.List;

public class VariableListDTO implements Serializable {

    /**
     * The three flags are plain booleans, so any flag that is never set defaults to false.
     */
    private boolean hasAddAuth;

    private boolean hasEditAuth;

    private boolean hasDeleteAuth;

    /**
     * 分页查询结果
     */
    private List<VariableDTO> variableList;

    /**
     * Returns the stored list itself, not a copy, and null when it was never set.
     */
    public List<VariableDTO> getVariableList() {
        return variableList;
    }

    public void setVariableList(List<VariableDTO> variableList) {
        this.variableList = variableList;
    }

    public boolean isHasAddAuth() {
        return hasAddAuth;
    }

    public void setHasAddAuth(boolean hasAddAuth) {
        this.hasAddAuth = hasAddAuth;
    }

    public boolean isHasEditAuth() {
        return hasEditAuth;
    }

    public void setHasEditAuth(boolean hasEditAuth) {
        this.hasEditAuth = hasEditAuth;
    }

    public boolean isHasDeleteAuth() {
        return hasDeleteAuth;
    }

    public void setHasDeleteAuth(boolean hasDeleteAuth) {
        this.hasDeleteAuth = hasDeleteAuth;
    }
}
