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
}
