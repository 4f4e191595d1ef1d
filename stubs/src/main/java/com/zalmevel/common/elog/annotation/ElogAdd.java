// Stand-in for the platform's change-log (elog) method annotation; not this product's code.
package com.zalmevel.common.elog.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A logged method of one operation kind; it is an {@link Elog} too. The log table follows module and function. */
@Elog
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.ANNOTATION_TYPE})
public @interface ElogAdd {
    String module() default "";

    String function() default "";
}
