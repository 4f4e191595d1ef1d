/*
 * Holds the parameters that pick out forms related to a workflow: a workflow id, a relation key, a
 * relation type from WfpRelateFormType and an open map of extra parameters. Unlike the other
 * condition classes here it stands alone rather than extending FormManagerBaseCondition. Each
 * constructor fills only the fields it takes and leaves the rest at their defaults.
 */
package com.zalmevel.workflow.common.entity.formdef.condition;

import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;

import java.io.Serializable;
import java.util.Map;

public class RelateFormTypeCondition implements Serializable {

    /**
     * These are primitive longs, so workflowId and relateKey read as 0 rather than null when no
     * constructor or setter has set them, and a caller cannot tell an unset id from an id of 0.
     */
    private long workflowId;
    private long relateKey;

    private WfpRelateFormType relateFormType;

    private Map<String, Object> otherParams;

    public RelateFormTypeCondition() {
    }

    public RelateFormTypeCondition(WfpRelateFormType relateFormType) {
        this.relateFormType = relateFormType;
    }

    @Deprecated
    public RelateFormTypeCondition(long workflowId) {
        this.workflowId = workflowId;
    }

    public RelateFormTypeCondition(long workflowId, WfpRelateFormType relateFormType) {
        this.workflowId = workflowId;
        this.relateFormType = relateFormType;
    }

    public RelateFormTypeCondition(WfpRelateFormType relateFormType, long relateKey) {
        this.relateFormType = relateFormType;
        this.relateKey = relateKey;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getRelateKey() {
        return relateKey;
    }

    public void setRelateKey(long relateKey) {
        this.relateKey = relateKey;
    }

    public WfpRelateFormType getRelateFormType() {
        return relateFormType;
    }

    public void setRelateFormType(WfpRelateFormType relateFormType) {
        this.relateFormType = relateFormType;
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }
}
