// Stand-in for the platform's i18n switch util; not this product's code.
package com.zalmevel.common.i18n.tool.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Whether a tenant has multi-language turned on: off until setEnableMultiLang turns it on. */
public final class I18nUtil {
    private static final Map<String, Boolean> ENABLED = new ConcurrentHashMap<>();

    private I18nUtil() {
    }

    public static boolean isEnableMultiLang(String tenantKey) {
        return tenantKey != null && ENABLED.getOrDefault(tenantKey, Boolean.FALSE);
    }

    public static void setEnableMultiLang(String tenantKey, boolean enabled) {
        ENABLED.put(tenantKey, enabled);
    }

    /** The text cut to at most maxLength characters (null stays null). */
    public static String getSubStr(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, Math.max(maxLength, 0));
    }

    /** The plain text cut to at most maxLength characters (null stays null; a negative length gives ""). */
    public static String getSubStrOnly(String text, int maxLength) {
        return getSubStr(text, maxLength);
    }

    /** Whether the current user's tenant has multi-language turned on. */
    public static boolean isEnableMultiLang() {
        com.zalmevel.teams.domain.user.SimpleEmployee current = com.zalmevel.teams.security.context.UserContext.getCurrentUser();
        return current != null && isEnableMultiLang(current.getTenantKey());
    }
}
