package com.zalmevel.workflow.common.framework.cfg.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注切面(Around)
 */
@Target(ElementType.TYPE)//类
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface ServiceAspect_Around {

}
