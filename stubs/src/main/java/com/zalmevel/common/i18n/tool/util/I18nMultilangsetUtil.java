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

    /**
     * The multi-language values of a field for the multi-language dialog: module, tablefield, targetId, and
     * tableData with one row (id, langid, langtype, value) per bean, in the order given.
     */
    public static Map<String, Object> formatMultilangsetData(java.util.List<com.zalmevel.common.i18n.bean.MultilangsetBean> beans, String module, String tablefield, String targetId) {
        java.util.List<Map<String, Object>> tableData = new java.util.ArrayList<>();
        if (beans != null) {
            for (com.zalmevel.common.i18n.bean.MultilangsetBean bean : beans) {
                Map<String, Object> row = new HashMap<>();
                row.put("id", bean.getId() == null ? null : String.valueOf(bean.getId()));
                row.put("langid", bean.getLangid());
                row.put("langtype", bean.getLangtype() != null ? bean.getLangtype() : I18nLanguageUtil.langId2Type(bean.getLangid()));
                row.put("value", bean.getFieldvalue());
                tableData.add(row);
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("module", module);
        result.put("tablefield", tablefield);
        result.put("targetId", targetId);
        result.put("tableData", tableData);
        return result;
    }

    /** Per id, the value of the field in the language, else the value given. */
    public static Map<Long, String> replaceMultilangsetData(Map<Long, String> values, String module, String field, int langId, String tenantKey) {
        Map<Long, String> result = new HashMap<>();
        if (values != null) {
            values.forEach((id, value) -> result.put(id, replaceMultilangsetData(value, module, field, langId, tenantKey, id)));
        }
        return result;
    }

    /** The same as replaceMultilangsetData, for the values of a setting screen. */
    public static Map<Long, String> replaceMultilangsetData4Set(Map<Long, String> values, String module, String field, int langId, String tenantKey) {
        return replaceMultilangsetData(values, module, field, langId, tenantKey);
    }

    /**
     * A condition "id in (...)" on the rows of table whose multi-language value of the column
     * (param: column -> text) matches: by "like" (contains) or "=" (equals); "" when none does (the
     * callers then search the table's own column). Only numeric ids are written into the condition.
     */
    public static String getSingleFieldIdInSearchSql(String valueTable, String table, Map<String, String> param, String operator) {
        java.util.Set<String> ids = new java.util.TreeSet<>();
        if (param != null) {
            for (Map.Entry<String, String> e : param.entrySet()) {
                String column = e.getKey().contains(".") ? e.getKey().substring(e.getKey().lastIndexOf('.') + 1) : e.getKey();
                String text = e.getValue() == null ? "" : e.getValue();
                String prefix = "|" + table + "." + column + "|";
                VALUES.forEach((key, byLang) -> {
                    int at = key.indexOf(prefix);
                    if (at < 0) {
                        return;
                    }
                    String id = key.substring(at + prefix.length());
                    boolean match = byLang.values().stream().anyMatch(v -> v != null && ("=".equals(operator) ? v.equals(text) : v.contains(text)));
                    if (match && id.matches("-?\\d+")) {
                        ids.add(id);
                    }
                });
            }
        }
        return ids.isEmpty() ? "" : " id in (" + String.join(",", ids) + ") ";
    }

    /** The same as replaceMultilangsetData of one value, for a setting screen. */
    public static String replaceMultilangsetData4Set(String value, String module, String field, int langId, String tenantKey, Long id) {
        return replaceMultilangsetData(value, module, field, langId, tenantKey, id);
    }

    /** Like getSingleFieldIdInSearchSql, with the condition on the given key column: "<primaryKey> in (...)". */
    public static String getSingleFieldPrimaryIdInSearchSql(String primaryKey, String valueTable, String table, Map<String, String> param, String operator) {
        String sql = getSingleFieldIdInSearchSql(valueTable, table, param, operator);
        return sql.isEmpty() ? "" : " " + primaryKey + sql.substring(sql.indexOf(" in ("));
    }
}
