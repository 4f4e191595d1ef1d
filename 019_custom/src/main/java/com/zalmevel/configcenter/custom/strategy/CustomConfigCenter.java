package com.zalmevel.configcenter.custom.strategy;

import com.zalmevel.configcenter.custom.configuration.ConfigCenterProperties;
import com.zalmevel.configcenter.custom.enums.ConfigCenterType;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 自定义配置中心
 *
 */
public interface CustomConfigCenter {

    /**
     * 配置中心枚举类
     * @return ConfigCenterType
     */
    default ConfigCenterType getConfigCenterType(){
        // Implementations that do not override this register under NACOS, sharing that key with
        // the Nacos handler. Both format methods use the counter as a shared slot number, so the
        // same counter must pass through consecutive calls.
        return ConfigCenterType.NACOS;
    }

    /**
     * 工厂判断转换属性格式
     *
     * @param configCenterPropertiesList List<ConfigCenterProperties>
     * @param index  AtomicInteger
     *
     * @return 转换后的属性
     */
    Map<String, Object> formatProperties(List<ConfigCenterProperties> configCenterPropertiesList,
                                         AtomicInteger index);

    /**
     * 工厂判断转换属性格式
     *
     * @param datMap Map<String, Object>
     * @param index  AtomicInteger
     *
     * @return 转换后的属性
     */
    Map<String, Object> formatFileProperties(Map<String, Object> datMap, AtomicInteger index);
}
