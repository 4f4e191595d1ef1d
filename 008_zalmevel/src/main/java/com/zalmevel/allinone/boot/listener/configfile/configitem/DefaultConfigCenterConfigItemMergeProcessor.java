/*
 * Backs the config-center merge with ConfigCenterClient. It reads each dataId as a key-value map
 * and renders it as properties text. It registers one change listener per dataId that reruns the
 * full pull, merge and publish cycle, and it publishes the merged content under the application's
 * dataId. Availability is always reported as true, so pulls and listener registration always go
 * ahead.
 */
package com.zalmevel.allinone.boot.listener.configfile.configitem;

import com.zalmevel.allinone.boot.listener.AllinoneConfigContext;
import com.zalmevel.framework.configcenter.sdk.client.ConfigCenterClient;
import com.zalmevel.framework.configcenter.sdk.inner.adapter.ConfigCenterDataChangeListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;

public class DefaultConfigCenterConfigItemMergeProcessor extends AbstractConfigCenterConfigItemMergeTypeProcessor {

    private static final String PROPERTIES_SPLITTER = "=";

    @SneakyThrows
    @Override
    protected void listenChangeFromConfigCenter(List<String> configCenterDataIds) {
        if (!isConfigCenterAvailable()) {
            return;
        }
        // A change on any subscribed dataId triggers a complete pull of every dataId, and the
        // changed map itself is not used. Because the pull is synchronized on this instance,
        // concurrent callbacks run one after another.
        for (String dataId : configCenterDataIds) {
            ConfigCenterClient.addListener(dataId, new ConfigCenterDataChangeListener() {
                @Override
                public void onChange(Map<String, String> propertyMap) {
                    pullDataAndMergeAndPublish4ConfigCenter();
                }
            });
        }
    }

    @SneakyThrows
    @Override
    public String getContentFromConfigCenter(String dataId) {
        Map<String, String> configMap = ConfigCenterClient.getConfig(dataId);
        return convertMapToString(configMap);
    }

    @SneakyThrows
    @Override
    public void publicToConfigCenter(String content) {
        // The target dataId is the spring application name plus ".properties", the same one read
        // back when reconciling before a publish.
        ConfigCenterClient.updateConfig("", AllinoneConfigContext.getSpringApplicationName() + ".properties", content);
    }

    @Override
    public boolean isConfigCenterAvailable() {
        return true;
    }


    /**
     * Writes one key=value line per entry, in the map's iteration order; the caller then parses
     * the text with Properties.load. Example: a map of a to 1 and b to 2 gives the lines a=1 and
     * b=2, each ended by a newline.
     */
    private String convertMapToString(Map<String, String> configMap) {
        StringBuilder stringBuilder = new StringBuilder();
        configMap.forEach((k, v) -> {
            stringBuilder.append(k).append("=").append(v).append("\n");
        });
        return stringBuilder.toString();
    }

    private Map<String, String> convertContentToMap(String content) {
        if (StringUtils.isBlank(content)) {
            return new HashMap<>();
        }
        List<String> propertyInfoList = Arrays.asList(content.split("\n"));
        Map<String, String> resultMap = new HashMap<>(propertyInfoList.size());
        propertyInfoList.stream()
            .filter(v -> StringUtils.isNotBlank(v) && !v.startsWith("#"))
            .forEach(v -> {
                String propertyName = getPropertyName(v);
                resultMap.put(propertyName, getPropertyValue(v));
            });
        return resultMap;
    }

    private String getPropertyName(String propertyInfo) {
        return propertyInfo.substring(0, propertyInfo.indexOf(PROPERTIES_SPLITTER));
    }

    private String getPropertyValue(String propertyInfo) {
        return propertyInfo.substring(propertyInfo.indexOf(PROPERTIES_SPLITTER) + 1);
    }
}
