package com.zalmevel.allinone.boot.utils;

import org.springframework.util.AntPathMatcher;

public final class MatcherUtils {

    private final static AntPathMatcher matcher = new AntPathMatcher();

    /**
     * 使用 Spring AntPathMatcher 判断 value 是否匹配 pattern
     * @param value
     * @param pattern
     * @return
     */
    public static boolean match(String value, String pattern) {
        // AntPathMatcher takes the pattern first, so the arguments are swapped. '*' never matches
        // across '/'.
        return matcher.match(pattern, value);
    }
}
