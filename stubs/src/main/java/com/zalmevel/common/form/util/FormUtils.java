// Stand-in for the platform form engine's collection helpers; not this product's code.
package com.zalmevel.common.form.util;

import java.util.Collection;
import java.util.function.Function;

public class FormUtils {

    /** Joins the mapped elements with the separator; null for a null or empty collection. */
    public static <E> String listJoinString(Collection<E> list, String separator, Function<E, String> mapper) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        StringBuilder joined = new StringBuilder();
        for (E element : list) {
            if (joined.length() > 0) {
                joined.append(separator);
            }
            joined.append(mapper.apply(element));
        }
        return joined.toString();
    }
}
