/*
 * Defines a runtime type-level annotation, also a Spring component stereotype and inherited by
 * subclasses, whose value lists WfpMultiLangTableFieldConfEnum entries and is empty unless set.
 */
package com.zalmevel.workflow.pathdef.multilang.annotation;

import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
@Component
public @interface WfpMultiLangBeforeSaveAnno {

    /**
     * 针对自定义多语言类型
     */
    WfpMultiLangTableFieldConfEnum[] value() default {};
}
