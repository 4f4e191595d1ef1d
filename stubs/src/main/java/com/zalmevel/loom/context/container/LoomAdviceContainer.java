// Stand-in for the Loom hook platform's local advice registry; not this product's code.
package com.zalmevel.loom.context.container;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.zalmevel.loom.context.common.util.MethodUtil;

/** In-memory registry: method path (class#method[args]) to the advice object registered for it. */
public class LoomAdviceContainer {

    private static final Map<String, Object> methods = new ConcurrentHashMap<>();
    private static final HashSet<Method> agentProxiedMethods = new HashSet<>();
    private static final Set<String> forceAgentMethods = ConcurrentHashMap.newKeySet();
    private static final Set<Method> springProxiedMethods = ConcurrentHashMap.newKeySet();
    private static final Set<String> skipMethods = ConcurrentHashMap.newKeySet();

    public static Map<String, Object> getMethods() {
        return methods;
    }

    public static HashSet<Method> getAgentProxiedMethods() {
        return agentProxiedMethods;
    }

    public static Set<String> getForceAgentMethods() {
        return forceAgentMethods;
    }

    public static Set<String> getSkipMethods() {
        return skipMethods;
    }

    public static boolean isPresentPath(String path) {
        return path != null && methods.containsKey(path);
    }

    /** A path forced onto the agent is woven by the agent, not by Spring AOP. */
    public static boolean isAopMethod(String path) {
        return isPresentPath(path) && !forceAgentMethods.contains(path);
    }

    public static void addSpringProxiedMethod(Method method) {
        springProxiedMethods.add(method);
    }

    public static boolean isSkipMethod(Method method) {
        return skipMethods.contains(MethodUtil.getPathWithSimpleArgs(method));
    }
}
