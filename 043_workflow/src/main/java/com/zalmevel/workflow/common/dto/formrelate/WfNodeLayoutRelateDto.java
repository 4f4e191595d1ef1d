/*
 * Ties a form group id and a workflow id to a tenant key. It can be built empty and filled through
 * setters, or filled at once through the three-argument constructor.
 */
package com.zalmevel.workflow.common.dto.formrelate;

import java.io.Serializable;

public class WfNodeLayoutRelateDto implements Serializable {


    private long layoutId;
    private long workflowId;

    private String tenantKey;

    public WfNodeLayoutRelateDto() {
    }

    /**
     * The arguments come in the order layoutId then workflowId, both longs, so swapping them still
     * compiles without error.
     */
    public WfNodeLayoutRelateDto(long layoutId, long workflowId, String tenantKey) {
        this.layoutId = layoutId;
        this.workflowId = workflowId;
        this.tenantKey = tenantKey;
    }

    public long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(long layoutId) {
        this.layoutId = layoutId;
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
