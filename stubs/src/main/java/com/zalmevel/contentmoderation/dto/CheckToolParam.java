// Stand-in for the platform content-moderation check request; not this product's code.
package com.zalmevel.contentmoderation.dto;

import java.io.Serializable;
import java.util.Map;

/** The texts to check (by key) and the tenant whose word list applies. */
public class CheckToolParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private Map<String, String> contentMap;
    private String tenantKey;

    public CheckToolParam(Map<String, String> contentMap, String tenantKey) {
        this.contentMap = contentMap;
        this.tenantKey = tenantKey;
    }

    public Map<String, String> getContentMap() {
        return contentMap;
    }

    public String getTenantKey() {
        return tenantKey;
    }
}
