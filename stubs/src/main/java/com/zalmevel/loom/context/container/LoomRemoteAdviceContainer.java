// Stand-in for the Loom hook platform's remote advice registry; not this product's code.
package com.zalmevel.loom.context.container;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.zalmevel.loom.context.common.collections.LoomRegexHashMap;
import com.zalmevel.loom.context.common.util.MethodUtil;

/**
 * In-memory registry of remote advices: source name to a LoomRegexHashMap of
 * method path (class#method[args]) to the advice objects registered for it.
 */
public class LoomRemoteAdviceContainer {

    private static final Map<String, Object> methods = new ConcurrentHashMap<>();
    private static final Set<Method> springProxiedMethods = ConcurrentHashMap.newKeySet();

    /** Makes sure every registered source holds a LoomRegexHashMap. */
    public static void init() {
        for (Map.Entry<String, Object> e : methods.entrySet()) {
            if (!(e.getValue() instanceof LoomRegexHashMap)) {
                e.setValue(new LoomRegexHashMap<List<Object>>());
            }
        }
    }

    public static Map<String, Object> getMethods() {
        return methods;
    }

    @SuppressWarnings("unchecked")
    public static List<Object> getAdvices(String path) {
        if (path == null) {
            return null;
        }
        for (Object v : methods.values()) {
            if (v instanceof LoomRegexHashMap) {
                List<Object> list = ((LoomRegexHashMap<List<Object>>) v).get(path);
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    public static boolean isPresentPath(String path) {
        return getAdvices(path) != null;
    }

    public static boolean isAopMethod(String path) {
        return isPresentPath(path);
    }

    public static void addSpringProxiedMethod(Method method) {
        springProxiedMethods.add(method);
    }

    /** The registered path of the method's remote advices, or null when none is registered. */
    public static String getRemoteBeforeMapping(Method method) {
        String path = MethodUtil.getPathWithSimpleArgs(method);
        return isPresentPath(path) ? path : null;
    }
}
