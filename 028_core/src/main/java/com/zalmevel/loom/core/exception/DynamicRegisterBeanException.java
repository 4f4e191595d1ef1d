package com.zalmevel.loom.core.exception;

import org.springframework.beans.factory.config.BeanDefinition;

/**
 * Unchecked exception for failures while registering or removing bean definitions at runtime.
 */
public class DynamicRegisterBeanException extends RuntimeException {

    public DynamicRegisterBeanException(BeanDefinition beanDefinition) {
        super("ecode register bean error: " + beanDefinition.getBeanClassName());
    }

    public DynamicRegisterBeanException(Throwable e) {
        super(e);
    }

    public DynamicRegisterBeanException(String message) {
        super(message);
    }
}
