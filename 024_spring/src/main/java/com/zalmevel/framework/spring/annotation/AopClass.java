/*
 * Runtime marker for bean classes, inherited by subclasses, flagging a bean as an AOP interception
 * target.
 */
package com.zalmevel.framework.spring.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 该注解作用在bean类上，是为了将这个bean作为aop拦截的对象
 *
 **/
@Target({ElementType.TYPE}) //该注解用在类上
@Retention(RetentionPolicy.RUNTIME)
@Documented //声明该注解会被生成到javadoc中
@Inherited
public @interface AopClass {

    // Optional free-text value; empty string when omitted.
    String value() default "";
}
