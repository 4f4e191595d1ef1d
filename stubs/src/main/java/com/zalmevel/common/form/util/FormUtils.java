// Stand-in for the platform form engine's collection helpers; not this product's code.
package com.zalmevel.common.form.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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

    @SafeVarargs
    public static <E> List<E> newArrayList(E... elements) {
        return new ArrayList<>(Arrays.asList(elements));
    }
    /** Maps each element of the list with the mapper; an empty list for null. */
    public static <T> List<T> listObjToList(List<?> list, Class<T> type, Function<Object, T> mapper) {
        List<T> result = new ArrayList<>();
        if (list != null) {
            for (Object element : list) {
                result.add(mapper.apply(element));
            }
        }
        return result;
    }
}
