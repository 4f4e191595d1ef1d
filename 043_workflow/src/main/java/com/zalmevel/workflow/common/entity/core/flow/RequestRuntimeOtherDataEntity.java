/*
 * Holds extra runtime data for a request in one serializable object. It carries security-level
 * names, system context values, custom levels, form field metadata and DTOs, the current free-path
 * entity, per-field write-log data, back-flow types and rule skip-node sets. There is no logic
 * here: each setter stores the given reference as is and each getter returns it, so callers share
 * and may change the same collections. Every field is null until its setter is called.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.workflow.common.constant.core.flow.RequestBackFlowTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.dto.level.WfpCustomLevelRpcDto;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements Serializable, so Java serialization of this object succeeds only if every value
 * stored in these maps, lists and entities is itself serializable.
 */
public class RequestRuntimeOtherDataEntity implements Serializable {

    private Map<Integer, String> secLevelNameMap;

    /**
     * Keyed by the SystemContext enum, so each system context holds at most one field value entry.
     */
    private Map<SystemContext, WfFieldValueEntity> systemContexts;

    private Map<Integer, WfpCustomLevelRpcDto> levelMap;

    private List<FormField> formFields;

    private List<FormFieldDto> formFieldDtos;

    private WfcFreePathEntity currentNodePath;

    private Map<String, Object> fieldIsWriteLog;

    /**
     * A Boolean wrapper, not a boolean, so it stays null when never set; unboxing it directly in a
     * condition then throws NullPointerException, while comparing it with Boolean.TRUE treats null
     * as false.
     */
    private Boolean skipRunAddAction;

    /**
     * Maps a Long key to a RequestBackFlowTypeEnum value; null until setNodeBackFlowType is
     * called.
     */
    private Map<Long, RequestBackFlowTypeEnum> nodeBackFlowType;

    /**
     * Maps a Long key to a set of Long ids; there is no default map, so getRuleSkipNodeMap returns
     * null until a map is set.
     */
    private Map<Long, Set<Long>> ruleSkipNodeMap;

    public Map<Long, RequestBackFlowTypeEnum> getNodeBackFlowType() {
        return nodeBackFlowType;
    }

    public void setNodeBackFlowType(Map<Long, RequestBackFlowTypeEnum> nodeBackFlowType) {
        this.nodeBackFlowType = nodeBackFlowType;
    }

    public Map<SystemContext, WfFieldValueEntity> getSystemContexts() {
        return systemContexts;
    }

    public void setSystemContexts(Map<SystemContext, WfFieldValueEntity> systemContexts) {
        this.systemContexts = systemContexts;
    }

    public Map<Integer, WfpCustomLevelRpcDto> getLevelMap() {
        return levelMap;
    }

    public void setLevelMap(Map<Integer, WfpCustomLevelRpcDto> levelMap) {
        this.levelMap = levelMap;
    }

    public Map<Integer, String> getSecLevelNameMap() {
        return secLevelNameMap;
    }

    public void setSecLevelNameMap(Map<Integer, String> secLevelNameMap) {
        this.secLevelNameMap = secLevelNameMap;
    }

    public List<FormField> getFormFields() {
        return formFields;
    }

    public void setFormFields(List<FormField> formFields) {
        this.formFields = formFields;
    }

    public List<FormFieldDto> getFormFieldDtos() {
        return formFieldDtos;
    }

    public void setFormFieldDtos(List<FormFieldDto> formFieldDtos) {
        this.formFieldDtos = formFieldDtos;
    }

    public WfcFreePathEntity getCurrentNodePath() {
        return currentNodePath;
    }

    public void setCurrentNodePath(WfcFreePathEntity currentNodePath) {
        this.currentNodePath = currentNodePath;
    }

    public Map<String, Object> getFieldIsWriteLog() {
        return fieldIsWriteLog;
    }

    public void setFieldIsWriteLog(Map<String, Object> fieldIsWriteLog) {
        this.fieldIsWriteLog = fieldIsWriteLog;
    }

    public Boolean getSkipRunAddAction() {
        return skipRunAddAction;
    }

    public void setSkipRunAddAction(Boolean skipRunAddAction) {
        this.skipRunAddAction = skipRunAddAction;
    }

    public Map<Long, Set<Long>> getRuleSkipNodeMap() {
        return ruleSkipNodeMap;
    }

    public void setRuleSkipNodeMap(Map<Long, Set<Long>> ruleSkipNodeMap) {
        this.ruleSkipNodeMap = ruleSkipNodeMap;
    }
}
