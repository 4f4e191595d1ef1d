/*
 * Tags a class with a module and a tab menu type, both defaulted, so a bare @WfTabMenuHook means
 * the workflow module and PATH_TAB_MENU; @Component makes each tagged class a Spring bean, and the
 * tag is readable at runtime.
 */
package com.zalmevel.workflow.common.hook.annotation;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.TabMenuTypeEnum;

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
public @interface WfTabMenuHook {
    /**
     * moduleType
     */
    ModuleType moduleType() default ModuleType.WORKFLOW;
    /**
     * tabMenuEnum
     */
    TabMenuTypeEnum tabMenuEnum() default TabMenuTypeEnum.PATH_TAB_MENU;
}
