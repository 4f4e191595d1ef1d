/*
 * Holds one mapping row that links a workflow and a variable id to a form field context id, with
 * the variable name and field name kept alongside the ids. It is a plain data holder over
 * BaseEntity: setters store values without checks, and the ElogTransform annotations tie it to the
 * wfp_variables_mapping table.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.variablemapping;

import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.entity.BaseEntity;

/**
 * @description: 通用变量-表单字段映射关系
 **/
@SuppressWarnings("all")
@ElogTransform(tablename = "wfp_variables_mapping", name = "通用变量-表单字段映射关系")
public class VariableMappingEntity extends BaseEntity {

    /**
     * Primitive long, so an unset workflowId reads as 0, not null; the same holds for varId and
     * contextId.
     */
    @ElogTransform(name = "工作流id", ignore = true)
    private long workflowId;

    /**
     * Like workflowId and contextId, this is marked ignore in ElogTransform, while only varName
     * and fieldName carry a labelId.
     */
    @ElogTransform(name = "变量id", ignore = true)
    private long varId;
    @ElogTransform(name = "表单字段上下文id", ignore = true)
    private long contextId;

    /**
     * Stored as given with no lookup against varId, so the name and the id can disagree if a
     * caller sets only one of them.
     */
    @ElogTransform(name = "变量名称", labelId = 184178)
    private String varName;
    @ElogTransform(name = "字段", labelId = 59790)
    private String fieldName;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getVarId() {
        return varId;
    }

    public void setVarId(long varId) {
        this.varId = varId;
    }

    public long getContextId() {
        return contextId;
    }

    public void setContextId(long contextId) {
        this.contextId = contextId;
    }

    public String getVarName() {
        return varName;
    }

    public void setVarName(String varName) {
        this.varName = varName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }
}
