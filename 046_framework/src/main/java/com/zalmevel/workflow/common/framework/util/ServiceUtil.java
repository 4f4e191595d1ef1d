package com.zalmevel.workflow.common.framework.util;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.cfg.DynamicProxyConfiguration;
import com.zalmevel.workflow.common.framework.cfg.annotation.ServiceDynamicProxy;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.interceptor.CommandContextInterceptor;

import org.springframework.beans.BeanUtils;

/**
 * 服务获取工具: gives the service object that a call works with.
 */
public class ServiceUtil {

	private ServiceUtil() {
	}

	/**
	 * A new service bound to the user: created for this call, its Spring fields filled, with
	 * the user set. A class registered with {@link ServiceDynamicProxy} for the service (a
	 * subclass of it) is created in its place.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends WeaService> T getService(Class<T> clazz, WeaUser user) {
		Class<?> serviceClass = clazz;
		Class<?> proxyClass = DynamicProxyConfiguration.getInstance().getPorxyClass(ServiceDynamicProxy.KEY, clazz.getName());
		if (proxyClass != null && clazz.isAssignableFrom(proxyClass)) {
			serviceClass = proxyClass;
		}
		WeaService service = (WeaService) BeanUtils.instantiateClass(serviceClass);
		service.setUser(user);
		// A transactional service comes back as a class proxy over the same instance; an
		// interface-only proxy would not be a T, so the instance itself is returned then.
		Object ready = WorkflowSpringUtil.initBean(service);
		return (T) (clazz.isInstance(ready) ? ready : service);
	}

	/**
	 * The service without a user: a WeaService is created as above for the user of the command
	 * running on this thread (none outside a command); any other class is the context's bean of
	 * it, or a new instance with its fields autowired.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getService(Class<T> clazz) {
		if (WeaService.class.isAssignableFrom(clazz)) {
			return (T) getService((Class<? extends WeaService>) clazz, CommandContextInterceptor.getCurrentUser());
		}
		try {
			return (T) WorkflowSpringUtil.getProxyBean(clazz);
		} catch (IllegalAccessException | InstantiationException e) {
			throw new IllegalStateException("cannot create service " + clazz.getName(), e);
		}
	}
}
