/*
 * Implements the recycle list interface with two getRecycleTableEntity overloads, with and without
 * an isMobile flag. Both return null for any user, page and size, and the type T is inferred only
 * at the caller's call site.
 */
package com.zalmevel.workflow.list.api.defimpl.publicapi;

import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.list.api.rest.publicapi.WflRequestRecycleListRest;

public class WflRequestRecycleListDefImplRest implements WflRequestRecycleListRest {
    @Override
    public <T> WeaTableEntity<T> getRecycleTableEntity(long userid, long current, long pageSize) {
        return null;
    }

    @Override
    public <T> WeaTableEntity<T> getRecycleTableEntity(long userid, long current, long pageSize, boolean isMobile) {
        return null;
    }
}
