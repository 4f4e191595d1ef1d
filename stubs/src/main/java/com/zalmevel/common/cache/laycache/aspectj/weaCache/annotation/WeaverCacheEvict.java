// Stand-in for the platform's layered-cache eviction annotation; not this product's code.
package com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** After the method runs, the entry cacheModule/cacheKey/index (SpEL) is removed from the cache. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface WeaverCacheEvict {
    String cacheModule();

    String cacheKey();

    String index() default "";
}
