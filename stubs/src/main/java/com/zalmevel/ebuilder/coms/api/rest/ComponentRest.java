// Stand-in for the platform's ebuilder component service; not this product's code.
package com.zalmevel.ebuilder.coms.api.rest;

import com.zalmevel.common.base.entity.result.WeaResult;

public interface ComponentRest {
    /** The configuration of a page component (a map of its settings), or null data when unknown. */
    WeaResult<Object> getComponentConfigById(String compId);
}
