// Stand-in for the platform's operation log (elog) settings; not this product's code.
package com.zalmevel.common.elog.util;

/** The formats of the operation log's change lines. */
public final class ElogSwitchUtil {

    private ElogSwitchUtil() {
    }

    /** A field given a value: field name, new value. */
    public static String valueChangeNewFormat() {
        return "%s: %s";
    }

    /** A field's value changed: field name, old value, new value. */
    public static String valueChangeFormat() {
        return "%s: %s -> %s";
    }
}
