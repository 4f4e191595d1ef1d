// Stand-in for the platform's change-log (elog) column-name cache; not this product's code.
package com.zalmevel.common.elog.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Column name to display name, for the shared main/detail columns and per module and function. */
public class FieldNameMap {

    private static final Map<String, String> MAIN = new ConcurrentHashMap<>();
    private static final Map<String, String> DETAIL = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> MAIN_CUS = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> DETAIL_CUS = new ConcurrentHashMap<>();

    public static void setMainFieldName(Map<String, String> names) {
        MAIN.putAll(names);
    }

    public static void setDetailFieldName(Map<String, String> names) {
        DETAIL.putAll(names);
    }

    public static void setMainCusFieldName(String module, String function, Map<String, String> names) {
        MAIN_CUS.computeIfAbsent(key(module, function), k -> new ConcurrentHashMap<>()).putAll(names);
    }

    public static void setDetailCusFieldName(String module, String function, Map<String, String> names) {
        DETAIL_CUS.computeIfAbsent(key(module, function), k -> new ConcurrentHashMap<>()).putAll(names);
    }

    private static String key(String module, String function) {
        return module + "#" + function;
    }
}
