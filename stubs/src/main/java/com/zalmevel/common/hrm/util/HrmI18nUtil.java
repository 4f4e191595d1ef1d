// Stand-in for the platform HR service's multi-language names; not this product's code.
// Names in other languages are kept in this process (setName); a name without one stays as given.
package com.zalmevel.common.hrm.util;

import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HrmI18nUtil {

    /** kind|id|language -> name */
    private static final Map<String, String> NAMES = new ConcurrentHashMap<>();

    private HrmI18nUtil() {
    }

    public static void setName(String kind, Long id, int langId, String name) {
        NAMES.put(kind + "|" + id + "|" + langId, name);
    }

    private static int currentLang() {
        return I18nLanguageUtil.DEFAULT_LANG_ID;
    }

    private static Map<Long, String> convert(String kind, Map<Long, String> names, int langId) {
        Map<Long, String> result = new HashMap<>();
        if (names == null) {
            return result;
        }
        names.forEach((id, name) -> result.put(id, NAMES.getOrDefault(kind + "|" + id + "|" + langId, name)));
        return result;
    }

    public static Map<Long, String> batchCovertEmployee(Map<Long, String> names, String tenantKey) {
        return convert(HrmMultiLangType.EMPLOYEE_NAME.name(), names, currentLang());
    }

    public static Map<Long, String> batchCovertDepartment(Map<Long, String> names, String tenantKey) {
        return convert(HrmMultiLangType.DEPARTMENT_NAME.name(), names, currentLang());
    }

    public static Map<Long, String> batchCovertDepartmentFullName(Map<Long, String> names, String tenantKey) {
        return convert("DEPARTMENT_FULLNAME", names, currentLang());
    }

    public static Map<Long, String> batchCovertPosition(Map<Long, String> names, String tenantKey) {
        return convert("position.name", names, currentLang());
    }

    public static Map<Long, String> batchCovertMultiLang(Map<Long, String> names, String tenantKey, int langId, HrmMultiLangType type) {
        return convert(type.name(), names, langId);
    }

    public static String covertMultiLangData(String name, String field, String tenantKey, Long id) {
        return covertMultiLangData(currentLang(), name, field, tenantKey, id);
    }

    public static String covertMultiLangData(int langId, String name, String field, String tenantKey, Long id) {
        return NAMES.getOrDefault(field + "|" + id + "|" + langId, name);
    }
}
