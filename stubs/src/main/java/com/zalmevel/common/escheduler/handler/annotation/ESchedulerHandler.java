// Stand-in for the platform's job scheduler (escheduler) handler annotation; not this product's code.
package com.zalmevel.common.escheduler.handler.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a method as the handler of a scheduled job: its name and its cron expression. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ESchedulerHandler {
    String value();
    String cron() default "";
}
