/*
 * Records, for one user within one tenant, a count of custom settings together with a row id; a
 * plain holder with no checks.
 */
package com.zalmevel.workflow.common.entity.list.customset;

import java.io.Serializable;

public class CustomSetTempEntity implements Serializable {
    /**
     * Fixed version id so Java-serialized copies stay readable while the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 4194936901223068471L;
    private long id;
    private long userId;
    private String tenantKey;
    private int customSetCount;

    public CustomSetTempEntity() {
    }

    /**
     * Sets all four fields directly; the count is an int and is stored as given, negative values
     * included.
     */
    public CustomSetTempEntity(long id, long userId, String tenantKey, int customSetCount) {
        this.id = id;
        this.userId = userId;
        this.tenantKey = tenantKey;
        this.customSetCount = customSetCount;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public int getCustomSetCount() {
        return customSetCount;
    }

    public void setCustomSetCount(int customSetCount) {
        this.customSetCount = customSetCount;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
