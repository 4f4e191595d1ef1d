/*
 * Declares a class-level annotation kept at runtime and inherited by subclasses. Because it is
 * meta-annotated with Spring's @Component, annotated classes are picked up as beans during
 * component scanning, and each carries a moduleType that defaults to WORKFLOW.
 */
package com.zalmevel.workflow.mark.annotation;

import com.zalmevel.workflow.common.constant.ModuleType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * 编号解析接口的注解，用于标注解析接口属于哪一类
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
@Component
public @interface MarkHandler {
    ModuleType moduleType() default ModuleType.WORKFLOW;
}
