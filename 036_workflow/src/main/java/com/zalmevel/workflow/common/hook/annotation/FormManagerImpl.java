/*
 * Tags a class with a module and a related-form type that stay readable through reflection at
 * runtime; because it carries @Component, Spring component scanning also registers each tagged
 * class as a bean.
 */
package com.zalmevel.workflow.common.hook.annotation;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;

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
public @interface FormManagerImpl {
    ModuleType moduleType() default ModuleType.WORKFLOW;
    WfpRelateFormType relateType() default WfpRelateFormType.WEA_FORM;
}
