// Stand-in for the platform's operation-log (elog) query-hook annotation; not this product's code.
package com.zalmevel.common.elog.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks an {@code ElogHandleService} bean as the log-query hook of a module. */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface HandleElog {
    String modulename() default "";
}
