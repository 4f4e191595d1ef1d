/*
 * A runtime-retained, inherited type annotation that also registers the annotated class as a
 * Spring component. It tags the class with a delay component type string and an execution order
 * that defaults to 0.
 */
package com.zalmevel.workflow.list.manager.delaycomp;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
@Component
public @interface WflDelayComp {

    /**
     * 延迟组件类型
     */
    String delayCompType();

    /**
     * 延迟组件执行顺序
     */
    int order() default 0;
}
