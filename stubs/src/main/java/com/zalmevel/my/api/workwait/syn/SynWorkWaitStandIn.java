// Stand-in for the to-do center's work-wait sync service; not this product's code.
package com.zalmevel.my.api.workwait.syn;

import com.zalmevel.my.api.common.entity.SyncType;
import com.zalmevel.my.api.workwait.entity.WorkWaitSynTypeDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/** Keeps the synced work-wait entries in memory, one per tenant, id and creator. */
@Component
public class SynWorkWaitStandIn implements SynWorkWait {

    private final Map<String, WorkWaitSynTypeDTO> store = new ConcurrentHashMap<>();

    private static String key(WorkWaitSynTypeDTO dto) {
        return dto.getTenantKey() + ":" + dto.getId() + ":" + dto.getCreator();
    }

    @Override
    public void batchSyncWorkWaitData(List<WorkWaitSynTypeDTO> dataList) {
        if (dataList == null) {
            return;
        }
        for (WorkWaitSynTypeDTO dto : dataList) {
            if (dto.getSyncType() == SyncType.DELETE) {
                store.remove(key(dto));
            } else {
                store.put(key(dto), dto);
            }
        }
    }

    /** The entries now held for a tenant. */
    public List<WorkWaitSynTypeDTO> list(String tenantKey) {
        List<WorkWaitSynTypeDTO> result = new ArrayList<>();
        for (WorkWaitSynTypeDTO dto : store.values()) {
            if (tenantKey == null || tenantKey.equals(dto.getTenantKey())) {
                result.add(dto);
            }
        }
        return result;
    }
}
