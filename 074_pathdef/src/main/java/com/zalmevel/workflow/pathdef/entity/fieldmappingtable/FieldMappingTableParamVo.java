/*
 * Serializable request parameters for reading a field-mapping table. It carries the mapping id,
 * the source and target workflow ids with their ModuleType values, the trigger source string, the
 * group form id, a subRequestByDetailTrigger value, and an open otherParams map. Every member is a
 * plain property with no checks, so each boxed field and the map may be null.
 */
package com.zalmevel.workflow.pathdef.entity.fieldmappingtable;

import com.zalmevel.workflow.common.constant.ModuleType;

import java.io.Serializable;
import java.util.Map;

public class FieldMappingTableParamVo implements Serializable {
    private Long fieldMappingId;
    private Long srcWorkflowId;
    private Long targetWorkflowId;
    /**
     * Raw string, and nothing in this class ties it to any FmTriggerSourceEnum constant.
     */
    private String source; // 获取源触发来源
    private Long groupFormId;
    /**
     * Untyped extra parameters. Values come back as Object and must be cast by whoever reads them.
     */
    private Map<String,Object> otherParams;
    /**
     * Primitive long, unlike the boxed ids above, so it reads 0 rather than null when it is never
     * set or is absent from the input.
     */
    private long subRequestByDetailTrigger;
    private ModuleType srcModuleType;
    private ModuleType targetModuleType;

    public Long getFieldMappingId() {
        return fieldMappingId;
    }

    public void setFieldMappingId(Long fieldMappingId) {
        this.fieldMappingId = fieldMappingId;
    }

    public Long getSrcWorkflowId() {
        return srcWorkflowId;
    }

    public void setSrcWorkflowId(Long srcWorkflowId) {
        this.srcWorkflowId = srcWorkflowId;
    }

    public Long getTargetWorkflowId() {
        return targetWorkflowId;
    }

    public void setTargetWorkflowId(Long targetWorkflowId) {
        this.targetWorkflowId = targetWorkflowId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Long getGroupFormId() {
        return groupFormId;
    }

    public void setGroupFormId(Long groupFormId) {
        this.groupFormId = groupFormId;
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    public long getSubRequestByDetailTrigger() {
        return subRequestByDetailTrigger;
    }

    public void setSubRequestByDetailTrigger(long subRequestByDetailTrigger) {
        this.subRequestByDetailTrigger = subRequestByDetailTrigger;
    }

    public ModuleType getSrcModuleType() {
        return srcModuleType;
    }

    public void setSrcModuleType(ModuleType srcModuleType) {
        this.srcModuleType = srcModuleType;
    }

    public ModuleType getTargetModuleType() {
        return targetModuleType;
    }

    public void setTargetModuleType(ModuleType targetModuleType) {
        this.targetModuleType = targetModuleType;
    }
}
