/*
 * Holds the request IDs, workflow ID and tenant key that select which user data an update applies
 * to.
 */
package com.zalmevel.workflow.common.dto.synctable;

import java.io.Serializable;
import java.util.List;

/**
 * @descript: 用户数据更新条件Dto
 **/
public class SyncUserDataConditionDto implements Serializable {

    private List<Long> requestIds;
    private long workflowId;
    private String tenantKey;

    /**
     * The only constructor, so the class has no no-argument form. tenantKey is not among its
     * parameters and stays null until setTenantKey is called. requestIds is stored by reference.
     */
    public SyncUserDataConditionDto(List<Long> requestIds, long workflowId) {
        this.requestIds = requestIds;
        this.workflowId = workflowId;
    }

    public List<Long> getRequestIds() {
        return requestIds;
    }

    public void setRequestIds(List<Long> requestIds) {
        this.requestIds = requestIds;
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
