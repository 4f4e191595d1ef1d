// Stand-in for the platform's change-log (elog) field annotation; not this product's code.
package com.zalmevel.common.elog.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a class or field for the change log: its display name, label, table and value texts. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD})
public @interface ElogTransform {
    String name() default "";

    long labelId() default 0;

    boolean ignore() default false;

    String tablename() default "";

    String valuesKVPairs() default "";
}
