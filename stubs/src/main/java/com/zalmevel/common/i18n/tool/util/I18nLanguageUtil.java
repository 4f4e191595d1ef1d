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
}
