/*
 * Tags a class with a variable refer scene that defaults to WORKFLOW and stays readable at
 * runtime; @Inherited extends it to subclasses and @Component registers tagged classes as Spring
 * beans.
 */
package com.zalmevel.workflow.common.hook.annotation;

import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpVariableReferScene;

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
public @interface WfpVariable {
    WfpVariableReferScene variableReferScene() default WfpVariableReferScene.WORKFLOW;
}
