/*
 * Selects a workflow function or form card setting, keyed either by workflow id or by relation
 * type through FormManagerBaseCondition. Each argument-taking constructor fills exactly one of
 * funcEnum and formCardEnum and leaves the other null, so the non-null enum shows which kind of
 * lookup was built. The setters can still set both.
 */
package com.zalmevel.workflow.common.entity.formdef.condition;

import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.FuncEnum;

import java.io.Serializable;

public class WorkflowFuncCondition extends FormManagerBaseCondition implements Serializable {

    private FuncEnum funcEnum;
    private FormCardEnum formCardEnum;

    /**
     * Leaves both enums null.
     */
    public WorkflowFuncCondition() {
    }

    public WorkflowFuncCondition(Long workflowId, FuncEnum funcEnum){
        super(workflowId);
        this.funcEnum = funcEnum;
    }

    public WorkflowFuncCondition(Long workflowId, FormCardEnum formCardEnum){
        super(workflowId);
        this.formCardEnum = formCardEnum;
    }

    public WorkflowFuncCondition(WfpRelateFormType relateType, FuncEnum funcEnum) {
        super(relateType);
        this.funcEnum = funcEnum;
    }

    public WorkflowFuncCondition(WfpRelateFormType relateType, FormCardEnum formCardEnum) {
        super(relateType);
        this.formCardEnum = formCardEnum;
    }

    public FuncEnum getFuncEnum() {
        return funcEnum;
    }

    public void setFuncEnum(FuncEnum funcEnum) {
        this.funcEnum = funcEnum;
    }

    public FormCardEnum getFormCardEnum() {
        return formCardEnum;
    }

    public void setFormCardEnum(FormCardEnum formCardEnum) {
        this.formCardEnum = formCardEnum;
    }
}
