/*
 * Carries form field search parameters: a form id, a workflow id, a WfpRelateFormType value, the
 * hasFormId flag and a free map of extra values, all set and read through plain accessors.
 */
package com.zalmevel.workflow.common.dto.list.search;

import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;

import java.io.Serializable;
import java.util.Map;

public class WflFormFieldSearchParamsDto implements Serializable {

    private long formId;
    private long workflowId;
    private WfpRelateFormType wfpRelateFormType;
    /**
     * hasFormId is set separately and never derived from formId, so the two can disagree unless
     * the caller sets both.
     */
    private boolean hasFormId;

    /**
     * Values are untyped Objects shared by reference, so readers must cast them, and the caller's
     * later changes show through.
     */
    private Map<String, Object> params;

    public long getFormId() {
        return formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public WfpRelateFormType getWfpRelateFormType() {
        return wfpRelateFormType;
    }

    public void setWfpRelateFormType(WfpRelateFormType wfpRelateFormType) {
        this.wfpRelateFormType = wfpRelateFormType;
    }

    public boolean isHasFormId() {
        return hasFormId;
    }

    public void setHasFormId(boolean hasFormId) {
        this.hasFormId = hasFormId;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
