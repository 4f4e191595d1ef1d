// Stand-in for the platform's AbstractWeaBrowserTypesService (combined types browser base); not this product's code.
package com.zalmevel.common.component.browser.service;

import com.zalmevel.common.component.browser.combination.TypesBrowser;
import java.util.Map;

/** Base of a combined browser: a service names the types it offers for a module. */
public abstract class AbstractWeaBrowserTypesService implements Types {

    private boolean mobile;

    @Override
    public void isMobile(boolean mobile) {
        this.mobile = mobile;
    }

    public boolean isMobile() {
        return mobile;
    }

    @Override
    public abstract TypesBrowser getTypesBrowser(String module, Map<String, Object> params);
}
