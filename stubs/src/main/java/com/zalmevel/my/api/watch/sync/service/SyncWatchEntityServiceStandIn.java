// Stand-in for the personal-workspace (my) service's followed-entity sync; not this product's code.
package com.zalmevel.my.api.watch.sync.service;

import com.zalmevel.my.api.common.entity.EntityDTO;
import com.zalmevel.my.api.common.entity.SyncType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/** Keeps the synced entities in memory, by tenant, module and id: ADD/UPDATE store the entry, DELETE drops it. */
@Component
public class SyncWatchEntityServiceStandIn implements SyncWatchEntityService {

    private final Map<String, EntityDTO> entities = new ConcurrentHashMap<>();

    @Override
    public void SyncData(EntityDTO entity, SyncType syncType) {
        String key = key(entity.getTenantKey(), entity.getModule(), entity.getId());
        if (syncType == SyncType.DELETE) {
            entities.remove(key);
        } else {
            entities.put(key, entity);
        }
    }

    public EntityDTO get(String tenantKey, String module, Long id) {
        return entities.get(key(tenantKey, module, id));
    }

    private static String key(String tenantKey, String module, Long id) {
        return tenantKey + ":" + module + ":" + id;
    }
}
