/*
 * Config center kinds; the strategy registry keys handlers by these names.
 */
package com.zalmevel.configcenter.custom.enums;

/**
 * 配置中心类型
 *
 */
public enum ConfigCenterType {
    /**
     * nacos
     */
    NACOS,
    /**
     * apollo
     */
    APOLLO,
    ;
}
