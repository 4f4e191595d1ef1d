// Stand-in for the platform's async listener annotation; not this product's code.
package com.zalmevel.common.async.consumer.anno.method;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A bean method that receives the async messages of a topic. */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AsyncListener {
    String topic() default "";

    /** Queues whose point-to-point messages this method receives (placeholders allowed). */
    String[] queues() default {};
}
