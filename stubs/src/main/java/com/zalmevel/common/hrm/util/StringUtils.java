// Stand-in for the platform HR module's string helper; not this product's code.
package com.zalmevel.common.hrm.util;

import java.util.Collection;

public final class StringUtils {

    private StringUtils() {
    }

    /** The items' text joined by the separator ("" for a null or empty collection; null items as ""). */
    public static String join(Collection<?> items, String separator) {
        if (items == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                sb.append(separator);
            }
            sb.append(item == null ? "" : item);
            first = false;
        }
        return sb.toString();
    }
}
