package com.zalmevel.workflow.common.util;

/**
 * Converts between the 0/1 int flags stored in tables and booleans. 1, "1" and "true" (any case)
 * are true; everything else, null included, is false.
 */
public class BoolTransUtil {

    public static boolean toBool(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() == 1;
        }
        String text = DataTransUtil.null2String(value).trim();
        return "1".equals(text) || "true".equalsIgnoreCase(text);
    }

    public static int toInt(Object value) {
        return toBool(value) ? 1 : 0;
    }

    public static String booleanToString(boolean value) {
        return String.valueOf(value);
    }

    public static String intToString(Object value) {
        return String.valueOf(toBool(value));
    }
}
