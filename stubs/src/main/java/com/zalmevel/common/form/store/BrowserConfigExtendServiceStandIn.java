// Stand-in for the form engine's BrowserConfigExtendService (is a browser-data definition set); not this product's code.
// Registered by standin.formengine.FormEngineStandInConfiguration only when no other bean of the type exists.
package com.zalmevel.common.form.store;

import com.zalmevel.common.form.browserconfig.BrowserConfigExtendService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Map;

public class BrowserConfigExtendServiceStandIn implements BrowserConfigExtendService {
    private final FormEngineStore store;

    public BrowserConfigExtendServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    /** Whether one of the form's fields has a definition under the target (store.browserConfigs). */
    @Override
    public boolean checkHadSetBrowserConfig(long targetId, long formId, Map<String, Object> params, SimpleEmployee employee) {
        Map<String, Object> configs = store.browserConfigs.get(String.valueOf(targetId));
        if (configs == null || configs.isEmpty()) {
            return false;
        }
        return store.fieldsOf(formId).stream().anyMatch(f -> configs.containsKey(String.valueOf(f.getId())));
    }
}
