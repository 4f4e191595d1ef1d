// Stand-in for the platform config center SDK's change listener; not this product's code.
package com.zalmevel.framework.configcenter.sdk.inner.adapter;

import java.util.Map;

public interface ConfigCenterDataChangeListener {

    /** Called with the whole new property map of the data id that changed. */
    void onChange(Map<String, String> propertyMap);
}
