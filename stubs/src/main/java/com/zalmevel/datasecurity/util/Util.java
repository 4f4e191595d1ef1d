// Stand-in for the data security module's value util; not this product's code.
package com.zalmevel.datasecurity.util;

public final class Util {

    private Util() {
    }

    /** The value as a long: numbers and numeric text; -1 for anything else. */
    public static long getLongValue(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return -1L;
        }
    }
}
