// Stand-in for the platform's ImSyncRest; not this product's code.
package com.zalmevel.mc.api.rest;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.mc.api.entity.im.CreateEntityGroup;
import com.zalmevel.mc.api.entity.im.EntityGroupCheck;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.stereotype.Service;

/** Keeps the groups it creates, one per module and object. */
@Service
public class ImSyncRestStandIn implements ImSyncRest {

    private final Map<String, Long> groups = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1);

    @Override
    public WeaResult<Long> createEntityGroup(CreateEntityGroup createEntityGroup) {
        Long id = groups.computeIfAbsent(createEntityGroup.getModule() + "|" + createEntityGroup.getEntityId(),
                k -> ids.getAndIncrement());
        return WeaResult.success(id);
    }

    @Override
    public WeaResult<Long> checkEntityGroup(EntityGroupCheck entityGroupCheck) {
        return WeaResult.success(groups.get(entityGroupCheck.getModule() + "|" + entityGroupCheck.getEntityId()));
    }
}
