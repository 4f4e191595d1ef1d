/*
 * Bundles a workflow id, request id, create flag and a map of system-context field values. The ids
 * are primitive, so an unset one reads 0. The argument constructor leaves sysContext null until
 * setSysContext runs.
 */
package com.zalmevel.workflow.common.entity.formdef.condition;

import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;

import java.io.Serializable;
import java.util.Map;

public class RelateFormRestCondition  implements Serializable {
    private long workflowId;
    private long requestId;
    private boolean isCreate;
    /**
     * Keys are SystemContext constants mapped to field values. The map is stored and returned as
     * given, without copying.
     */
    private Map<SystemContext, WfFieldValueEntity> sysContext;
    public RelateFormRestCondition() {

    }
    public RelateFormRestCondition(long workflowId, long requestId, boolean isCreate) {
        this.workflowId = workflowId;
        this.requestId = requestId;
        this.isCreate = isCreate;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public boolean isCreate() {
        return isCreate;
    }

    /**
     * These accessors make the bean property create rather than isCreate.
     */
    public void setCreate(boolean create) {
        isCreate = create;
    }

    public Map<SystemContext, WfFieldValueEntity> getSysContext() {
        return sysContext;
    }

    public void setSysContext(Map<SystemContext, WfFieldValueEntity> sysContext) {
        this.sysContext = sysContext;
    }

    @Override
    public String toString() {
        // sysContext prints through the map's own toString, so each entry appears as key=value.
        return "RelateFormRestCondition{" +
                "workflowId=" + workflowId +
                ", requestId=" + requestId +
                ", isCreate=" + isCreate +
                ", sysContext=" + sysContext +
                '}';
    }
}
