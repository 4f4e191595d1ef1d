// Stand-in for the platform's named date ranges; not this product's code.
package com.zalmevel.common.i18n.tool.config.date.format;

public enum DateRangeConstant {
    ALL,
    TODAY,
    YESTERDAY,
    TOMORROW,
    THISWEEK,
    LASTWEEK,
    NEXTWEEK,
    THISMONTH,
    LASTMONTH,
    NEXTMONTH,
    THISQUARTER,
    LASTQUARTER,
    NEXTQUARTER,
    THISYEAR,
    LASTYEAR,
    NEXTYEAR,
    FIRSTHALFYEAR,
    SECONDHALFYEAR,
    NEAR_ONE_MONTH,
    NEAR_THREE_MONTH,
    NEAR_SIX_MONTH,
    NEAR_TWELVE_MONTH,
    NEAR_TWO_YEAR;
}
