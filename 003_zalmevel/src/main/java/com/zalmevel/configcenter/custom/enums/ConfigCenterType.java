package com.zalmevel.configcenter.custom.enums;

/**
 * 配置中心类型
 *
 * @Description com.zalmevel.configcenter.custom.enums
 */

@Deprecated
public enum ConfigCenterType {

    /**
     * nacos
     */
    NACOS,

    /**
     * apollo
     */
    APOLLO;
}
