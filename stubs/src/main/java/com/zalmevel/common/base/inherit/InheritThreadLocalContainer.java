// Stand-in for the platform's InheritThreadLocalContainer; not this product's code.
package com.zalmevel.common.base.inherit;

import java.util.HashMap;
import java.util.Map;

/** Values of the current thread that child threads inherit (tenant, user, ...). */
public final class InheritThreadLocalContainer {

    private static final InheritableThreadLocal<Map<String, Object>> VALUES = new InheritableThreadLocal<Map<String, Object>>() {
        @Override
        protected Map<String, Object> initialValue() {
            return new HashMap<>();
        }

        @Override
        protected Map<String, Object> childValue(Map<String, Object> parentValue) {
            return new HashMap<>(parentValue);
        }
    };

    private InheritThreadLocalContainer() {
    }

    /** The values of the current thread. */
    public static Map<String, Object> get() {
        return VALUES.get();
    }

    public static void put(String key, Object value) {
        VALUES.get().put(key, value);
    }

    public static void remove() {
        VALUES.remove();
    }
}
