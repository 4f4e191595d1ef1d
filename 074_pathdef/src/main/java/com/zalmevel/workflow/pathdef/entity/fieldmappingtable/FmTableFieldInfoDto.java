/*
 * Serializable context for loading field-mapping table field info. It holds source and target
 * workflow ids with their ModuleType values, the trigger source as a FmTriggerSourceEnum, the
 * user, the group form id, and an open otherParams map. Compared with FieldMappingTableParamVo it
 * has no mapping id or subRequestByDetailTrigger, adds the user object, and types the source as an
 * enum instead of a string.
 */
package com.zalmevel.workflow.pathdef.entity.fieldmappingtable;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.pathdef.constant.FmTriggerSourceEnum;

import java.io.Serializable;
import java.util.Map;

public class FmTableFieldInfoDto implements Serializable {
    private Long srcWorkflowId;
    private Long targetWorkflowId;
    /**
     * Enum-typed, so a string source taken from a request must first be converted to a
     * FmTriggerSourceEnum constant before it can be stored here.
     */
    private FmTriggerSourceEnum source;
    private WeaUser user;
    private Long groupFormId;
    private ModuleType srcModuleType;
    private ModuleType targetModuleType;

    /**
     * Same untyped map as in FieldMappingTableParamVo. Values are read back as Object and cast by
     * the caller.
     */
    private Map<String, Object> otherParams;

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

    public FmTriggerSourceEnum getSource() {
        return source;
    }

    public void setSource(FmTriggerSourceEnum source) {
        this.source = source;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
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
