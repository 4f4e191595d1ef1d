/*
 * Tags a class with a module, hook scene, level, global flag and description, all readable by
 * reflection at runtime; @Inherited passes the tag to subclasses and @Component registers tagged
 * classes as Spring beans.
 */
package com.zalmevel.workflow.common.hook.annotation;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.hook.constant.WfCommonHookSceneEnum;
import com.zalmevel.workflow.common.hook.constant.WfHookLevelEnum;

import java.lang.annotation.Documented;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

@Target({java.lang.annotation.ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
@Component
public @interface WfCommonHook {

    ModuleType module() default ModuleType.WORKFLOW;

    // Required: there is no default, so each use must name a scene.
    WfCommonHookSceneEnum scene();

    /**
     * 级别
     */
    WfHookLevelEnum level() default WfHookLevelEnum.DEFAULT;

    boolean global() default false;

    /**
     * 描述
     */
    String desc() default "";
}
