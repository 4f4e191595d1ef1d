/*
 * Carries the lookup key for a stored comparison-data configuration: a module type, a settings id,
 * a tenant key and a map from old context ids to new ones. DocCompareSourceSettingsClientService
 * takes it as the argument for querying a configuration and also for copying one.
 */
package com.zalmevel.doc.client.compare.entity.request;

import java.io.Serializable;
import java.util.Map;

public class CompareSourceSearchRequest implements Serializable {

    private static final long serialVersionUID = -60451357084329382L;
    /**
     * 比对模块类型
     */
    private String compareModule;
    /**
     * 配置id
     */
    private String settingsId;

    /**
     * 客户标识
     */
    private String tenantKey;

    /**
     * 旧ContextId与新ContextId的映射关系
     */
    private Map<Long, Long> contextIdMapping;

    public String getCompareModule() {
        return compareModule;
    }

    public void setCompareModule(String compareModule) {
        this.compareModule = compareModule;
    }

    public String getSettingsId() {
        return settingsId;
    }

    public void setSettingsId(String settingsId) {
        this.settingsId = settingsId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Map<Long, Long> getContextIdMapping() {
        return contextIdMapping;
    }

    /**
     * Keeps the caller's map reference as it is, so later changes to that map show through this
     * request.
     */
    public void setContextIdMapping(Map<Long, Long> contextIdMapping) {
        this.contextIdMapping = contextIdMapping;
    }

}
