package com.zalmevel.workflow.pathdef.global.annotation;

import com.zalmevel.workflow.common.constant.pathdef.WfpShareOrgRangeTypeEnum;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a ShareOrgRangeHandler bean with the range types it handles (see ShareOrgRangeUtil).
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface ShareOrgRangeAnno {
    WfpShareOrgRangeTypeEnum[] types();
}
