// Stand-in for the platform config center SDK's client; not this product's code.
// The config center is another service of the platform: this client keeps its data ids in a store of its own
// (in this process), so what updateConfig writes getConfig reads, and listeners of the data id are told.
package com.zalmevel.framework.configcenter.sdk.client;

import com.zalmevel.framework.configcenter.sdk.inner.adapter.ConfigCenterDataChangeListener;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ConfigCenterClient {

    private static final Map<String, String> CONTENTS = new ConcurrentHashMap<>();
    private static final Map<String, List<ConfigCenterDataChangeListener>> LISTENERS = new ConcurrentHashMap<>();

    private ConfigCenterClient() {
    }

    /** The properties stored under the data id; empty when nothing was published. */
    public static Map<String, String> getConfig(String dataId) {
        Map<String, String> result = new java.util.LinkedHashMap<>();
        String content = CONTENTS.get(dataId);
        if (content == null) {
            return result;
        }
        Properties properties = new Properties();
        try {
            properties.load(new StringReader(content));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        properties.stringPropertyNames().forEach(key -> result.put(key, properties.getProperty(key)));
        return result;
    }

    /** The properties stored under the data id, only the given keys that are set. */
    public static Map<String, String> getConfig(String dataId, String... keys) {
        Map<String, String> all = getConfig(dataId);
        Map<String, String> result = new java.util.LinkedHashMap<>();
        for (String key : keys) {
            if (all.containsKey(key)) {
                result.put(key, all.get(key));
            }
        }
        return result;
    }

    public static void addListener(String dataId, ConfigCenterDataChangeListener listener) {
        LISTENERS.computeIfAbsent(dataId, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    /** Stores the properties content under the data id (the group is not used here) and tells its listeners. */
    public static boolean updateConfig(String group, String dataId, String content) {
        CONTENTS.put(dataId, content == null ? "" : content);
        Map<String, String> config = getConfig(dataId);
        LISTENERS.getOrDefault(dataId, java.util.Collections.emptyList()).forEach(listener -> listener.onChange(config));
        return true;
    }
}
