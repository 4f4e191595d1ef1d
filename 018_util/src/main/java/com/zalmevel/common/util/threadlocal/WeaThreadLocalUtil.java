/*
 * Keeps a separate map for each thread, so code running on one thread can share values; each entry
 * is filed under its module and key joined by an underscore.
 */
package com.zalmevel.common.util.threadlocal;

import java.util.concurrent.ConcurrentHashMap;

public class WeaThreadLocalUtil {

    private static ThreadLocal<ConcurrentHashMap<String, Object>> commThreadLocal = ThreadLocal.withInitial(()->new ConcurrentHashMap<>());

    public static void set(String module, String key, Object value) {
        ConcurrentHashMap<String, Object> map = commThreadLocal.get();
        // For example, module "order" and key "id" are stored as "order_id".
        map.put(module + "_" + key, value);
    }

    public static Object get(String module, String key) {
        ConcurrentHashMap<String, Object> map = commThreadLocal.get();
        return map.get(module + "_" + key);
    }

    public static void remove(String module, String key) {
        ConcurrentHashMap<String, Object> map = commThreadLocal.get();
        map.remove(module + "_" + key);
    }

    public static void clear() {
        // Drops this thread's whole map; the next call on the thread starts with a new empty one.
        commThreadLocal.remove();
    }

}
