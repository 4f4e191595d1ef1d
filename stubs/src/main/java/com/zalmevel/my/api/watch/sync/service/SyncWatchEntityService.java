// Stand-in for the personal-workspace (my) service's followed-entity sync; not this product's code.
package com.zalmevel.my.api.watch.sync.service;

import com.zalmevel.my.api.common.entity.EntityDTO;
import com.zalmevel.my.api.common.entity.SyncType;

public interface SyncWatchEntityService {

    void SyncData(EntityDTO entity, SyncType syncType);
}
