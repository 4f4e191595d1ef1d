// Stand-in for the form engine's BrowserConfigService (browser-data definitions of fields,
// store.browserConfigs); not this product's code. Registered by standin.formengine.FormEngineStandInConfiguration only when no
// other bean of the type exists.
package com.zalmevel.common.form.store;

import com.zalmevel.common.form.browser.service.config.BrowserConfigService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BrowserConfigServiceStandIn implements BrowserConfigService {
    private final FormEngineStore store;

    public BrowserConfigServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    @Override
    public Map<String, Map<String, Boolean>> copyBrowserConfig(String oldTargetId, String newTargetId, Map<String, String> fieldIdMap,
                                                               SimpleEmployee employee, Map<String, Object> customParams) {
        Map<String, Map<String, Boolean>> result = new HashMap<>();
        Map<String, Object> source = store.browserConfigs.getOrDefault(oldTargetId, Collections.emptyMap());
        if (fieldIdMap == null || source.isEmpty()) {
            return result;
        }
        Map<String, Object> target = store.browserConfigs.computeIfAbsent(newTargetId, k -> new ConcurrentHashMap<>());
        for (Map.Entry<String, String> e : fieldIdMap.entrySet()) {
            Object config = source.get(e.getKey());
            if (config != null && e.getValue() != null) {
                target.put(e.getValue(), config);
            }
            result.put(e.getValue(), Collections.singletonMap(e.getKey(), config != null));
        }
        return result;
    }

    @Override
    public com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition findFormFieldAdvConfig(
            com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition condition,
            java.util.List<com.zalmevel.common.form.metadata.field.FormField> fields,
            com.zalmevel.common.form.metadata.ModuleSource moduleSource, Map<String, Object> params, SimpleEmployee employee) {
        com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition result =
                condition == null ? new com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition() : condition;
        com.zalmevel.common.component.search.WeaSearchCondition formCondition = new com.zalmevel.common.form.browser.BrowserServiceImpl()
                .initFormFieldItem(null, fields, moduleSource, null, employee);
        result.getItems().putAll(formCondition.getItems());
        return result;
    }
}
