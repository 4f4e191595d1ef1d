// Stand-in for the platform i18n tool's plain value helpers; not this product's code.
package com.zalmevel.common.i18n.tool.util;

public class Util {

    private Util() {
    }

    /** The value as text; null gives "". */
    public static String null2String(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** The text as an int; blank or not a number gives -1. */
    public static int getIntValue(String value) {
        try {
            return Integer.parseInt(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The text as an int; blank or not a number gives the default. */
    public static int getIntValue(String value, int defaultValue) {
        try {
            return Integer.parseInt(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
