/*
 * Defines a runtime, inherited class annotation that tags a class with a module type; the
 * @Component meta-annotation lets Spring scanning register tagged classes as beans.
 */
package com.zalmevel.workflow.common.annotation;

import com.zalmevel.workflow.common.constant.ModuleType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
@Component
public @interface PropertiesHandler {

    // Used when no module is named.
    ModuleType moduleType() default ModuleType.WORKFLOW; //模块类型

}
