/*
 * Filters form-relation lookups by relation-form id, workflow ids, relate keys, delete type,
 * relation type, tenant and schema. The id filters are lists, and the singular setters
 * setWorkflowId and setRelateKey append to them instead of replacing them.
 */
package com.zalmevel.workflow.common.entity.formdef.condition;

import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FormRelateCondition implements Serializable {

    /** 关系表ID */
    private Long relateFormId;

    private List<Long> workflowIds;

    /** 关联key */
    private List<Long> relateKeys;
    /** 删除类型 */
    private Integer deleteType;
    /** 关联类型 */
    private WfpRelateFormType relateType;
    /** 关系类型是否非等于 */
    private boolean relateTypeNotEq = false;

    private String tenantKey;

    private String schema;

    public FormRelateCondition(){

    }
    /**
     * Stores the caller's list itself, so later setWorkflowId calls add into that same list.
     */
    public FormRelateCondition(List<Long>  workflowId){
        this.workflowIds = workflowId;
    }
    /**
     * Both constructors take a List<Long>, which erase to the same type. The ignored passNull
     * argument is what tells this relateKeys form apart from the workflowIds one.
     */
    public FormRelateCondition(List<Long> relateKey, Object passNull){
        this.relateKeys = relateKey;
    }

    /**
     * Appends rather than sets, creating the list on first use. Two calls with 5 and 7 give [5,
     * 7], duplicates stay, and a list passed in earlier is changed in place. There is no matching
     * getter, so a bean binder writing workflowId also appends.
     */
    public void setWorkflowId(Long workflowId) {
        if(workflowIds == null) {
            workflowIds = new ArrayList<>();
        }
        this.workflowIds.add(workflowId);
    }

    public Long getRelateFormId() {
        return relateFormId;
    }

    public void setRelateFormId(Long relateFormId) {
        this.relateFormId = relateFormId;
    }

    public boolean isRelateTypeNotEq() {
        return relateTypeNotEq;
    }

    public void setRelateTypeNotEq(boolean relateTypeNotEq) {
        this.relateTypeNotEq = relateTypeNotEq;
    }

    public List<Long> getRelateKeys() {
        return relateKeys;
    }

    public void setRelateKeys(List<Long> relateKeys) {
        this.relateKeys = relateKeys;
    }

    /**
     * Same append behaviour for relateKeys, creating the list while it is still null.
     */
    public void setRelateKey(Long relateKey) {
        if(this.relateKeys == null) {
            this.relateKeys = new ArrayList<>();
        }
        this.relateKeys.add(relateKey);
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public List<Long> getWorkflowIds() {
        return workflowIds;
    }

    public void setWorkflowIds(List<Long> workflowIds) {
        this.workflowIds = workflowIds;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public WfpRelateFormType getRelateType() {
        return relateType;
    }

    public void setRelateType(WfpRelateFormType relateType) {
        this.relateType = relateType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}
