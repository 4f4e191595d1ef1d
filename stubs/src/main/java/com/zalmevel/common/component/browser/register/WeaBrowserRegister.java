// Stand-in for the platform's browser registry; not this product's code.
package com.zalmevel.common.component.browser.register;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-process browser registry: browser type -> serving class, and one instance a class
 * (made with its no-argument constructor on first use).
 */
public final class WeaBrowserRegister {

    private static final Map<String, WeaBrowserTypeLinkBean> LINKS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Object> BEANS = new ConcurrentHashMap<>();

    private WeaBrowserRegister() {
    }

    public static void register(String type, Class<?> clazz) {
        LINKS.put(type, new WeaBrowserTypeLinkBean(type, clazz));
    }

    /** The registered entry of the type, or null. */
    public static WeaBrowserTypeLinkBean getLinkBean(String type) {
        return type == null ? null : LINKS.get(type);
    }

    public static Object getBean(Class<?> clazz) {
        return BEANS.computeIfAbsent(clazz, c -> {
            try {
                return c.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create browser " + c.getName(), e);
            }
        });
    }
}
