/*
 * Tags a class with a module and a list-data extension scene, readable by reflection at runtime,
 * and through @Component registers it as a Spring bean; the scene has no default and must be
 * given.
 */
package com.zalmevel.workflow.common.hook.annotation;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.hook.constant.WfListDataExtSceneEnum;

import java.lang.annotation.Documented;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * @Description 流程列表数据二次
 */
@Target({java.lang.annotation.ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
@Component
public @interface WfListDataExtHook {

    ModuleType module() default ModuleType.WORKFLOW;

    WfListDataExtSceneEnum scene();

}
