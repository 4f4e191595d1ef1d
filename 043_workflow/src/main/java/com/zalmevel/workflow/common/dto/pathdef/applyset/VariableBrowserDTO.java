/*
 * Holds one page of variable entities plus a total count; the two are set separately and nothing
 * ties total to variableList.size(), so a page of 10 may report a total of 57.
 */
package com.zalmevel.workflow.common.dto.pathdef.applyset;

import com.zalmevel.workflow.common.entity.pathdef.applyset.variable.VariableEntity;

import java.io.Serializable;
import java.util.List;

public class VariableBrowserDTO implements Serializable {

    private int total;

    private List<VariableEntity> variableList;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<VariableEntity> getVariableList() {
        return variableList;
    }

    public void setVariableList(List<VariableEntity> variableList) {
        this.variableList = variableList;
    }
}
