// Stand-in for the platform's personal-data service (watched entities, in memory); not this product's code.
package com.zalmevel.my.api.watch.rest;

import com.zalmevel.my.api.watch.entity.WatchUserDTO;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.my.api.watch.entity.BatchWatchDTO;
import com.zalmevel.my.api.watch.entity.WatchDTO;
import org.springframework.stereotype.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Watch records in this process: who watches which entity of which module. */
@Component
public class WatchRestStandIn implements WatchRest {
    private final Set<String> watched = ConcurrentHashMap.newKeySet();

    private static String key(String tenantKey, String module, Long employeeId, Long entityId) {
        return tenantKey + "|" + module + "|" + employeeId + "|" + entityId;
    }

    /** Records that the employee watches (or no longer watches) the entity. */
    public void setWatched(WatchDTO dto, boolean on) {
        String k = key(dto.getTenantKey(), dto.getModule(), dto.getEmployeeId(), dto.getEntityId());
        if (on) watched.add(k); else watched.remove(k);
    }

    @Override
    public WeaResult<Boolean> isWatchEntity(WatchDTO dto) {
        return WeaResult.success(watched.contains(key(dto.getTenantKey(), dto.getModule(), dto.getEmployeeId(), dto.getEntityId())));
    }

    @Override
    public WeaResult<List<WatchDTO>> queryWatchEntity(BatchWatchDTO dto) {
        List<WatchDTO> result = new ArrayList<>();
        if (dto.getEntityIds() != null) {
            for (Long entityId : dto.getEntityIds()) {
                if (watched.contains(key(dto.getTenantKey(), dto.getModule(), dto.getEmployeeId(), entityId))) {
                    WatchDTO one = new WatchDTO();
                    one.setTenantKey(dto.getTenantKey());
                    one.setModule(dto.getModule());
                    one.setEmployeeId(dto.getEmployeeId());
                    one.setEntityId(entityId);
                    result.add(one);
                }
            }
        }
        return WeaResult.success(result);
    }

    @Override
    public WeaResult<List<WatchUserDTO>> getWatcherByEntity(Long entityId, String module, String tenantKey) {
        List<WatchUserDTO> result = new ArrayList<>();
        String prefix = tenantKey + "|" + module + "|";
        for (String k : watched) {
            String[] parts = k.split("\\|");
            if (k.startsWith(prefix) && parts.length == 4 && String.valueOf(entityId).equals(parts[3])) {
                WatchUserDTO user = new WatchUserDTO();
                user.setTenantKey(tenantKey);
                user.setModule(module);
                user.setEntityId(entityId);
                user.setEmployeeId("null".equals(parts[2]) ? null : Long.valueOf(parts[2]));
                result.add(user);
            }
        }
        return WeaResult.success(result);
    }
}
