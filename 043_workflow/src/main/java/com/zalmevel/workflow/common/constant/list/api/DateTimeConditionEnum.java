/*
 * Turns a date-range keyword from a list query into one of nine range constants, each carrying an
 * integer code from 0 to 8. handleDateTimeEnum matches the exact upper-case or lower-case constant
 * name, and also accepts "CUSTOM"/"custom" for CUSTOM_DATE. It returns null for anything else.
 */
package com.zalmevel.workflow.common.constant.list.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 功能描述： dateTimeConditon字段枚举
 */

public enum DateTimeConditionEnum {
    /**
     * Each code currently equals the constant's ordinal(), with CUSTOM_DATE at 6 and PRE_MONTH at
     * 7. Reordering the constants would make the two values diverge, and getDateTimeCode returns
     * the explicit code.
     */
    ALL(0),
    TODAY(1),
    CURRENT_WEEK(2) ,
    CURRENT_MONTH(3),
    CURRENT_SEASON(4),
    CURRENT_YEAR(5),
    CUSTOM_DATE(6),
    PRE_MONTH(7),
    PRE_YEAR(8);
    

    //类型
    private int dateTimeCode;

    DateTimeConditionEnum(int dateTimeCode) {
        this.dateTimeCode = dateTimeCode;
    }

    public int getDateTimeCode() {
        return dateTimeCode;
    }

    /**
     * Matching is exact, so "Today" or " today" returns null, and callers must handle a null
     * result.
     */
    public static DateTimeConditionEnum handleDateTimeEnum(String dateTime){
        // The list is rebuilt on every call and holds 20 strings: the 8 other names plus CUSTOM
        // and CUSTOM_DATE, once in upper case and once in lower case. Adding a constant needs an
        // entry both here and in the switch. The contains check keeps a null argument out of the
        // switch, so null returns null instead of throwing.
        List<String> supportDate = new ArrayList<>(Arrays.asList(
                DateTimeConditionEnum.ALL.name(),DateTimeConditionEnum.TODAY.name(),DateTimeConditionEnum.CURRENT_WEEK.name(),
                DateTimeConditionEnum.CURRENT_MONTH.name(),DateTimeConditionEnum.CURRENT_SEASON.name(),DateTimeConditionEnum.CURRENT_YEAR.name(),
                DateTimeConditionEnum.PRE_MONTH.name(),DateTimeConditionEnum.PRE_YEAR.name(),"CUSTOM",
                "CUSTOM_DATE",DateTimeConditionEnum.ALL.name().toLowerCase(),DateTimeConditionEnum.TODAY.name().toLowerCase(),
                DateTimeConditionEnum.CURRENT_WEEK.name().toLowerCase(),DateTimeConditionEnum.CURRENT_MONTH.name().toLowerCase(),DateTimeConditionEnum.CURRENT_SEASON.name().toLowerCase(),
                DateTimeConditionEnum.CURRENT_YEAR.name().toLowerCase(),DateTimeConditionEnum.PRE_MONTH.name().toLowerCase(),DateTimeConditionEnum.PRE_YEAR.name().toLowerCase(),
                "custom","CUSTOM_DATE".toLowerCase()
        ));
        if (supportDate.contains(dateTime)) {
            switch (dateTime){
                case "ALL":
                case "all":
                    return DateTimeConditionEnum.ALL;
                case "TODAY":
                case "today":
                    return DateTimeConditionEnum.TODAY;
                case "CURRENT_WEEK":
                case "current_week":
                    return DateTimeConditionEnum.CURRENT_WEEK;
                case "CURRENT_MONTH":
                case "current_month":
                    return DateTimeConditionEnum.CURRENT_MONTH;
                case "CURRENT_SEASON":
                case "current_season":
                    return DateTimeConditionEnum.CURRENT_SEASON;
                case "CURRENT_YEAR":
                case "current_year":
                    return DateTimeConditionEnum.CURRENT_YEAR;
                case "PRE_MONTH":
                case "pre_month":
                    return DateTimeConditionEnum.PRE_MONTH;
                case "PRE_YEAR":
                case "pre_year":
                    return DateTimeConditionEnum.PRE_YEAR;
                // Four spellings end in CUSTOM_DATE, e.g. "CUSTOM" and "custom_date" both return
                // it.
                case "CUSTOM":
                case "custom":
                case "CUSTOM_DATE":
                case "custom_date":
                    return DateTimeConditionEnum.CUSTOM_DATE;

            }

        }

        // Reached for any string missing from supportDate, including null.
        return null ;
    }
}
