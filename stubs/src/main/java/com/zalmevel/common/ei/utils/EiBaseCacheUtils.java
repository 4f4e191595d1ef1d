// Stand-in for the platform's import/export (ei) support; not this product's code.
package com.zalmevel.common.ei.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps import/export values in this process under (module, key); a value is gone once its seconds have passed. */
public final class EiBaseCacheUtils {

    private static final Map<String, Object[]> VALUES = new ConcurrentHashMap<>();

    private EiBaseCacheUtils() {
    }

    private static String name(String module, String key) {
        return module + "::" + key;
    }

    /** Stores the value for the given number of seconds (0 or less: no expiry). */
    public static void cacheValue(String module, String key, Object value, long seconds) {
        long expiresAt = seconds > 0 ? System.currentTimeMillis() + seconds * 1000L : 0L;
        VALUES.put(name(module, key), new Object[]{value, expiresAt});
    }

    public static Object getCacheValue(String module, String key) {
        Object[] entry = VALUES.get(name(module, key));
        if (entry == null) {
            return null;
        }
        long expiresAt = (Long) entry[1];
        if (expiresAt > 0 && System.currentTimeMillis() >= expiresAt) {
            VALUES.remove(name(module, key));
            return null;
        }
        return entry[0];
    }

    public static void clearCacheValue(String module, String key) {
        VALUES.remove(name(module, key));
    }
}
