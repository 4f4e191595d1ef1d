/*
 * Keeps the Spring ApplicationContext in a static field so that code outside Spring injection can
 * look up beans through static methods. Spring injects the context into the instance, and init
 * copies it into the static field after construction. Every static lookup goes through that field,
 * so they work only after Spring has created this component and run init.
 */
package com.zalmevel.allinone.boot.context;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component("allinoneSpringContext")
public class AllinoneSpringContext {

    private static final Logger log = LoggerFactory.getLogger(AllinoneSpringContext.class);

    /**
     * Shared by all the static methods, and null until init has run.
     */
    private static ApplicationContext APPLICATION_CONTEXT;

    @Resource
    private ApplicationContext applicationContext;

    /**
     * 获取bean
     *
     * @param name
     * @return
     */
    public static Object getBean(String name) {
        return APPLICATION_CONTEXT.getBean(name);
    }

    /**
     * 获取bean
     *
     * @param name
     * @param cls
     * @param <T>
     * @return
     */
    public static <T> T getBean(String name, Class<T> cls) {
        return APPLICATION_CONTEXT.getBean(name, cls);
    }

    /**
     * 获取bean
     *
     * @param cls
     * @param <T>
     * @return
     */
    public static <T> T getBean(Class<T> cls) {
        return APPLICATION_CONTEXT.getBean(cls);
    }

    /**
     * 是否包含
     *
     * @param name
     * @return
     */
    public static boolean containsBean(String name) {
        return APPLICATION_CONTEXT.containsBean(name);
    }

    /**
     * 根据rpcservice-key获取ref的bean
     *
     * @return
     */
    public static Object getBeanByRpcServiceKey(String serviceKey) {
        // Example: the service key "com.demo.UserService:1.0" becomes the system property
        // "rpcservice.com.demo.UserService/1.0.ref", and the value of that property names the
        // bean.
        String beanName = System.getProperty("rpcservice." + serviceKey.replace(":","/") + ".ref");
        if (!StringUtils.isBlank(beanName)&&containsBean(beanName)) {
            return getBean(beanName);
        }
        // Returned when the property is missing or blank, or when no bean has that name, so
        // getBean is never called with an unknown name.
        return null;
    }

    @PostConstruct
    public void init() {
        // 保存ApplicationContext，供静态方法获取bean
        AllinoneSpringContext.APPLICATION_CONTEXT = this.applicationContext;
        log.info("init APPLICATION_CONTEXT");
    }

}
