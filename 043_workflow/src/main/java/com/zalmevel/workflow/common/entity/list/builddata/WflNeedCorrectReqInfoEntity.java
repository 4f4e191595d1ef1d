/*
 * Holds the identifying data of one request that needs correction: its id, tenant, flow status
 * code and the creator's master id, filled through setters after the default constructor.
 */
package com.zalmevel.workflow.common.entity.list.builddata;

import java.io.Serializable;

public class WflNeedCorrectReqInfoEntity implements Serializable {
    /**
     * Primitive fields default to 0 until set, so an unset id or status cannot be told apart from
     * a real 0.
     */
    private long requestId;
    private String tenantKey;
    private int flowStatus;
    private long createrMasterId;

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public int getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(int flowStatus) {
        this.flowStatus = flowStatus;
    }

    public long getCreaterMasterId() {
        return createrMasterId;
    }

    public void setCreaterMasterId(long createrMasterId) {
        this.createrMasterId = createrMasterId;
    }
}
