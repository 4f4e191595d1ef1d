package com.zalmevel.configcenter.custom;

import com.zalmevel.configcenter.custom.enums.ConfigCenterType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 外部配置中心注解
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface WeaverConfigCenter {

    /**
     * 外部配置中心类型
     *
     * @return ConfigCenterType
     */
    ConfigCenterType type() default ConfigCenterType.NACOS;

    /**
     * 优先级
     *
     * @return int
     */
    int priority() default Integer.MAX_VALUE;

    /**
     * 外部配置文件源
     *
     * @return ConfigProperty[]
     */
    ConfigProperty[] sources() default {};

    /**
     * 配置属性
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({})
    @interface ConfigProperty {
        /**
         * 配置名
         *
         * @return String
         */
        String dataId() default "";

        /**
         * 分组
         *
         * @return String
         */
        String group() default "";

        /**
         * 是否动态刷新
         *
         * @return String
         */
        String refresh() default "";
    }
}
