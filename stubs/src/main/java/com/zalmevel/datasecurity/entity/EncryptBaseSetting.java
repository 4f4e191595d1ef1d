// Stand-in for the data security service's base setting; not this product's code.
package com.zalmevel.datasecurity.entity;

import java.io.Serializable;

/** Whether field encryption is switched on for a tenant at all. */
public class EncryptBaseSetting implements Serializable {
    private String tenantKey;
    private Boolean enableStatus = false;

    public String getTenantKey() { return tenantKey; }
    public void setTenantKey(String tenantKey) { this.tenantKey = tenantKey; }
    public Boolean getEnableStatus() { return enableStatus; }
    public void setEnableStatus(Boolean enableStatus) { this.enableStatus = enableStatus; }
}
