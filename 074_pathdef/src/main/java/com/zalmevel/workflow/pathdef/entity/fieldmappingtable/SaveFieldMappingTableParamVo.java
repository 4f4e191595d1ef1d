/*
 * Serializable save request for one field-mapping table. It carries the mapping id, source and
 * target workflow ids with their ModuleType values, the trigger source string, the group form id,
 * and the rows to store in data. Each row is a string-keyed map of objects, the same row shape
 * that BatchSaveTableDto groups under groupFormId keys for batch saves. No field is checked or
 * defaulted, so each one may be null.
 */
package com.zalmevel.workflow.pathdef.entity.fieldmappingtable;

import com.zalmevel.workflow.common.constant.ModuleType;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SaveFieldMappingTableParamVo implements Serializable {
    private Long fieldMappingId;
    private Long srcWorkflowId;
    private Long targetWorkflowId;
    private String source; // 获取源触发来源
    private Long groupFormId;
    /**
     * Nothing in this class turns a null list into an empty one, so readers must handle both a
     * missing list and a list with no rows.
     */
    private List<Map<String, Object>> data;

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

    public List<Map<String, Object>> getData() {
        return data;
    }

    public void setData(List<Map<String, Object>> data) {
        this.data = data;
    }

    public Long getGroupFormId() {
        return groupFormId;
    }

    public void setGroupFormId(Long groupFormId) {
        this.groupFormId = groupFormId;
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
