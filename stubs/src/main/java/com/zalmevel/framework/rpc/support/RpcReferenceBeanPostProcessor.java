// Stand-in for the platform RPC framework's client injection; not this product's code.
// In the all-in-one program every RPC service that a field refers to is a bean of this process (a part's *RestImpl,
// or a stand-in of another service in stubs/), so a field marked @RpcReference gets that bean. An interface gets
// a proxy that looks the bean up at its first call, as a remote client would connect late; a field whose service
// no bean offers fails at its call with the type's name.
package com.zalmevel.framework.rpc.support;

import com.zalmevel.framework.rpc.annotation.RpcReference;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.stereotype.Component;
import org.springframework.util.ReflectionUtils;

@Component
public class RpcReferenceBeanPostProcessor implements BeanPostProcessor, BeanFactoryAware {

    private BeanFactory beanFactory;

    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
        ReflectionUtils.doWithFields(bean.getClass(), field -> {
            ReflectionUtils.makeAccessible(field);
            if (ReflectionUtils.getField(field, bean) == null) {
                ReflectionUtils.setField(field, bean, reference(field.getType()));
            }
        }, field -> field.isAnnotationPresent(RpcReference.class));
        return bean;
    }

    /** The bean of the type (the first in order when several offer it), or null. */
    private Object find(Class<?> type) {
        return beanFactory.getBeanProvider(type).orderedStream().findFirst().orElse(null);
    }

    private Object reference(Class<?> type) {
        if (!type.isInterface()) {
            return find(type);
        }
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "RpcReference(" + type.getName() + ")";
            }
            Object target = find(type);
            if (target == null) {
                throw new IllegalStateException("No service offers " + type.getName());
            }
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        });
    }
}
