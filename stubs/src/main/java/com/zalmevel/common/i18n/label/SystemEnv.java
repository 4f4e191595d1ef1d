// Stand-in for the platform's label (i18n text) lookup; not this product's code.
package com.zalmevel.common.i18n.label;

import java.util.List;

/**
 * Label lookup. No label store is here: each call gives back the default text it is handed,
 * with {0}, {1} ... replaced by the arguments.
 */
public final class SystemEnv {
    private SystemEnv() {
    }

    public static String getHtmlLabelName(long labelId, String defaultText) {
        return defaultText;
    }

    public static String getHtmlLabelName(long labelId, String defaultText, String... args) {
        return format(defaultText, args);
    }

    public static String getHtmlLabelName(long labelId, String defaultText, List<String> args) {
        return format(defaultText, args == null ? null : args.toArray(new String[0]));
    }

    public static String getHtmlLabelName(long labelId, int languageId, String defaultText) {
        return defaultText;
    }

    public static String getHtmlLabelName(long labelId, int languageId, String tenantKey, String defaultText) {
        return defaultText;
    }

    public static String getHtmlLabelName(long labelId, int languageId, String tenantKey, String defaultText, String... args) {
        return format(defaultText, args);
    }

    public static String getHtmlLabelName(long labelId, int languageId, String tenantKey, String defaultText, List<String> args) {
        return format(defaultText, args == null ? null : args.toArray(new String[0]));
    }

    static String format(String text, String[] args) {
        if (text == null || args == null) {
            return text;
        }
        String s = text;
        for (int i = 0; i < args.length; i++) {
            s = s.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return s;
    }
}
