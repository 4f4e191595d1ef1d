// Stand-in for the unified to-do centre's config service; not this product's code.
package com.zalmevel.intunifytodo.server.config.api.remote;

import com.zalmevel.intunifytodo.server.base.entity.po.IutSysSetting;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/** Keeps each tenant's setting in memory; a tenant without one has none (null). */
@Component
public class IntunifytodoServerConfigStandIn implements IntunifytodoServerConfig {

    private final Map<String, IutSysSetting> settings = new ConcurrentHashMap<>();

    public void saveIutSysSetting(String tenantKey, IutSysSetting setting) {
        settings.put(tenantKey, setting);
    }

    @Override
    public IutSysSetting getIntunifytodoIutSysSetting(String tenantKey) {
        return tenantKey == null ? null : settings.get(tenantKey);
    }

    private final Map<String, java.util.List<com.zalmevel.intunifytodo.server.config.api.remote.vo.IutSysWorkflowRemote>> workflows = new ConcurrentHashMap<>();

    /** Registers a tenant's outside workflow. */
    public void saveWorkflowData(String tenantKey, com.zalmevel.intunifytodo.server.config.api.remote.vo.IutSysWorkflowRemote workflow) {
        workflows.computeIfAbsent(tenantKey, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(workflow);
    }

    /** The tenant's registered outside workflows having a URL for the device; "workflowName" in the parameters filters by name. */
    @Override
    public java.util.List<com.zalmevel.intunifytodo.server.config.api.remote.vo.IutSysWorkflowRemote> getWorkflowDatas(
            String tenantKey, Long userId, boolean isMobile, Map<String, String> queryParams) {
        String name = queryParams == null ? null : queryParams.get("workflowName");
        return workflows.getOrDefault(tenantKey, java.util.Collections.emptyList()).stream()
                .filter(w -> isMobile ? w.getAppUrl() != null && !w.getAppUrl().isEmpty() : w.getPcUrl() != null && !w.getPcUrl().isEmpty())
                .filter(w -> name == null || name.isEmpty() || (w.getWorkflowName() != null && w.getWorkflowName().contains(name)))
                .collect(java.util.stream.Collectors.toList());
    }
}
