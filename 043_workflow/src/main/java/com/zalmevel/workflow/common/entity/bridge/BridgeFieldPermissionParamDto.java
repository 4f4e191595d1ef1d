/*
 * Serializable pair of a form id and a tenant key passed to a bridge call about field permissions.
 */
package com.zalmevel.workflow.common.entity.bridge;

import java.io.Serializable;

public class BridgeFieldPermissionParamDto implements Serializable {
    /**
     * Primitive long, so an unset form id reads as 0.
     */
    private long formId;

    /**
     * 租户key
     */
    private String tenantKey;

    public long getFormId() {
        return formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}
