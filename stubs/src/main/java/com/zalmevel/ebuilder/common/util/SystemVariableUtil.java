// Stand-in for the platform's e-builder system-variable util; not this product's code.
package com.zalmevel.ebuilder.common.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Replaces system variables, written ${name}, in a text with their set values. A variable that
 * has no value set stays as written.
 */
public final class SystemVariableUtil {

    private static final Map<String, String> VARIABLES = new ConcurrentHashMap<>();

    private SystemVariableUtil() {
    }

    public static void setVariable(String name, String value) {
        VARIABLES.put(name, value);
    }

    public static String replace(String text) {
        if (text == null || text.indexOf("${") < 0) {
            return text;
        }
        String result = text;
        for (Map.Entry<String, String> e : VARIABLES.entrySet()) {
            result = result.replace("${" + e.getKey() + "}", e.getValue() == null ? "" : e.getValue());
        }
        return result;
    }
}
