// Stand-in for the platform change-log (elog) value helper; not this product's code.
package com.zalmevel.common.elog.util;

public final class Util {

    private Util() {
    }

    /** The value's text; "" for null. */
    public static String null2String(Object value) {
        return value == null ? "" : value.toString();
    }
}
