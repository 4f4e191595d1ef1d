// Stand-in for the platform i18n service's multi-language values of data fields; not this product's code.
// The values are kept in this process (setValue); a field without one keeps the value given.
package com.zalmevel.common.i18n.tool.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class I18nMultilangsetUtil {

    /** module|field|id -> language id -> value */
    private static final Map<String, Map<Integer, String>> VALUES = new ConcurrentHashMap<>();

    private I18nMultilangsetUtil() {
    }

    public static void setValue(String module, String field, String id, int langId, String value) {
        VALUES.computeIfAbsent(module + "|" + field + "|" + id, k -> new ConcurrentHashMap<>()).put(langId, value);
    }

    /** The value of the field in each language it has one in. */
    public static Map<Integer, String> getMultiLangSetValues(String module, String field, String id, String tenantKey) {
        return new HashMap<>(VALUES.getOrDefault(module + "|" + field + "|" + id, new HashMap<>()));
    }

    /** The value of the field in the language, else the value given. */
    public static String replaceMultilangsetData(String value, String module, String field, int langId, String tenantKey, Long id) {
        String v = VALUES.getOrDefault(module + "|" + field + "|" + id, new HashMap<>()).get(langId);
        return v == null ? value : v;
    }
}
