/*
 * Gives static code access to the Spring container. Spring calls setApplicationContext on this
 * component, and the context is stored in a static field that the static lookups read. Until that
 * happens, getBean and both getProxyBean methods return null, and getAutowireFactory cannot be
 * used. getProxyBean(String, Class) prefers the container's bean for component or service types;
 * otherwise it builds a new instance and injects its fields.
 */
package com.zalmevel.workflow.common.util;

import com.zalmevel.framework.spring.context.CustomizeSpringContextHolder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Service;

/**
 * Spring Bean工具类
 */

@Component(value = "springBeanUtil")
public class SpringBeanUtil implements ApplicationContextAware {
	private static Logger logger = LoggerFactory.getLogger(SpringBeanUtil.class);
	private static ApplicationContext context;

	@Autowired
	AutowireCapableBeanFactory autowireCapableBeanFactory;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		// The static field is shared by every caller, so whichever context is set last is the one
		// all later lookups use.
		context = applicationContext;
	}

	
	@Autowired
	public static ApplicationContext getContext() {
		return context;
	}
	
	/**
	 * 根据类型创建实例<br>
	 *  直接实例化该类，并使用autowireCapableBeanFactory.autowireBean对类内部字段自动注入<br>
	 * 
	 * @param type
	 *            beanType
	 * @return 自动注入后的实例，应用上下文为空时返回null
	 * @deprecated 使用{@link #getProxyBean(String, Class)} 指定要获取的bean
	 * @see #getProxyBean(String, Class)
	 */
	@Deprecated
	public static <T> T getProxyBean(Class<T> type) throws IllegalAccessException, InstantiationException {
		T proxyBean = null;
		if (proxyBean == null && context != null) {
			// Each call builds a fresh instance through the public no-argument constructor, never
			// the container's shared bean.
			proxyBean = type.newInstance();
			getAutowireFactory().autowireBean(proxyBean);
		}
		return proxyBean;
	}

	/**
	 * 根据名称和类型获取代理实例<br>
	 *  内部实现方法：<br>
	 *  1、如果要获取的Bean被@Component或@Service注解，则使用CustomizeSpringContextHolder.getBean(beanName, type)<br>
	 *  2、其他情况，则直接实例化该类，并使用autowireCapableBeanFactory.autowireBean对类内部字段自动注入<br>
	 * @param type
	 *            beanType
	 * @return 返回代理spring代理类
	 */
	public static <T> T getProxyBean(String beanName, Class<T> type) throws IllegalAccessException, InstantiationException {
		T proxyBean = null;
		try {
			if (AnnotationUtils.findAnnotation(type, Component.class) != null
					|| AnnotationUtils.findAnnotation(type, Service.class) != null) {	
				if (context != null) {
					proxyBean = CustomizeSpringContextHolder.getBean(beanName, type);
				}
			}
		} catch (Exception e) {
			// A failed lookup is only logged; proxyBean stays null, and the fallback below builds
			// an instance.
			logger.error("err", e);
		}
		// The fallback also runs for types that carry neither annotation, and it is skipped when
		// no context has been set.
		if (proxyBean == null && context != null) {
			proxyBean = type.newInstance();
			getAutowireFactory().autowireBean(proxyBean);
		}
		return proxyBean;
	}

	public static Object getBean(String beanName) {
		return context != null ? context.getBean(beanName) : null;
	}

	public AutowireCapableBeanFactory getAutowireCapableBeanFactory() {
		return autowireCapableBeanFactory;
	}

	public static AutowireCapableBeanFactory getAutowireFactory() {
		// Requires the context to be set; both getProxyBean methods check it before calling here.
		return context.getAutowireCapableBeanFactory();
	}

}
