// Stand-in for the platform's change-log (elog) target annotation; not this product's code.
package com.zalmevel.common.elog.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A service that writes to the log table of module (or value) and function. */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LoggerTarget {
    String value() default "";

    String module() default "";

    String function() default "";
}
