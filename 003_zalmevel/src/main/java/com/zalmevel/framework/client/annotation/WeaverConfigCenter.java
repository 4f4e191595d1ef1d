/*
 * Declares a runtime-retained annotation for types that gives a startup priority, defaulting to
 * Integer.MAX_VALUE - 100, and a list of extra config sources. Code that acts on it has to read it
 * by reflection at runtime.
 */
package com.zalmevel.framework.client.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自定义拉取配置中心注解
 */

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface WeaverConfigCenter {


    /**
     * 设置启动优先级，优先级最好在系统配置后
     *
     */
    int priority() default Integer.MAX_VALUE - 100;

    /**
     * 额外的配置
     *
     */
    ConfigProperty[] sources() default {};

    @Retention(RetentionPolicy.RUNTIME)
    @Target({})
    @interface ConfigProperty {

        /**
         * 必填 resource
         *
         */
        String dataId() default "";

        /**
         * 选填 group，不填默认当前应用+env
         *
         */
        String group() default "";

        /**
         * 选填 true=开启配置变更监听 默认false
         *
         */
        String refresh() default "";
    }
}
