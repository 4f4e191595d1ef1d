// Stand-in for the platform's security checks; not this product's code.
package com.zalmevel.common.security.util;

import java.util.regex.Pattern;

public class SecurityUtil {

    private static final Pattern SQL_INJECTION = Pattern.compile(
            "(;|--|/\\*|\\*/|'|\"|\\b(union|select|insert|update|delete|drop|truncate|alter|exec|execute|sleep)\\b)",
            Pattern.CASE_INSENSITIVE);

    /** Throws when the text holds statement separators, comments, quotes or SQL keywords. */
    /** Escapes a value for a quoted SQL literal: each single quote doubled. */
    public static String ecodeForSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public static void sqlCheck(String sql) {
        if (sql != null && SQL_INJECTION.matcher(sql).find()) {
            throw new IllegalArgumentException("sql check failed: " + sql);
        }
    }
}
