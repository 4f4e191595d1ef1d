package com.zalmevel.allinone.boot.listener;

/**
 * 配置文件所属项目类型
 */
public enum ConfigFileProjectTypeEnum {

    /**
     * Enum compareTo follows this declaration order.
     */
    GLOBAL, // 全局
    PROJECT_CUSTOM, // 基线自定义配置 allinone-custom.properties
    PROJECT_CONFIG_CENTER, // 配置中心
    COMMON_CONFIG_CENTER, // 通用配置中心
    PROJECT_LOCAL // 基线本地配置
}
