/*
 * Carries a workflow's document-property settings between layers as a serializable bean. It holds
 * the workflow, option and folder it concerns, the option type, a related field, a list of field
 * ids and the property entities themselves. Each field has a plain getter and setter with no
 * checks or copying.
 */
package com.zalmevel.workflow.pathdef.path.dto;

import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.docprop.WfpTodocDocPropEntity;

import java.io.Serializable;
import java.util.List;

public class WfpTodocDocPropDto implements Serializable {
    private Long workflowId;

    private Long optionId;

    private Long folderId;

    //关联文档：字段类型0文档库，1文档目录
    private int optionType;

    private Long releateFieldId;

    /**
     * Despite the singular name this holds a list of ids, and the getter returns the stored list
     * itself, so a caller's changes reach this object.
     */
    private List<Long> fieldId;

    /**
     * Package-private, unlike the other fields, so classes in this package can reach it without
     * the accessors.
     */
    List <WfpTodocDocPropEntity> wfpTodocDocProps;

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public Long getOptionId() {
        return optionId;
    }

    public void setOptionId(Long optionId) {
        this.optionId = optionId;
    }

    public Long getFolderId() {
        return folderId;
    }

    public void setFolderId(Long folderId) {
        this.folderId = folderId;
    }

    public int getOptionType() {
        return optionType;
    }

    public void setOptionType(int optionType) {
        this.optionType = optionType;
    }

    public Long getReleateFieldId() {
        return releateFieldId;
    }

    public void setReleateFieldId(Long releateFieldId) {
        this.releateFieldId = releateFieldId;
    }

    public List<Long> getFieldId() {
        return fieldId;
    }

    public void setFieldId(List<Long> fieldId) {
        this.fieldId = fieldId;
    }

    public List<WfpTodocDocPropEntity> getWfpTodocDocProps() {
        return wfpTodocDocProps;
    }

    public void setWfpTodocDocProps(List<WfpTodocDocPropEntity> wfpTodocDocProps) {
        this.wfpTodocDocProps = wfpTodocDocProps;
    }
}
