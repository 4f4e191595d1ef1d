// Stand-in for the platform RPC framework's reference annotation; not this product's code.
package com.zalmevel.framework.rpc.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a field that holds a client of another service's RPC interface. */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface RpcReference {

    String group() default "";

    int timeout() default 0;

    int retries() default 0;

    org.apache.dubbo.config.annotation.Method[] methods() default {};
}
