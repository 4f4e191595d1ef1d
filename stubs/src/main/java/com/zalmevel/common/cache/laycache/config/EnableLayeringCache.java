// Stand-in for the platform's switch of its layered cache; not this product's code. The caches of the
// stand-ins keep their data in memory, so there is nothing to configure.
package com.zalmevel.common.cache.laycache.config;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface EnableLayeringCache {
}
