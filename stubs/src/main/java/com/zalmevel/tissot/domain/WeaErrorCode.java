// Stand-in for the platform's error-code declaration annotation; not this product's code.
package com.zalmevel.tissot.domain;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Declares an error code on the constant that holds its name. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface WeaErrorCode {
    String name();

    String code();

    String creator() default "";

    String msg() default "";

    String desc() default "";
}
