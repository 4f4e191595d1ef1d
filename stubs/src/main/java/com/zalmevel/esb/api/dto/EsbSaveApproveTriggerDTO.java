// Stand-in for the platform ESB's request that records which action flows a workflow triggers; not this product's code.
package com.zalmevel.esb.api.dto;

import java.io.Serializable;
import java.util.List;

public class EsbSaveApproveTriggerDTO implements Serializable {
    private static final long serialVersionUID = 1L;
    private String module;
    private List<Long> actionIds;
    private String tenantKey;
    private Long workflowId;

    public String getModule() { return module; }
    public void setModule(String module) { this.module = module; }
    public List<Long> getActionIds() { return actionIds; }
    public void setActionIds(List<Long> actionIds) { this.actionIds = actionIds; }
    public String getTenantKey() { return tenantKey; }
    public void setTenantKey(String tenantKey) { this.tenantKey = tenantKey; }
    public Long getWorkflowId() { return workflowId; }
    public void setWorkflowId(Long workflowId) { this.workflowId = workflowId; }
}
