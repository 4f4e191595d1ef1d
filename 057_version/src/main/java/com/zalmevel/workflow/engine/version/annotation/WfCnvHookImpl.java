/*
 * Registers an annotated class as a Spring component and exposes at runtime, also to subclasses, a
 * module type (WORKFLOW by default) plus two flags, global and afterExecute, both false unless
 * set.
 */
package com.zalmevel.workflow.engine.version.annotation;

import com.zalmevel.workflow.common.constant.ModuleType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
@Component
public @interface WfCnvHookImpl {
    ModuleType moduleType() default ModuleType.WORKFLOW;
    boolean global() default false;
    boolean afterExecute() default false;
}
