/*
 * Carries filters for looking up form field definitions: field, context and type in single and
 * list forms, a field name, delete type, detail flag, a ConditionSpecialConfig and an open map of
 * extra parameters. The list getters fold their single counterpart into the list each time they
 * are read. securityCheck relies on that folding to decide whether the query is narrowed by a form
 * or by fields.
 */
package com.zalmevel.workflow.common.entity.formdef.condition;

import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WfFormFieldCondition extends FormManagerBaseCondition implements Serializable {


    private Long fieldId;
    private List<Long> fieldIdList;
    private Long contextId;
    private List<Long> contextIdList;
    private String fieldType;
    private List<String> fieldTypes;
    private String fieldName;

    private Integer deleteType;
    private Boolean detail;


    /**
     * 其他非固定参数
     */
    private Map<String, Object> otherParams;


    private ConditionSpecialConfig specialConfig;

    public WfFormFieldCondition() {
    }

    public WfFormFieldCondition(Long workflowId) {
        super(workflowId);
    }

    public WfFormFieldCondition(WfpRelateFormType relateType) {
        super(relateType);
    }

    public WfFormFieldCondition(Long relateFormId, Long workflowId) {
        super(relateFormId, workflowId);
    }

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    /**
     * Creates the list on first read and appends fieldId whenever it is non-null, whatever its
     * sign, unlike contextId below, which must be positive. Each call appends again, so the list
     * grows on repeated reads.
     */
    public List<Long> getFieldIdList() {
        if (fieldIdList == null) {
            fieldIdList = new ArrayList<>();
        }
        if (fieldId != null) {
            fieldIdList.add(fieldId);
        }
        return fieldIdList;
    }

    public void setFieldIdList(List<Long> fieldIdList) {
        this.fieldIdList = fieldIdList;
    }

    /**
     * Uses the same merge as the field list, but only for a positive contextId. With contextId 0
     * the list stays empty; with 12 it gains 12 on each call.
     */
    public List<Long> getContextIdList() {

        if (contextIdList == null) {
            contextIdList = new ArrayList<>();
        }
        if (contextId != null && contextId > 0) {
            contextIdList.add(contextId);
        }
        return contextIdList;
    }

    public void setContextIdList(List<Long> contextIdList) {
        this.contextIdList = contextIdList;
    }

    public Long getContextId() {
        return contextId;
    }

    public void setContextId(Long contextId) {
        this.contextId = contextId;
    }

    /**
     * Appends the single fieldType on each read when it is non-null; an empty string still counts
     * and is added.
     */
    public List<String> getFieldTypes() {

        if (fieldTypes == null) {
            fieldTypes = new ArrayList<>();
        }

        if (fieldType != null) {
            fieldTypes.add(fieldType);
        }
        return fieldTypes;
    }

    public void setFieldTypes(List<String> fieldTypes) {
        this.fieldTypes = fieldTypes;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }


    public ConditionSpecialConfig getSpecialConfig() {
        return specialConfig;
    }

    public void setSpecialConfig(ConditionSpecialConfig specialConfig) {
        this.specialConfig = specialConfig;
    }

    public Boolean getDetail() {
        return detail;
    }

    public void setDetail(Boolean detail) {
        this.detail = detail;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * Unlike the other getters here, creates and stores an empty HashMap on first read, so callers
     * can put into the result without a null check.
     */
    public Map<String, Object> getOtherParams() {
        if (otherParams == null) {
            otherParams = new HashMap<>();
        }
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    /**
     * Returns true when the query is bounded by a positive form id (the superclass relateKey) or
     * by at least one field id. The list is read through getFieldIdList, so a set fieldId counts
     * and is appended to the list as a side effect. Example: relateKey null and fieldId 5 give the
     * list [5] and true; relateKey 0 with no field ids gives false.
     */
    public boolean securityCheck(){
        Long formId = super.getRelateKey();
        List<Long> fieldIdList = getFieldIdList();
        return (formId != null && formId>0) || (fieldIdList!=null && !fieldIdList.isEmpty());
    }

}
