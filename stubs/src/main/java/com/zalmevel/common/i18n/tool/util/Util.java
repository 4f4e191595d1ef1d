// Stand-in for the platform i18n tool's plain value helpers; not this product's code.
package com.zalmevel.common.i18n.tool.util;

public class Util {

    private Util() {
    }

    /** The value as text; null gives "". */
    public static String null2String(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
