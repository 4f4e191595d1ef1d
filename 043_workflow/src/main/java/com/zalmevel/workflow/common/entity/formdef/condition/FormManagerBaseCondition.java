/*
 * Serves as the base for form-management conditions. It holds the ways a form relation can be
 * picked: relation-form id, workflow id, relate key and relation type, plus a list of delete types
 * and a no-form flag. Fields are protected, so subclasses such as CopyFormCondition and
 * CreateFormCondition read them directly. Each argument constructor sets exactly one identity
 * field and leaves the others null.
 */
package com.zalmevel.workflow.common.entity.formdef.condition;

import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;

import java.io.Serializable;
import java.util.List;

public class FormManagerBaseCondition implements Serializable {
    protected Long relateFormId;
    protected Long workflowId;
    protected Long relateKey;
    protected WfpRelateFormType relateType;
    protected List<Integer> relateDeleteType;
    /**
     * Accessed through isNoForm/setNoForm, so the bean property is noForm. It is false by default.
     */
    protected boolean isNoForm ;

    public FormManagerBaseCondition(){ }
    public FormManagerBaseCondition(Long workflowId){
        this.workflowId = workflowId;
    }
    public FormManagerBaseCondition(WfpRelateFormType relateType){
        this.relateType = relateType;
    }
    /**
     * passNull is ignored. It gives this overload a signature distinct from the single-Long
     * workflowId constructor, so a call with a second argument stores relateFormId instead.
     */
    public FormManagerBaseCondition(Long relateFormId, Object passNull){
        this.relateFormId = relateFormId;
    }
    public Long getRelateFormId() {
        return relateFormId;
    }

    public void setRelateFormId(Long relateFormId) {
        this.relateFormId = relateFormId;
    }

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public Long getRelateKey() {
        return relateKey;
    }

    public void setRelateKey(Long relateKey) {
        this.relateKey = relateKey;
    }

    public WfpRelateFormType getRelateType() {
        return relateType;
    }

    public void setRelateType(WfpRelateFormType relateType) {
        this.relateType = relateType;
    }

    @Deprecated
    private Long formId;

    @Deprecated
    public Long getFormId() {
        return formId;
    }

    @Deprecated
    public void setFormId(Long formId) {
        this.formId = formId;
    }



    public boolean isNoForm() {
        return isNoForm;
    }

    public void setNoForm(boolean noForm) {
        isNoForm = noForm;
    }

    public List<Integer> getRelateDeleteType() {
        return relateDeleteType;
    }

    public void setRelateDeleteType(List<Integer> relateDeleteType) {
        this.relateDeleteType = relateDeleteType;
    }
}
