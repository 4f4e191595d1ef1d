// Stand-in for the platform's personal-data service (items set to wait, in memory); not this product's code.
package com.zalmevel.my.api.wait.rest;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.my.api.wait.entity.BatchWaitEntityDTO;
import org.springframework.stereotype.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Wait marks in this process: which entities of a module an employee has set to wait. */
@Component
public class WaitRestStandIn implements WaitRest {
    private final Set<String> waiting = ConcurrentHashMap.newKeySet();

    private static String key(String tenantKey, String module, Long employeeId, Long entityId) {
        return tenantKey + "|" + module + "|" + employeeId + "|" + entityId;
    }

    public void setWaiting(String tenantKey, String module, Long employeeId, Long entityId, boolean on) {
        String k = key(tenantKey, module, employeeId, entityId);
        if (on) waiting.add(k); else waiting.remove(k);
    }

    @Override
    public WeaResult<List<Long>> isWaitEntity(BatchWaitEntityDTO dto) {
        List<Long> result = new ArrayList<>();
        if (dto.getEntityIds() != null) {
            for (Long id : dto.getEntityIds()) {
                if (waiting.contains(key(dto.getTenantKey(), dto.getModule(), dto.getEmployeeId(), id))) {
                    result.add(id);
                }
            }
        }
        return WeaResult.success(result);
    }
}
