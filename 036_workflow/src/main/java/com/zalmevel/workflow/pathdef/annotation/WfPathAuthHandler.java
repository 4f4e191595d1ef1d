package com.zalmevel.workflow.pathdef.annotation;

import com.zalmevel.workflow.common.constant.ModuleType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * 
 * @ClassName WfPathAuthHandler
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Documented
@Inherited
@Component
public @interface WfPathAuthHandler {
    
    /**
     * 默认：工作流
     */
    ModuleType moduleType() default ModuleType.WORKFLOW;
    
}
