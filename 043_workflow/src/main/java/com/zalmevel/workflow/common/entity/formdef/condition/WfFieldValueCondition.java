/*
 * Carries filters for looking up stored field values: single and list forms of field, request and
 * data ids, a delete type, a related form id and an open map of extra parameters. The constructors
 * pass the workflow id, relation type or related form id straight to FormManagerBaseCondition.
 * Only the field id list merges its single value in; the request and data id lists come back
 * exactly as set.
 */
package com.zalmevel.workflow.common.entity.formdef.condition;

import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WfFieldValueCondition extends FormManagerBaseCondition implements Serializable {
    private Long fieldId;
    private List<Long> fieldIdList;
    private Long requestId;
    private List<Long> requestIdList;
    private Long dataId;
    private List<Long> dataIdList;
    private Integer deleteType;
    private Map<String,Object> otherParams;
    private Long relateFormId;

    public WfFieldValueCondition() {
    }

    public WfFieldValueCondition(Long workflowId) {
        super(workflowId);
    }

    public WfFieldValueCondition(WfpRelateFormType relateType) {
        super(relateType);
    }

    public WfFieldValueCondition(Long relateFormId, Long workflowId) {
        super(relateFormId, workflowId);
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    /**
     * Creates the list on first read, then appends fieldId only when it is positive, so a null, 0
     * or negative fieldId is left out. The append happens on every call: with fieldId 7, two calls
     * return the same list holding 7 twice.
     */
    public List<Long> getFieldIdList() {
        if(fieldIdList == null){
            fieldIdList = new ArrayList<>();
        }
        if(fieldId != null && fieldId > 0) {
            fieldIdList.add(fieldId);
        }
        return fieldIdList;
    }

    public void setFieldIdList(List<Long> fieldIdList) {
        this.fieldIdList = fieldIdList;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public Long getDataId() {
        return dataId;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public List<Long> getRequestIdList() {
        return requestIdList;
    }

    public void setRequestIdList(List<Long> requestIdList) {
        this.requestIdList = requestIdList;
    }

    public List<Long> getDataIdList() {
        return dataIdList;
    }

    public void setDataIdList(List<Long> dataIdList) {
        this.dataIdList = dataIdList;
    }

    /**
     * Overrides the superclass accessors to use the field declared here; the two-argument
     * constructor hands its related form id to the superclass and leaves this field null until the
     * setter is called.
     */
    @Override
    public Long getRelateFormId() {
        return relateFormId;
    }

    @Override
    public void setRelateFormId(Long relateFormId) {
        this.relateFormId = relateFormId;
    }

}
