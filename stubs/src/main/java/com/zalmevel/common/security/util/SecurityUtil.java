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

    /**
     * Escapes a text for HTML: &amp; &lt; &gt; &quot; and &#x27;. The flag is taken as the
     * callers pass it and changes nothing here.
     */
    public static String encodeForHtml(String value, boolean flag) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#x27;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public static void sqlCheck(String sql) {
        if (sql != null && SQL_INJECTION.matcher(sql).find()) {
            throw new IllegalArgumentException("sql check failed: " + sql);
        }
    }

    /** Escapes a text for HTML, as {@link #encodeForHtml(String, boolean)}. */
    public static String encodeForHtml(String value) {
        return encodeForHtml(value, false);
    }
}
