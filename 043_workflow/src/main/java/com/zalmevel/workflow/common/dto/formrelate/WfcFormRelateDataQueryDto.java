/*
 * Collects filters for querying form-related data: related form ids, delete types and workflow
 * ids. A single deprecated workflowId is kept beside the list of ids.
 */
package com.zalmevel.workflow.common.dto.formrelate;

import java.io.Serializable;
import java.util.List;

/**
 * 查询流程表单关联数据入参dto
 */
public class WfcFormRelateDataQueryDto implements Serializable {

    /**
     * 流程Id
     */
    @Deprecated
    private long workflowId;

    /**
     * 关联的表单id列表
     */
    private List<Long> relateFormIds;

    /**
     * 删除类型列表
     */
    private List<Integer> deleteTypes;

    /**
     * 流程id列表
     */
    private List<Long> workflowIds;

    /**
     * Still readable and writable even though the field is deprecated. As a primitive long it
     * reads as 0 when unset.
     */
    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<Long> getRelateFormIds() {
        return relateFormIds;
    }

    public void setRelateFormIds(List<Long> relateFormIds) {
        this.relateFormIds = relateFormIds;
    }

    public List<Integer> getDeleteTypes() {
        return deleteTypes;
    }

    public void setDeleteTypes(List<Integer> deleteTypes) {
        this.deleteTypes = deleteTypes;
    }

    public List<Long> getWorkflowIds() {
        return workflowIds;
    }

    public void setWorkflowIds(List<Long> workflowIds) {
        this.workflowIds = workflowIds;
    }

    @Override
    public String toString() {
        // Builds a one-line summary of all four fields. A null list prints as the text null
        // through string concatenation.
        return "WfcRequestDataRestQueryDto{" +
                "workflowIds" + workflowId +
                ", relateFormIds=" + relateFormIds +
                ", deleteTypes=" + deleteTypes +
                ", workflowIds=" + workflowIds +
                '}';
    }
}
