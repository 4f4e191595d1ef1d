/*
 * Marks a class as a proxy for the WeaService subclass named by target. DynamicProxyConfiguration
 * registers it for the whole service and again for each of its public methods carrying
 * ServiceMethodDynamicProxy.
 */
package com.zalmevel.workflow.common.framework.cfg.annotation;

import com.zalmevel.workflow.common.framework.impl.WeaService;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description: 动态代理业务服务拦截器
 */
@Target(ElementType.TYPE)//类
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface ServiceDynamicProxy {
	
	/**
	 * Map key for whole-service proxies, whose entries are keyed by target class name.
	 */
	public static final String KEY="service";
	
	/**
	 * 功能描述
	 * @return
	 */
	String desc() default "";
	
	/**
	 * 目标服务类
	 * @return
	 */
	Class<? extends WeaService> target();	
	
}
