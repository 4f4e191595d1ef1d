/*
 * Marks a class as a proxy for the Command subclass named by target. Through @Inherited,
 * subclasses carry the mark as well, and DynamicProxyConfiguration files each such class under
 * KEY.
 */
package com.zalmevel.workflow.common.framework.cfg.annotation;

import com.zalmevel.workflow.common.framework.interceptor.Command;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description: 动态代理业务命令拦截器
 */
@Target(ElementType.TYPE)//类
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface CommandDynamicProxy {
	
	/**
	 * Map key under which command proxies are stored and looked up by target class name.
	 */
	public static final String KEY="command";
	
	/**
	 * 功能描述
	 * @return
	 */
	String desc() default "";
	
	/**
	 * 目标命令类
	 * @return
	 */
	Class<? extends Command> target();
	
}
