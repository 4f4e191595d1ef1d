// Stand-in for the CRM service's sharing RPC service; not this product's code.
package com.zalmevel.teams.domain.crm;

import com.zalmevel.teams.domain.EntityType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/**
 * Keeps the CRM data-permission switch per tenant and entity in its own in-process store; a switch
 * never set is off.
 */
@Component
public class RemoteCrmShareEntryServiceImpl implements RemoteCrmShareEntryService {

    private final Map<String, Boolean> dataPermission = new ConcurrentHashMap<>();

    @Override
    public boolean enableDataPermission(String tenantKey, EntityType entityType) {
        return Boolean.TRUE.equals(dataPermission.get(tenantKey + "#" + entityType));
    }

    public void setDataPermission(String tenantKey, EntityType entityType, boolean enabled) {
        dataPermission.put(tenantKey + "#" + entityType, enabled);
    }
}
