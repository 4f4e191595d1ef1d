// Stand-in for the platform's error-code class annotation; not this product's code.
package com.zalmevel.tissot.domain;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a class whose constants declare the error codes of a module. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface WeaErrorCodeType {
    String moduleName();
}
