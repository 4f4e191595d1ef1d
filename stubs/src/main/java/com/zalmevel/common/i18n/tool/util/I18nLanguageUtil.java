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

    public static void setLangId(Long userId, int langId) {
        USER_LANG.put(userId, langId);
    }
}
