// Stand-in for the platform's layered-cache annotation; not this product's code.
package com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The method's result is cached under cacheModule/cacheKey and the value of the SpEL expression index. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface WeaverCache {
    String cacheModule();

    String cacheKey();

    String index() default "";

    String depict() default "";

    int firstCacheMaxSize() default 0;

    boolean forceFirstCache() default false;
}
