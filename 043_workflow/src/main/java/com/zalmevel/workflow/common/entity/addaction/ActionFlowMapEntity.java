/*
 * A stored record linking a workflow id to an action flow name, with id, times, creator, tenant
 * and delete type inherited from BaseEntity.
 */
package com.zalmevel.workflow.common.entity.addaction;

import com.zalmevel.workflow.common.entity.BaseEntity;

import java.io.Serializable;

public class ActionFlowMapEntity extends BaseEntity implements Serializable {

    /**
     * A primitive long, so an unset workflow id reads 0.
     */
    private long workflowId;

    private String actionFlowName;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public String getActionFlowName() {
        return actionFlowName;
    }

    public void setActionFlowName(String actionFlowName) {
        this.actionFlowName = actionFlowName;
    }
}
