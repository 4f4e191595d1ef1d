package com.zalmevel.workflow.pathdef.multilang.annotation;

import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * 获取到实体时，插入多语言数据到JOSNObjcet
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
@Component
public @interface WfpMultiLangGetExtendAnno {

    /**
     * 针对自定义多语言类型
     */
    WfpMultiLangTableFieldConfEnum[] value() default {};
}
