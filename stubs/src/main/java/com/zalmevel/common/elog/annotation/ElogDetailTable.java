// Stand-in for the platform's change-log (elog) table annotation; not this product's code.
package com.zalmevel.common.elog.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A class whose {@link ElogField} fields are the columns of the log table of module and function. */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ElogDetailTable {
    String module() default "";

    String function() default "";
}
