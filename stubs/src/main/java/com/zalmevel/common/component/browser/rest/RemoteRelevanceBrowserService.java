// Stand-in for the platform's relevance (linked object) browser service; not this product's code.
package com.zalmevel.common.component.browser.rest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Service;

/** Keeps the relevance browsers each tenant offers (each a map of its keys, e.g. id and name) in memory. */
@Service
public class RemoteRelevanceBrowserService {

    private final Map<String, List<Map<String, String>>> browsers = new ConcurrentHashMap<>();

    public void addRelevanceBrowser(String tenantKey, Map<String, String> browser) {
        browsers.computeIfAbsent(tenantKey, k -> new CopyOnWriteArrayList<>()).add(new LinkedHashMap<>(browser));
    }

    public List<Map<String, String>> getAllRelevanceBrowser(String tenantKey) {
        List<Map<String, String>> result = new ArrayList<>();
        for (Map<String, String> browser : browsers.getOrDefault(tenantKey, new ArrayList<>())) {
            result.add(new LinkedHashMap<>(browser));
        }
        return result;
    }
}
