/*
 * Carries the inputs for working out node operators beyond the operator sets themselves: request
 * and workflow ids, the list of operator sets, the request's field values keyed by a long id, a
 * CalFlowInfoGlobalEntity, the creator id and a user. It is a plain holder with getters and
 * setters and no logic, and every field starts at 0 or null.
 */
package com.zalmevel.workflow.common.entity.nodeoperator;

import com.zalmevel.workflow.common.entity.core.flow.CalFlowInfoGlobalEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class OperatorInfoExtendParamsEntity implements Serializable {

    private long requestId;
    private long workflowId;
    private List<OperatorSetEntity> operatorSetList;
    /**
     * Maps a long key to that key's list of field values; the getter returns the stored map
     * itself, which may be null.
     */
    private Map<Long, List<WfFieldValueEntity>> requestContext;
    private CalFlowInfoGlobalEntity calFlowInfoGlobal;
    /**
     * creator is only an id, while user holds a full WeaUser; nothing here keeps the two in step.
     */
    private long creator;
    private WeaUser user;

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public List<OperatorSetEntity> getOperatorSetList() {
        return operatorSetList;
    }

    public void setOperatorSetList(List<OperatorSetEntity> operatorSetList) {
        this.operatorSetList = operatorSetList;
    }

    public Map<Long, List<WfFieldValueEntity>> getRequestContext() {
        return requestContext;
    }

    public CalFlowInfoGlobalEntity getCalFlowInfoGlobal() {
        return calFlowInfoGlobal;
    }

    public void setCalFlowInfoGlobal(CalFlowInfoGlobalEntity calFlowInfoGlobal) {
        this.calFlowInfoGlobal = calFlowInfoGlobal;
    }

    public void setRequestContext(Map<Long, List<WfFieldValueEntity>> requestContext) {
        this.requestContext = requestContext;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }
}
