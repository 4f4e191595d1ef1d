// Stand-in for the platform's change-log (elog) display-translation method annotation; not this product's code.
package com.zalmevel.common.elog.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A method, named by value, that the log viewer calls to turn stored log rows into display rows. */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ElogMethod {
    String value() default "";
}
