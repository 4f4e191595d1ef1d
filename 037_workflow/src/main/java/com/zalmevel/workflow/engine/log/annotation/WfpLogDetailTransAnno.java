/*
 * Runtime annotation that ties a class to one WfpLogSmallType; @Inherited carries it to
 * subclasses, and the @Component meta-annotation makes annotated classes component-scan
 * candidates.
 */
package com.zalmevel.workflow.engine.log.annotation;

import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * 路径详情字段映射转换关系注解
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented//注解将被包含在javadoc(JAVADOC)中
@Inherited
@Component
public @interface WfpLogDetailTransAnno {
    // Has no default, so each use must name its small type.
    WfpLogSmallType wfpLogSmallType();
}
