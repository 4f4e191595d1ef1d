/*
 * Carries one workflow's id together with its list of variable mappings as a serializable body.
 * workflowId is written to JSON as a string through ToStringSerializer, while the list is passed
 * through as given.
 */
package com.zalmevel.workflow.engine.pathset.dto.variablemapping;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.dto.pathdef.variable.VariableMappingDTO;

import java.io.Serializable;
import java.util.List;

public class VariableMappingListDTO implements Serializable {
    //工作流id
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    //变量映射关系
    private List<VariableMappingDTO> variableMappingList;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * Returns the stored reference itself, which is null until setVariableMappingList is called.
     */
    public List<VariableMappingDTO> getVariableMappingList() {
        return variableMappingList;
    }

    public void setVariableMappingList(List<VariableMappingDTO> variableMappingList) {
        this.variableMappingList = variableMappingList;
    }
}
