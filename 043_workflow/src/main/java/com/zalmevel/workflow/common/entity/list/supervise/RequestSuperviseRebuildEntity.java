/*
 * Serializable carrier that groups a workflow id, a request id, a tenant key and two WeaUser
 * values, held as user and createUser, for passing between callers. It has no logic: five fields
 * with a plain getter and setter each, and every field stays null until its setter runs.
 */
package com.zalmevel.workflow.common.entity.list.supervise;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;

public class RequestSuperviseRebuildEntity implements Serializable {

    /**
     * A fixed serial id keeps earlier serialized instances readable after compatible field
     * changes; altering it makes Java deserialization of older streams fail.
     */
    private static final long serialVersionUID = 8759209738754714767L;


    private Long workflowId;
    private String tenantKey;
    private WeaUser user;
    private WeaUser createUser;
    private Long requestId;
    public Long getWorkflowId() {
        return workflowId;
    }
    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }
    public String getTenantKey() {
        return tenantKey;
    }
    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
    public WeaUser getUser() {
        return user;
    }
    public void setUser(WeaUser user) {
        this.user = user;
    }
    public WeaUser getCreateUser() {
        return createUser;
    }
    public void setCreateUser(WeaUser createUser) {
        this.createUser = createUser;
    }
    public Long getRequestId() {
        return requestId;
    }
    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }
}
