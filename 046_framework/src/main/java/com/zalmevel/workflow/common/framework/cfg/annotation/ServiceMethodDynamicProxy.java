/*
 * Marks public methods of a ServiceDynamicProxy class. It is read only while that class's
 * ServiceDynamicProxy annotation is being processed.
 */
package com.zalmevel.workflow.common.framework.cfg.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description: 动态代理业务服务方法拦截器
 */
@Target(ElementType.METHOD)//方法
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface ServiceMethodDynamicProxy {
	
	/**
	 * Map key for method-level proxies, whose entries are keyed by PackageUtil method signatures.
	 */
	public static final String KEY="serviceMethod";
	
	/**
	 * 功能描述
	 * @return
	 */
	String desc() default "";
	
}
