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

    /** Adds a search item of each form field (keyed by the field id) to the browser's advanced search and returns it. */
    com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition findFormFieldAdvConfig(
            com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition condition,
            java.util.List<com.zalmevel.common.form.metadata.field.FormField> fields,
            com.zalmevel.common.form.metadata.ModuleSource moduleSource, Map<String, Object> params, SimpleEmployee employee);
}
