/*
 * Pairs a workflow id with a tenant key through plain accessors. It has no equals or hashCode of
 * its own, so two instances match only when they are the same object.
 */
package com.zalmevel.workflow.common.dto.pathdef.path.limittime;

import java.io.Serializable;

/**
 * 节点超时设置
 */
public class LimitTimePathDto implements Serializable {

    private long workflowId;
    private String tenantKey;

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
