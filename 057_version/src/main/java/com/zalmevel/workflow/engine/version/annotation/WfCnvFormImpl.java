/*
 * Runtime-visible, inherited type annotation that also carries Spring's @Component, so an
 * annotated class becomes a bean tagged with a module type, WORKFLOW unless set.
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
public @interface WfCnvFormImpl {
    ModuleType moduleType() default ModuleType.WORKFLOW;
}
