/*
 * Spring bean name generator that falls back to the fully qualified class name instead of the
 * short uncapitalized name. Same-named classes in different packages therefore get distinct bean
 * names.
 */
package com.zalmevel.framework.config;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.AnnotationBeanNameGenerator;
import org.springframework.stereotype.Component;

@Component
public class BeanNameWithPackageGenerator extends AnnotationBeanNameGenerator {
    @Override
    protected String buildDefaultBeanName(BeanDefinition definition) {
        return definition.getBeanClassName();
    }
}
