/*
 * Bundles the inputs for parsing a title configuration: a type code, a request id, a workflow id,
 * a create flag, system context values keyed by SystemContext and a label replacement map. Setters
 * store exactly what they receive, with no copying or checks.
 */
package com.zalmevel.workflow.core.entity.flow.flowpage;

import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;

import java.util.Map;

public class ParseTitleConfigParams {

    /**
     * Plain int code that is 0 until setType is called.
     */
    private int type;

    /**
     * 流程id
     */
    private long requesetId;

    /**
     * 流程模板id
     */
    private long workflowId;

    /**
     * systemContextValue and replaceLabelMap have package-private access, so classes in this
     * package can read or replace them directly, bypassing the accessors.
     */
    Map<SystemContext, WfFieldValueEntity> systemContextValue;

    private boolean isCreate;

    Map<String, Long> replaceLabelMap;

    /**
     * Bean naming maps this getter and setCreate to the property create, not isCreate.
     */
    public boolean isCreate() {
        return isCreate;
    }

    public void setCreate(boolean create) {
        isCreate = create;
    }

    public Map<String, Long> getReplaceLabelMap() {
        return replaceLabelMap;
    }

    public void setReplaceLabelMap(Map<String, Long> replaceLabelMap) {
        this.replaceLabelMap = replaceLabelMap;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getRequesetId() {
        return requesetId;
    }

    public void setRequesetId(long requesetId) {
        this.requesetId = requesetId;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public Map<SystemContext, WfFieldValueEntity> getSystemContextValue() {
        return systemContextValue;
    }

    public void setSystemContextValue(Map<SystemContext, WfFieldValueEntity> systemContextValue) {
        this.systemContextValue = systemContextValue;
    }
}
