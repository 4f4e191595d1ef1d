// Stand-in for the platform's content-moderation (sensitive word scan) annotation; not this product's code.
package com.zalmevel.contentmoderation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a web method whose request body is (scan = true) or is not (scan = false) scanned for sensitive words. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface WeaSensitiveScan {
    boolean scan() default true;

    /** Comma-separated keys of the body that are not scanned. */
    String ignoreKey() default "";
}
