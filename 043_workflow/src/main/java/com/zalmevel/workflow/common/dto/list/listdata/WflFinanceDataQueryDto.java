package com.zalmevel.workflow.common.dto.list.listdata;

import lombok.Data;

import java.io.Serializable;

/**
 * One field condition of a finance request-list query.
 */
@Data
public class WflFinanceDataQueryDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long workflowId;
    public Long getWorkflowId() { return workflowId; }
    public void setWorkflowId(Long workflowId) { this.workflowId = workflowId; }
    private Long fieldId;
    public Long getFieldId() { return fieldId; }
    public void setFieldId(Long fieldId) { this.fieldId = fieldId; }
}
