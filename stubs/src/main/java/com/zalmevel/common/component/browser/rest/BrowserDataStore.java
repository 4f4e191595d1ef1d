// Stand-in for the platform's browser (picker) data of other modules; not this product's code.
// The shown texts of values by browser type; a module registers its values, queries read them.
package com.zalmevel.common.component.browser.rest;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BrowserDataStore {
    private static final Map<String, Map<String, String>> TEXTS = new ConcurrentHashMap<>();

    private BrowserDataStore() {
    }

    public static void put(String browserType, String dataId, String content) {
        TEXTS.computeIfAbsent(browserType, k -> new ConcurrentHashMap<>()).put(dataId, content);
    }

    /** The known values of each param's ids/dataIds, under the param's browser type. */
    public static Map<String, List<BrowserEntity>> query(List<BrowserParam> params) {
        Map<String, List<BrowserEntity>> result = new HashMap<>();
        for (BrowserParam p : params) {
            List<String> ids = new ArrayList<>();
            if (p.getIds() != null) p.getIds().forEach(id -> ids.add(String.valueOf(id)));
            if (p.getDataIds() != null) ids.addAll(p.getDataIds());
            Map<String, String> texts = TEXTS.getOrDefault(p.getBrowserType(), new HashMap<>());
            List<BrowserEntity> list = result.computeIfAbsent(p.getBrowserType(), k -> new ArrayList<>());
            for (String id : ids) {
                if (texts.containsKey(id)) {
                    BrowserEntity e = new BrowserEntity();
                    e.setDataId(id);
                    try {
                        e.setId(Long.valueOf(id));
                    } catch (NumberFormatException ignore) {
                        // not a number: the text id stays in dataId
                    }
                    e.setContent(texts.get(id));
                    list.add(e);
                }
            }
        }
        return result;
    }
}
