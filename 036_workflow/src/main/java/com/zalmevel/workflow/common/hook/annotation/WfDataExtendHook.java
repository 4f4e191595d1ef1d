/*
 * Tags a class with a global flag, a module and a data-extension scene, all readable at runtime;
 * through @Component each tagged class is also picked up by Spring component scanning.
 */
package com.zalmevel.workflow.common.hook.annotation;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.hook.constant.WfDataExtendSceneEnum;

import java.lang.annotation.Documented;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * @Description 流程数据应用扩展
 */
@Target({java.lang.annotation.ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
@Component
public @interface WfDataExtendHook {
    boolean global() default false;
    ModuleType module() default ModuleType.WORKFLOW;

    // No default, so each use must pick a scene.
    WfDataExtendSceneEnum scene();

}
