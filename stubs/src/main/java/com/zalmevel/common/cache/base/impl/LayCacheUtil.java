// Stand-in for the platform's layered cache util; not this product's code.
package com.zalmevel.common.cache.base.impl;

import com.zalmevel.common.cache.base.MemoryBaseCache;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.stereotype.Component;

/**
 * The platform's cache, looked up by this class's name as a BaseCache bean: the name is an alias of the
 * program's one cache (MemoryBaseCache), so both names read and write the same store.
 */
public class LayCacheUtil {

    /** Registers this class's name as an alias of the cache bean. */
    @Component
    public static class Alias implements BeanFactoryPostProcessor {
        @Override
        public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
            String alias = LayCacheUtil.class.getName();
            if (beanFactory.containsBean(alias)) {
                return;
            }
            String[] names = beanFactory.getBeanNamesForType(MemoryBaseCache.class, true, false);
            if (names.length > 0) {
                beanFactory.registerAlias(names[0], alias);
            }
        }
    }
}
