// Stand-in for the platform's registered-hook runner (secondary-development hooks); not this product's code.
package com.zalmevel.loom.context.register;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Runs the hook registered for one module and event type with the given arguments. Hooks are kept
 * in an in-process registry; an event without a hook gives an empty result.
 */
public class RegHookEventActuator {

    private static final Map<String, Function<List<Object>, Object>> HOOKS = new ConcurrentHashMap<>();

    private final String module;
    private final String eventType;

    public RegHookEventActuator(String module, String eventType) {
        this.module = module;
        this.eventType = eventType;
    }

    /** Registers (or replaces) the hook of one module and event type. */
    public static void register(String module, String eventType, Function<List<Object>, Object> hook) {
        HOOKS.put(key(module, eventType), hook);
    }

    public static void unregister(String module, String eventType) {
        HOOKS.remove(key(module, eventType));
    }

    public RegHookResult execute(List<Object> args) {
        Function<List<Object>, Object> hook = HOOKS.get(key(module, eventType));
        return new RegHookResult(hook == null ? null : hook.apply(args));
    }

    private static String key(String module, String eventType) {
        return module + "#" + eventType;
    }
}
