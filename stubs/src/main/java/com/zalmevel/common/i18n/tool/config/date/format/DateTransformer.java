// Stand-in for the platform's i18n date transformer; not this product's code.
package com.zalmevel.common.i18n.tool.config.date.format;

/**
 * Date text conversion between the user's time zone and the server's. No per-user zone is kept
 * here, so both are the server zone and the text comes back as given.
 */
public final class DateTransformer {
    private DateTransformer() {
    }

    public static String getDateStringByLocaleZone(String dateTime) {
        return dateTime;
    }

    /** Server-zone date text in the user's zone; with one zone it is the text as given. */
    public static String transforDateFromString(String dateTime) {
        return dateTime;
    }

    /** The date-time as shown in the user's zone (the server's zone here, so unchanged). */
    public static String getDisplayDateByLocaleZone(String dateTime) {
        return dateTime;
    }
}
