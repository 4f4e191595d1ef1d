/*
 * Registers an annotated class as a Spring component and exposes at runtime, also to subclasses, a
 * list of table names (empty by default), a WfCnvSpecialLevelEnum level (DEFAULT unless set) and a
 * free-text desc.
 */
package com.zalmevel.workflow.engine.version.annotation;

import com.zalmevel.workflow.engine.version.constant.WfCnvSpecialLevelEnum;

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
public @interface WfCnvSpecialImpl {
    String[] tableNames() default {};
    WfCnvSpecialLevelEnum level() default WfCnvSpecialLevelEnum.DEFAULT;
    String desc() default "";
}
