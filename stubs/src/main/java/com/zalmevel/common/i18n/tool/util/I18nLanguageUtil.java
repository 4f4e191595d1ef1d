// Stand-in for the platform's i18n language util; not this product's code.
package com.zalmevel.common.i18n.tool.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Language of each user. No user settings store is here: a user has the default language (7)
 * until setLangId gives another.
 */
public final class I18nLanguageUtil {
    public static final int DEFAULT_LANG_ID = 7;
    private static final Map<Long, Integer> USER_LANG = new ConcurrentHashMap<>();

    private I18nLanguageUtil() {
    }

    public static int getLangId(Long userId) {
        if (userId == null) {
            return DEFAULT_LANG_ID;
        }
        return USER_LANG.getOrDefault(userId, DEFAULT_LANG_ID);
    }

    /** The language of the current user (see UserContext). */
    public static int getLangId() {
        return getLangId(com.zalmevel.teams.security.context.UserContext.getCurrentEmpId());
    }

    public static Map<Long, Integer> getLangIdBatch(java.util.List<Long> userIds) {
        Map<Long, Integer> result = new java.util.HashMap<>();
        if (userIds != null) {
            for (Long id : userIds) {
                if (id != null) {
                    result.put(id, getLangId(id));
                }
            }
        }
        return result;
    }

    public static void setLangId(Long userId, int langId) {
        USER_LANG.put(userId, langId);
    }

    private static final Map<String, Integer> TEAM_LANG = new ConcurrentHashMap<>();

    /** The default language of a tenant (team): the one set for it, else the default language. */
    public static int selectTeamDefaultLang(String tenantKey) {
        return tenantKey == null ? DEFAULT_LANG_ID : TEAM_LANG.getOrDefault(tenantKey, DEFAULT_LANG_ID);
    }

    public static void setTeamDefaultLang(String tenantKey, int langId) {
        TEAM_LANG.put(tenantKey, langId);
    }

    /** The languages known to the system: language id -> language type. */
    private static final Map<Integer, String> LANG_TYPES = new java.util.LinkedHashMap<>();
    static {
        LANG_TYPES.put(7, "zh_CN");
        LANG_TYPES.put(8, "en_US");
        LANG_TYPES.put(9, "zh_TW");
    }
    /** The languages each tenant maintains (active languages): the default language until setActiveLangIds. */
    private static final Map<String, java.util.List<Integer>> TENANT_ACTIVE = new ConcurrentHashMap<>();

    public static void setActiveLangIds(String tenantKey, java.util.List<Integer> langIds) {
        TENANT_ACTIVE.put(tenantKey, new java.util.ArrayList<>(langIds));
    }

    private static java.util.List<Integer> activeIds(String tenantKey) {
        java.util.List<Integer> ids = tenantKey == null ? null : TENANT_ACTIVE.get(tenantKey);
        return ids == null ? java.util.Collections.singletonList(DEFAULT_LANG_ID) : ids;
    }

    private static com.zalmevel.common.i18n.language.entity.Language lang(int langId) {
        com.zalmevel.common.i18n.language.entity.Language l = new com.zalmevel.common.i18n.language.entity.Language();
        l.setLangid(langId);
        l.setName(langId2Type(langId));
        return l;
    }

    /** Every language of the system. */
    public static java.util.List<com.zalmevel.common.i18n.language.entity.Language> getAllLangs() {
        java.util.List<com.zalmevel.common.i18n.language.entity.Language> result = new java.util.ArrayList<>();
        for (Integer id : LANG_TYPES.keySet()) {
            result.add(lang(id));
        }
        return result;
    }

    /** The tenant's active languages under "activeLangs" (a list of Language). */
    public static Map<String, Object> getActiveLangsInfo(String tenantKey) {
        java.util.List<com.zalmevel.common.i18n.language.entity.Language> langs = new java.util.ArrayList<>();
        for (Integer id : activeIds(tenantKey)) {
            langs.add(lang(id));
        }
        Map<String, Object> result = new java.util.HashMap<>();
        result.put("activeLangs", langs);
        return result;
    }

    /** The ids of the tenant's active languages, as strings. */
    public static java.util.List<String> getActiveLanguageIds(String tenantKey) {
        java.util.List<String> result = new java.util.ArrayList<>();
        for (Integer id : activeIds(tenantKey)) {
            result.add(String.valueOf(id));
        }
        return result;
    }

    /** The id of a language type (e.g. en_US), or -1 when no language has that type. */
    public static int langType2Id(String langType) {
        for (Map.Entry<Integer, String> e : LANG_TYPES.entrySet()) {
            if (e.getValue().equalsIgnoreCase(String.valueOf(langType))) {
                return e.getKey();
            }
        }
        return -1;
    }

    /** Every known language: id to type (e.g. 8 -> en_US). */
    public static Map<Integer, String> getLangId2TypeMap() {
        return new java.util.LinkedHashMap<>(LANG_TYPES);
    }

    /** Every known language: type to id. */
    public static Map<String, Integer> getLangType2IdMap() {
        Map<String, Integer> result = new java.util.LinkedHashMap<>();
        LANG_TYPES.forEach((id, type) -> result.put(type, id));
        return result;
    }

    /** The type of a language id, or "" when unknown. */
    public static String langId2Type(int langId) {
        return LANG_TYPES.getOrDefault(langId, "");
    }
}
