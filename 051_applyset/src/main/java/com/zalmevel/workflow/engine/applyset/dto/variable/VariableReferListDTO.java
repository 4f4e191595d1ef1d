/*
 * Wraps a list of VariableReferDTO records under one referInfoList property; the getter returns
 * the stored list itself, which is null until set.
 */
package com.zalmevel.workflow.engine.applyset.dto.variable;

import java.io.Serializable;
import java.util.List;

public class VariableReferListDTO implements Serializable {

    /**
     * 变量引用信息
     */
    private List<VariableReferDTO> referInfoList;

    public List<VariableReferDTO> getReferInfoList() {
        return referInfoList;
    }

    public void setReferInfoList(List<VariableReferDTO> referInfoList) {
        this.referInfoList = referInfoList;
    }
}
