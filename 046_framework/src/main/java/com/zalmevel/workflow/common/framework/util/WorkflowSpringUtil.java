package com.zalmevel.workflow.common.framework.util;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Spring 上下文工具: holds the application context for code that is not a bean.
 */
@Component("workflowSpringUtil")
public class WorkflowSpringUtil implements ApplicationContextAware {

	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		WorkflowSpringUtil.context = applicationContext;
	}

	public static ApplicationContext getContext() {
		return context;
	}

	/**
	 * The RPC (dubbo) beans of the interface, by group. In this one program every service is a local
	 * bean, and a bean's group is its bean name.
	 */
	public static <T> java.util.Map<String, T> getDubboBeans(Class<T> type) {
		return context.getBeansOfType(type);
	}

	/**
	 * The RPC (dubbo) bean of the interface in the group, or null when the program has none.
	 */
	public static <T> T getDubboBean(Class<T> type, String group) {
		return getDubboBeans(type).get(group);
	}

	/**
	 * The proxy bean of the class: the context's bean when it declares one, else a new instance
	 * with its fields autowired.
	 */
	public static Object getProxyBean(Class<?> clazz) throws IllegalAccessException, InstantiationException {
		if (context != null && context.getBeanNamesForType(clazz).length > 0) {
			return context.getBean(clazz);
		}
		Object bean;
		try {
			bean = clazz.getDeclaredConstructor().newInstance();
		} catch (java.lang.reflect.InvocationTargetException | NoSuchMethodException e) {
			InstantiationException ie = new InstantiationException(clazz.getName());
			ie.initCause(e);
			throw ie;
		}
		if (context != null) {
			context.getAutowireCapableBeanFactory().autowireBean(bean);
		}
		return bean;
	}

	/**
	 * Gives an object made with new what a bean of its class would get: its {@code @Autowired},
	 * {@code @Resource} and {@code @Value} fields, the bean post-processors (e.g.
	 * {@code @RpcReference} fields) and, when its class has such methods, the proxy that applies
	 * {@code @Transactional}; that proxy runs on the given object. Without a context the object
	 * is returned as it is.
	 */
	public static Object initBean(Object bean) {
		if (context == null || bean == null) {
			return bean;
		}
		AutowireCapableBeanFactory factory = context.getAutowireCapableBeanFactory();
		factory.autowireBean(bean);
		return factory.initializeBean(bean, bean.getClass().getName());
	}

	/** The context's factory for wiring objects made with new, or null without a context. */
	public static AutowireCapableBeanFactory getAutowireFactory() {
		return context == null ? null : context.getAutowireCapableBeanFactory();
	}
}
