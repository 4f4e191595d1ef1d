/*
 * Bundles one workflow id with its form entities and form field entities in a mutable bean for
 * Java serialization or Jackson JSON; the lists are stored and returned by reference, never
 * copied.
 */
package com.zalmevel.workflow.common.dto.excelexport;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;

import java.io.Serializable;
import java.util.List;

public class FormFieldRpcDTO implements Serializable {

	/**
	 * Jackson writes this id as a JSON string, so clients that parse numbers as doubles keep ids
	 * above 2^53 exact; 9007199254740993 would otherwise arrive as 9007199254740992.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    private List<WfFormEntity> forms;

    private List<WfFormFieldEntity> formFields;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public List<WfFormEntity> getForms() {
        return forms;
    }

    public void setForms(List<WfFormEntity> forms) {
        this.forms = forms;
    }

    public List<WfFormFieldEntity> getFormFields() {
        return formFields;
    }

    public void setFormFields(List<WfFormFieldEntity> formFields) {
        this.formFields = formFields;
    }
}
