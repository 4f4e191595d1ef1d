// Stand-in for the platform's BrowserConfigService (com.zalmevel.common.form.browser.service.config); not this product's code.
package com.zalmevel.common.form.browser.service.config;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Map;

public interface BrowserConfigService {

    /**
     * Copies the browser-data definitions of the old target's fields to the new target (field ids through fieldIdMap);
     * gives new field id -> {old field id: copied}.
     */
    Map<String, Map<String, Boolean>> copyBrowserConfig(String oldTargetId, String newTargetId, Map<String, String> fieldIdMap,
                                                        SimpleEmployee employee, Map<String, Object> customParams);
}
