// Stand-in for the data security service's second-check key; not this product's code.
package com.zalmevel.datasecurity.entity;

import java.io.Serializable;

/** Names one function (module code, item code, tenant) whose second check is looked up. */
public class EncryptSecondAuth implements Serializable {
    private String mouldCode;
    private String itemCode;
    private String tenantKey;
    private String targetId;
    private java.util.Map<String, Object> otherParams;
    private long currentEmployeeId;

    public String getMouldCode() { return mouldCode; }
    public void setMouldCode(String mouldCode) { this.mouldCode = mouldCode; }
    public String getItemCode() { return itemCode; }
    public void setItemCode(String itemCode) { this.itemCode = itemCode; }
    public String getTenantKey() { return tenantKey; }
    public void setTenantKey(String tenantKey) { this.tenantKey = tenantKey; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public java.util.Map<String, Object> getOtherParams() { return otherParams; }
    public void setOtherParams(java.util.Map<String, Object> otherParams) { this.otherParams = otherParams; }
    public long getCurrentEmployeeId() { return currentEmployeeId; }
    public void setCurrentEmployeeId(long currentEmployeeId) { this.currentEmployeeId = currentEmployeeId; }

    /** The token the second check handed out. */
    private String token;
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }

    private Long currentUserId;
    public Long getCurrentUserId() { return currentUserId; }
    public void setCurrentUserId(Long currentUserId) { this.currentUserId = currentUserId; }
}
