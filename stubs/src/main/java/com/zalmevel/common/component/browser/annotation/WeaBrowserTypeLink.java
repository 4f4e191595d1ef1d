// Stand-in for the platform's browser registration annotation; not this product's code.
package com.zalmevel.common.component.browser.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Links a browser (picker) service to its module and browser type. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface WeaBrowserTypeLink {
    String module() default "";

    String type() default "";
}
