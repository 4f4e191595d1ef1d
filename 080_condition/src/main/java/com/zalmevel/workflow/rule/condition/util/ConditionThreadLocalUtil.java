package com.zalmevel.workflow.rule.condition.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-thread variables of a condition request (the related form: "relateType", "relateFormId"),
 * set before the work that reads them and removed after it.
 */
public class ConditionThreadLocalUtil {

    private static final ThreadLocal<Map<String, Object>> VARS = new ThreadLocal<>();

    private ConditionThreadLocalUtil() {
    }

    /** Adds the given variables to this thread's variables. */
    public static void addVars(Map<String, Object> vars) {
        Map<String, Object> current = VARS.get();
        if (current == null) {
            current = new HashMap<>();
            VARS.set(current);
        }
        if (vars != null) {
            current.putAll(vars);
        }
    }

    /** Removes all of this thread's variables. */
    public static void removeVars() {
        VARS.remove();
    }
}
