/*
 * Shared key fragments for mapping custom config sources onto Nacos extension-config property
 * names.
 */
package com.zalmevel.configcenter.custom.constant;

/**
 * 常量类
 *
 */
public class ConfigCenterConstant {

    public static final String PROPERTY_NAME_SEPARATOR = ".";
    /**
     * 外部配置中心类扫描指定包名
     */
    public static final String CUSTOM_CONFIG_CENTER_SCAN_PACKAGE = "com.zalmevel.configcenter.custom";
    /**
     * nacos配置前缀
     */
    public static final String NACOS_BASIC_PREFIX = "spring.cloud.nacos.config";

    /**
     * These are two alternative extension-config field names. NacosConfigHandler uses whichever
     * one NacosConfigProperties declares.
     */
    public static final String EXT_CONFIG_PREFIX_2_1_2 = "extensionConfigs";

    public static final String EXT_CONFIG_PREFIX_2_1_1 = "extConfig";

    /**
     * data-id转换后
     */
    public static final String CONFIG_DATA_ID = NACOS_BASIC_PREFIX + PROPERTY_NAME_SEPARATOR + "%s[%s].data-id";
    /**
     * String.format fills in the field name and then the slot index. For example, ("extConfig", 0)
     * gives spring.cloud.nacos.config.extConfig[0].group.
     */
    public static final String CONFIG_GROUP = NACOS_BASIC_PREFIX + PROPERTY_NAME_SEPARATOR + "%s[%s].group";
    public static final String CONFIG_REFRESH = NACOS_BASIC_PREFIX + PROPERTY_NAME_SEPARATOR + "%s[%s].refresh";

    /**
     * 文件默认前缀
     */
    public static final String FILE_CONFIG_PREFIX = "weaver.configs";
}
