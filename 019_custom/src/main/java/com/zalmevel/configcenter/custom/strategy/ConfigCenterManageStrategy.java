/*
 * Finds every CustomConfigCenter subtype under the custom package with Reflections, instantiates
 * each one, and registers it under its config center type name. Callers then fetch a handler by
 * name.
 */
package com.zalmevel.configcenter.custom.strategy;

import static com.zalmevel.configcenter.custom.constant.ConfigCenterConstant.CUSTOM_CONFIG_CENTER_SCAN_PACKAGE;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.reflections.Reflections;
import org.springframework.util.ReflectionUtils;

/**
 * 策略模式管理类
 *
 */
public class ConfigCenterManageStrategy implements ConfigCenterStrategy {

    /**
     * Static, so each new instance replaces the map shared by all instances.
     */
    private static Map<String, CustomConfigCenter> serviceMap;

    public ConfigCenterManageStrategy() {
        Reflections reflections = new Reflections(CUSTOM_CONFIG_CENTER_SCAN_PACKAGE);
        Set<Class<? extends CustomConfigCenter>> configCenters =
                reflections.getSubTypesOf(CustomConfigCenter.class);
        serviceMap =  new HashMap<>(configCenters.size());

        for (Class<?> item : configCenters) {
            try {
                // Needs an accessible no-arg constructor. An abstract or interface subtype fails
                // here and aborts construction with IllegalArgumentException.
                CustomConfigCenter customConfigCenter = (CustomConfigCenter) ReflectionUtils.accessibleConstructor(item).newInstance();
                // When two handlers report the same type, the one put later wins, and that depends
                // on the set's iteration order.
                serviceMap.put(customConfigCenter.getConfigCenterType().name(), customConfigCenter);
            } catch (Throwable ex) {
                throw new IllegalArgumentException("Unable to instantiate config center class:" + item, ex);
            }
        }
    }

    @Override
    public CustomConfigCenter getConfigCenterService(String configCenterType) {
       // The key is an enum name such as "NACOS". An unregistered name returns null.
       return serviceMap.get(configCenterType);
    }
}
