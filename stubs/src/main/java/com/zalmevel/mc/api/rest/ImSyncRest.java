// Stand-in for the platform's ImSyncRest; not this product's code.
package com.zalmevel.mc.api.rest;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.mc.api.entity.im.CreateEntityGroup;
import com.zalmevel.mc.api.entity.im.EntityGroupCheck;

/** IM groups of business objects. */
public interface ImSyncRest {

    /** Creates the group of the object; the data is the group id. */
    WeaResult<Long> createEntityGroup(CreateEntityGroup createEntityGroup);

    /** The data is the id of the object's group, or null when it has none. */
    WeaResult<Long> checkEntityGroup(EntityGroupCheck entityGroupCheck);
}
