// Stand-in for the platform's card-detail form registration annotation; not this product's code.
package com.zalmevel.common.component.carddetailform.register.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a card-detail form provider for a module and a form type. */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface WeaCardDetailForm {
    String module() default "";

    String type() default "";
}
