// Stand-in for the platform search service's module registration annotation; not this product's code.
package com.zalmevel.esearch.data.api.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Registers a module's search data service: its tenant, module key and the queues it reads. */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ESearchModuleRegister {

    String tenantKey() default "";

    String moduleKey() default "";

    String[] queues() default {};
}
