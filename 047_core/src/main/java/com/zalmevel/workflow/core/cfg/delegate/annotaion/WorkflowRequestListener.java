/*
 * Runtime-retained class annotation that marks listener types, choosing the flow and operate
 * events they handle, whether they run asynchronously and their relative order.
 */
package com.zalmevel.workflow.core.cfg.delegate.annotaion;

import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * Inherited lets subclasses of an annotated class carry it too, and the Component meta-annotation
 * makes component scanning register each annotated class as a Spring bean.
 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
@Component
public @interface WorkflowRequestListener {
	/**
	 * 流转事件
	 */
	WorkflowExeEventType[] flowEvent() default {};
	
	/**
	 * 操作流程事件
	 */
	WorkflowOperateEventType[] operateEvent() default {};

	/**
	 * 描述
	 */
	String desc() default "";

	/**
	 * 是否使用异步操作
	 */
	boolean async() default true;
	
	/**
	 * 执行顺序
	 */
	int order() default 0;
}
