// Stand-in for the platform's search service (quick search); not this product's code.
package com.zalmevel.esearch.search.api.rest;

import com.zalmevel.common.base.entity.result.WeaResult;

public interface ESQuickSearchRemoteSearchRest {
    /** Whether quick search is available for the module and tenant. */
    WeaResult<Boolean> quickSearchValidate(String module, String tenantKey);
}
