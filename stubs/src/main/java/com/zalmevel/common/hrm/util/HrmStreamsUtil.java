// Stand-in for the platform HR service's stream helpers; not this product's code.
package com.zalmevel.common.hrm.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

public final class HrmStreamsUtil {
    private HrmStreamsUtil() {
    }

    /** The non-null values the getter gives for the elements, each once, in order; a null list gives an empty one. */
    public static <T, R> List<R> listToNonAndDictinct(Collection<T> list, Function<T, R> getter) {
        if (list == null) {
            return new ArrayList<>();
        }
        return list.stream().filter(Objects::nonNull).map(getter).filter(Objects::nonNull).distinct().collect(Collectors.toList());
    }
}
