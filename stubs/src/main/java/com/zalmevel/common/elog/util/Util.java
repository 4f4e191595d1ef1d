// Stand-in for the platform change-log (elog) value helper; not this product's code.
package com.zalmevel.common.elog.util;

public final class Util {

    private Util() {
    }

    /** The value's text; "" for null. */
    public static String null2String(Object value) {
        return value == null ? "" : value.toString();
    }

    /** The text as a number; -1 when it is empty or not a number. */
    public static double getDoubleValue(String value) {
        try {
            return value == null ? -1 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The text as a whole number; -1 when it is empty or not a number. */
    public static int getIntValue(String value) {
        try {
            return value == null ? -1 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
