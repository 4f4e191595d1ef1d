/*
 * Registers and removes bean definitions and singletons in the running Spring context, for classes
 * loaded at run time. Beans are named by their fully qualified class name. reDefineBean uses that
 * name to drop any earlier definition and singleton before registering a fresh singleton
 * definition. Where the context type does not expose registration or removal directly, the method
 * is found by name through reflection and called. Unsupported contexts lead to
 * DynamicRegisterBeanException, except in removeSingleton, which reports failure by returning
 * false. isSpringBean decides which classes go through this.
 */
package com.zalmevel.loom.core.helper;

import cn.hutool.core.util.ReflectUtil;

import com.zalmevel.loom.core.exception.DynamicRegisterBeanException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.boot.web.servlet.context.AnnotationConfigServletWebServerApplicationContext;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.stereotype.Component;

@Component
public class BeanFactoryHelper {

    @Autowired
    private ApplicationContext applicationContext;


    /**
     * 移除bean定义，非AnnotationConfigServletWebServerApplicationContext时通过反射调用removeBeanDefinition
     */
    public void removeBeanDefinition(String beanName) throws InvocationTargetException, IllegalAccessException {
        // This context type exposes removeBeanDefinition directly; for any other type, a
        // removeBeanDefinition(String) method is searched for by reflection.
        if(applicationContext instanceof AnnotationConfigServletWebServerApplicationContext) {
            ((AnnotationConfigServletWebServerApplicationContext)applicationContext).removeBeanDefinition(beanName);
            return;
        }
        Method method = ReflectUtil.getMethod(applicationContext.getClass(), "removeBeanDefinition", String.class);
        // A context without such a method cannot drop definitions, so this throws instead of
        // returning.
        if (!Objects.nonNull(method)) {
            throw new DynamicRegisterBeanException("bean context is not support remove option.");
        }
        // Reflection wraps any exception from the call, such as the one for an unknown bean name,
        // in InvocationTargetException, which reaches the caller.
        method.invoke(applicationContext, beanName);
    }
    /**
     * Drops the cached singleton so a re-registered definition yields a new object. Returns true
     * only when the factory's removeSingleton was found and called without exception. It returns
     * false for any other context type or any failure.
     */
    public boolean removeSingleton(String beanName) {
        try {
            if(!(applicationContext instanceof AnnotationConfigServletWebServerApplicationContext)) {
                return false;
            }
            ConfigurableListableBeanFactory beanFactory = ((AnnotationConfigServletWebServerApplicationContext)applicationContext).getBeanFactory();
            Method method = ReflectUtil.getMethod(beanFactory.getClass(), "removeSingleton", String.class);
            if(!Objects.nonNull(method)) {
                return false;
            }
            method.invoke(beanFactory,beanName);
            return true;
        }catch (Exception e) {
            return false;
        }
    }

    /**
     * The singleton scope makes getBean return one shared instance per definition, which
     * registerControllerClass hands to the request mappings.
     */
    public BeanDefinition createBeanDefinition(Class<?> beanClass) {
        BeanDefinitionBuilder beanDefinitionBuilder = BeanDefinitionBuilder.genericBeanDefinition(beanClass);
        BeanDefinition beanDefinition = beanDefinitionBuilder.getRawBeanDefinition();
        beanDefinition.setScope(ConfigurableBeanFactory.SCOPE_SINGLETON);
        return beanDefinition;
    }

    /**
     * Example: for class a.b.Foo, the definition named a.b.Foo is removed and a new one is
     * registered under that same name.
     */
    public BeanDefinition reDefineBean(Class<?> beanClass) {
        BeanDefinition beanDefinition = createBeanDefinition(beanClass);
        // 防止原有类定义的bean，先移除原bean 掉，在注册，否则抛异常
        try {
            // When no definition exists yet, removeBeanDefinition throws and the catch swallows
            // it, which also skips removeSingleton.
            removeBeanDefinition(beanDefinition.getBeanClassName());
            removeSingleton(beanDefinition.getBeanClassName());
        }catch (Exception e){
            // 静默处理，第一次注册的bean定义一定不存在
        }
        registerBeanDefinition(beanDefinition);
        return beanDefinition;
    }

    public void registerBeanDefinition(BeanDefinition beanDefinition) {

        // Tries a registerBeanDefinition(String, BeanDefinition) method on the context's own class
        // first; a failed call is wrapped in DynamicRegisterBeanException.
        Method registerBeanDefinitionMethod = ReflectUtil.getMethod(applicationContext.getClass(), "registerBeanDefinition", String.class, BeanDefinition.class);
        if (Objects.nonNull(registerBeanDefinitionMethod)) {
            try {
                registerBeanDefinitionMethod.invoke(applicationContext, beanDefinition.getBeanClassName(), beanDefinition);
            } catch (Exception e) {
                throw new DynamicRegisterBeanException(e);
            }
        } else {
            // Fallback: registers through the context's bean factory, which must be a
            // DefaultListableBeanFactory; other factories and non-configurable contexts throw.
            if (applicationContext instanceof ConfigurableApplicationContext) {
                ConfigurableListableBeanFactory beanFactory = ((ConfigurableApplicationContext) applicationContext).getBeanFactory();
                if (beanFactory instanceof DefaultListableBeanFactory) {
                    ((DefaultListableBeanFactory) beanFactory).registerBeanDefinition(beanDefinition.getBeanClassName(), beanDefinition);

                } else {
                    throw new DynamicRegisterBeanException("bean factory is not support.");
                }
            } else {
                throw new DynamicRegisterBeanException(beanDefinition);
            }
        }
    }

    public Object getBean(String beanName) {
        return applicationContext.getBean(beanName);
    }

    public ApplicationContext getApplicationContext() {
        return this.applicationContext;
    }

    public boolean isSpringBean(Class<?> beanType) {
        return AnnotatedElementUtils.hasAnnotation(beanType, Component.class);
    }
}
