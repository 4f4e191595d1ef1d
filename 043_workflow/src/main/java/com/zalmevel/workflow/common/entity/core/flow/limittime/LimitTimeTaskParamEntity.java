/*
 * Carries the request id, workflow id and tenant key as parameters for a time-limit task; it is a
 * plain bean with two constructors.
 */
package com.zalmevel.workflow.common.entity.core.flow.limittime;

import java.io.Serializable;

public class LimitTimeTaskParamEntity implements Serializable {
    private long requestId;
    private long workflowId;
    private String tenantKey;

    /**
     * Leaves requestId at its primitive default of 0. Readers must therefore treat 0 as "no
     * request" when this constructor was used.
     */
    public LimitTimeTaskParamEntity(long workflowId, String tenantKey) {
        this.workflowId = workflowId;
        this.tenantKey = tenantKey;
    }

    /**
     * No no-argument constructor exists, so every instance sets workflowId and tenantKey at
     * creation.
     */
    public LimitTimeTaskParamEntity(long requestId, long workflowId, String tenantKey) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.tenantKey = tenantKey;
    }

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

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}
