// Stand-in for the platform's search component (saved search snapshots); not this product's code.
package com.zalmevel.common.component.dao.search;

import com.zalmevel.common.component.entity.search.SnapsEntity;
import org.springframework.stereotype.Component;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Saved advanced-search snapshots, kept in this process. */
@Component
public class CommonConditionSearchDao {
    private final Map<Long, SnapsEntity> snaps = new ConcurrentHashMap<>();

    public void save(SnapsEntity snap) {
        snaps.put(snap.getId(), snap);
    }

    /** The snapshot of the id when it belongs to the tenant and was saved by the user; else null. */
    public SnapsEntity querySnapsDetail(Long id, String tenantKey, Long userId) {
        SnapsEntity snap = id == null ? null : snaps.get(id);
        if (snap == null) {
            return null;
        }
        boolean tenant = snap.getTenantKey() == null || snap.getTenantKey().equals(tenantKey);
        boolean owner = snap.getCreator() == null || snap.getCreator().equals(userId);
        return tenant && owner ? snap : null;
    }
}
