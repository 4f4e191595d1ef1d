// Stand-in for the data security service's second-check use range (share) key; not this product's code.
package com.zalmevel.datasecurity.entity;

import java.io.Serializable;

/** Names the use range of one target's second check (module code, item code, target, tenant). */
public class DsSecondAuthShare implements Serializable {
    private String mouldCode;
    private String itemCode;
    private long targetId;
    private String tenantKey;

    public String getMouldCode() { return mouldCode; }
    public void setMouldCode(String mouldCode) { this.mouldCode = mouldCode; }
    public String getItemCode() { return itemCode; }
    public void setItemCode(String itemCode) { this.itemCode = itemCode; }
    public long getTargetId() { return targetId; }
    public void setTargetId(long targetId) { this.targetId = targetId; }
    public String getTenantKey() { return tenantKey; }
    public void setTenantKey(String tenantKey) { this.tenantKey = tenantKey; }
}
