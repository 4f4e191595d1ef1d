/*
 * Static factories that build lists, maps and sets from varargs, plus conversion between a
 * comma-separated string and a set of strings.
 */
package com.zalmevel.allinone.boot.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

public final class CollUtils {
    private static final int TWO = 2;

    public static List newArrayList(Object... params) {
        return new ArrayList() {{
            addAll(Arrays.asList(params));
        }};
    }

    /**
     * Arguments are read as key, value pairs: (a, 1, b, 2) gives {a=1, b=2}; an odd count throws,
     * and a repeated key keeps its last value.
     */
    public static Map newHashMap(Object... params) {
        if (params == null || params.length == 0) {
            return new HashMap<>(16);
        }
        if (params.length % TWO == 1) {
            throw new IllegalArgumentException("parameter length is illegal!");
        }
        Map map = new HashMap(params.length);
        for (int i = 0; i < params.length; i++) {
            // ++i moves i onto the value and the loop's i++ then moves to the next key, so each
            // pass consumes one pair.
            map.put(params[i], params[++i]);
        }
        return map;
    }

    public static Map newTreeMap(Object... params) {
        if (params == null || params.length == 0) {
            // Unlike newHashMap, no arguments give the immutable empty map, so callers cannot add
            // to it.
            return Collections.emptyMap();
        }
        if (params.length % TWO == 1) {
            throw new IllegalArgumentException("parameter length is illegal!");
        }
        Map map = new TreeMap();
        for (int i = 0; i < params.length; i++) {
            map.put(params[i], params[++i]);
        }
        return map;
    }

    public static Set newHashSet(Object... params) {
        if (params == null || params.length == 0) {
            return new HashSet();
        }
        Set set = new HashSet();
        for (Object o : params) {
            set.add(o);
        }
        return set;
    }

    public static Set toSet(final String text) {
        Set set = newHashSet();
        // split drops trailing empty strings but keeps inner ones: "a,,b" gives {a, "", b}, and ""
        // gives a set holding one empty string.
        set.addAll(Arrays.asList(text.split(",")));
        return set;
    }

    public static String toString(Set<String> coll) {
        if (CollectionUtils.isEmpty(coll)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String o : coll) {
            if (StringUtils.isNotBlank(o)) {
                builder.append(o).append(",");
            }
        }
        // Blank entries are skipped, so a set of only blanks gives ""; otherwise the trailing
        // comma is removed, e.g. {a, " ", b} gives a,b in the set's iteration order.
        if (StringUtils.isBlank(builder.toString())) {
            return "";
        }
        return builder.deleteCharAt(builder.length() - 1).toString();
    }
}
