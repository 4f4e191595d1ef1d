// Stand-in for the form engine's BusinessService; not this product's code.
// Registered by standin.formengine.FormEngineStandInConfiguration only when no other bean of the type exists.
package com.zalmevel.common.form.store;

import com.zalmevel.common.form.biz.BusinessService;

public class BusinessServiceStandIn implements BusinessService {
    private final FormEngineStore store;

    public BusinessServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    /** Empties the business-field cache. */
    @Override
    public void clearCache() {
        store.businessCache.clear();
    }
}
