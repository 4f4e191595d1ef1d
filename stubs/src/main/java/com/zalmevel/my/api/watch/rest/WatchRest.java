// Stand-in for the platform's WatchRest; not this product's code.
package com.zalmevel.my.api.watch.rest;

import com.zalmevel.my.api.watch.entity.WatchUserDTO;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.my.api.watch.entity.BatchWatchDTO;
import com.zalmevel.my.api.watch.entity.WatchDTO;

import java.util.List;

public interface WatchRest {
    /** Whether the employee watches the entity. */
    WeaResult<Boolean> isWatchEntity(WatchDTO watchDTO);

    /** The watch records of the employee among the given entities. */
    WeaResult<List<WatchDTO>> queryWatchEntity(BatchWatchDTO batchWatchDTO);

    /** The employees who watch the entity. */
    WeaResult<List<WatchUserDTO>> getWatcherByEntity(Long entityId, String module, String tenantKey);
}
