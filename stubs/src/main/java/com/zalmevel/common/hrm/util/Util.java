// Stand-in for the platform HR module's value helper; not this product's code.
package com.zalmevel.common.hrm.util;

public final class Util {

    private Util() {
    }

    /** The value's text; "" for null. */
    public static String null2String(Object value) {
        return value == null ? "" : value.toString();
    }

    /** The text as a long; -1 when it is empty or not a number. */
    public static long getLongValue(String value) {
        try {
            return Long.parseLong(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    /** The value's text as a long; -1 when it is null, empty or not a number. */
    public static long getLongValue(Object value) {
        return getLongValue(value == null ? null : value.toString());
    }

    /** The text as an int; the default when it is empty or not a number. */
    public static int getIntValue(String value, int defaultValue) {
        try {
            return Integer.parseInt(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
