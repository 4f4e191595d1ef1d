// Stand-in for the platform security library's string helper; not this product's code.
package com.zalmevel.teams.security;

public class StringUtils {

    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence value) {
        return !isEmpty(value);
    }
}
