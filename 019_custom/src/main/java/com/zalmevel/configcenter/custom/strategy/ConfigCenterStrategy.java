/*
 * Lookup contract that returns a config center handler by its type name.
 */
package com.zalmevel.configcenter.custom.strategy;

/**
 * 策略模式接口，支持自定义类
 *
 */
public interface ConfigCenterStrategy {

    CustomConfigCenter getConfigCenterService(String configCenterType);
}
