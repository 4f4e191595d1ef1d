// Stand-in for the platform form engine's code tool; not this product's code.
package com.zalmevel.common.form.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

public class FormCodeTool {

    /** The ids the function gives for the items, as strings (null items and null ids left out). */
    public static <T> List<String> listToIdString(List<T> list, Function<T, ?> idGetter) {
        List<String> ids = new ArrayList<>();
        if (list == null) {
            return ids;
        }
        for (T item : list) {
            Object id = item == null ? null : idGetter.apply(item);
            if (id != null) {
                ids.add(Objects.toString(id));
            }
        }
        return ids;
    }
}
