/*
 * Holds a matrix record as a mutable bean: numeric id, name, tenant key and a free-form map of
 * extra parameters, each read and written directly.
 */
package com.zalmevel.workflow.common.entity.org;

import java.io.Serializable;
import java.util.Map;

/**
 * 矩阵
 *
 */
public class WeaMartrix implements Serializable {
    /**
     * A primitive long, so an unset id reads 0; with no ToStringSerializer here, Jackson writes it
     * as a plain JSON number.
     */
    private long martrixId;
    private String martrixName;
    private Map<String, Object> otherParams;
    // 租户
    private String tenantKey;

    public long getMartrixId() {
        return martrixId;
    }

    public void setMartrixId(long martrixId) {
        this.martrixId = martrixId;
    }

    public String getMartrixName() {
        return martrixName;
    }

    public void setMartrixName(String martrixName) {
        this.martrixName = martrixName;
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}
