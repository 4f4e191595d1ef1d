/*
 * Gives the current thread's timezone, or null when no BasicCommonInfo is set for it.
 */
package com.zalmevel.common.cas.context;

public class TimezoneContext {

    public static String getTimezone() {
        if (BasicCommonContext.getBasicCommonInfo() == null) {
            return null;
        }
        return BasicCommonContext.getBasicCommonInfo().getTimezone();
    }
}
