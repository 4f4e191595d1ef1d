/*
 * Gathers the ids one field-mapping run works with: form, data row, layout, workflow, request,
 * creator, current operator and mapping rule. It also holds three mapping entities that a caller
 * fills in. Each id is written to JSON as a string through Jackson's ToStringSerializer, and the
 * class only stores and returns values.
 */
package com.zalmevel.workflow.pathdef.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

public class ExecuteFieldMappingDTO implements Serializable {
    /**
     * Writing the id as a string keeps every digit for JSON readers that parse numbers as doubles,
     * which are exact only up to 2^53. For example, 1234567890123456789 goes out as
     * "1234567890123456789".
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long formId;
    @JsonSerialize(using = ToStringSerializer.class)
    private long dataId;
    /**
     * This is the only boxed id, so it can be null when no layout is given. The primitive ids
     * default to 0 instead, and a 0 is written as "0".
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long layoutId;

    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    @JsonSerialize(using = ToStringSerializer.class)
    private long requestId;

    @JsonSerialize(using = ToStringSerializer.class)
    private long creatorId;

    @JsonSerialize(using = ToStringSerializer.class)
    private long currentOperatorId;

    @JsonSerialize(using = ToStringSerializer.class)
    private long fieldMappingId;

    /**
     * These three fields have no access modifier, so code in this package can read and assign them
     * directly as well as through the accessors. All three start null.
     */
    FieldMappingTempVariableEntity fieldMappingTempVariableEntity;

    FieldMappingFormEntity fieldMappingFormEntity;
    FieldMappingEntity fieldMappingEntity;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getFieldMappingId() {
        return fieldMappingId;
    }

    public void setFieldMappingId(long fieldMappingId) {
        this.fieldMappingId = fieldMappingId;
    }

    public FieldMappingTempVariableEntity getFieldMappingTempVariableEntity() {
        return fieldMappingTempVariableEntity;
    }

    public void setFieldMappingTempVariableEntity(FieldMappingTempVariableEntity fieldMappingTempVariableEntity) {
        this.fieldMappingTempVariableEntity = fieldMappingTempVariableEntity;
    }

    public FieldMappingFormEntity getFieldMappingFormEntity() {
        return fieldMappingFormEntity;
    }

    public void setFieldMappingFormEntity(FieldMappingFormEntity fieldMappingFormEntity) {
        this.fieldMappingFormEntity = fieldMappingFormEntity;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public long getCurrentOperatorId() {
        return currentOperatorId;
    }

    public void setCurrentOperatorId(long currentOperatorId) {
        this.currentOperatorId = currentOperatorId;
    }

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public long getFormId() {
        return formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    public Long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(Long layoutId) {
        this.layoutId = layoutId;
    }

    public FieldMappingEntity getFieldMappingEntity() {
        return fieldMappingEntity;
    }

    public void setFieldMappingEntity(FieldMappingEntity fieldMappingEntity) {
        this.fieldMappingEntity = fieldMappingEntity;
    }
}
