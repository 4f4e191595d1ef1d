// Stand-in for the platform framework's implementation finder; not this product's code.
package com.zalmevel.framework.common.abstraction.utils;

import java.util.ServiceLoader;

public final class ClassUtils {

    private ClassUtils() {
    }

    /**
     * The implementation of type registered under META-INF/services whose simple name is
     * name + type's simple name (case ignored), e.g. "nacos" and RegistryCenterAdapter give
     * NacosRegistryCenterAdapter; null when there is none.
     */
    public static <T> T findInstance(String name, Class<T> type) {
        if (name == null) {
            return null;
        }
        String wanted = name + type.getSimpleName();
        for (T instance : ServiceLoader.load(type, Thread.currentThread().getContextClassLoader())) {
            if (instance.getClass().getSimpleName().equalsIgnoreCase(wanted)) {
                return instance;
            }
        }
        return null;
    }
}
