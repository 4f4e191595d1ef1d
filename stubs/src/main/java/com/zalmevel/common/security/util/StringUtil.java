// Stand-in for the platform's security string util; not this product's code.
package com.zalmevel.common.security.util;

import java.util.regex.Pattern;

public final class StringUtil {

    private StringUtil() {
    }

    /** Removes every match of the regular expression (case-insensitive) from the text. */
    public static String replace(String text, String regex) {
        if (text == null || regex == null) {
            return text;
        }
        return Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(text).replaceAll("");
    }
}
