// Stand-in for the platform's change-log (elog) method annotation; not this product's code.
package com.zalmevel.common.elog.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A logged method; the log table follows module and function. */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.ANNOTATION_TYPE})
public @interface Elog {
    String module() default "";

    String function() default "";
}
