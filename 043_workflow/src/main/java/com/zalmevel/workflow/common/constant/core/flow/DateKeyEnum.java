/*
 * Catalogues relative date ranges for filtering, each with a string key, a default description and
 * a label id. getDateKeyEnumByKey resolves a key string to its constant, and getEnumBySupervise
 * translates an integer range code into ALL or one of the recent-period constants. The setters
 * alter the shared constants for the whole running JVM.
 */
package com.zalmevel.workflow.common.constant.core.flow;

import java.util.Arrays;

import javax.validation.constraints.NotNull;

public enum DateKeyEnum {

    TODAY("today", "今天",57690),

    YESTERDAY("yesterday", "昨天",205933),

    TOMORROW("tomorrow", "明天",205934),

    THIS_WEEK("thisWeek", "本周",57693),

    LAST_WEEK("lastWeek", "上周",205935),

    NEXT_WEEK("nextWeek", "下周",205936),

    THIS_MONTH("thisMonth", "本月",57691),

    LAST_MONTH("lastMonth", "上月",205937),

    NEXT_MONTH("nextMonth", "下月",205938),
    
    THIS_SEASON("thisSeason", "本季度",205939),
    
    LAST_SEASON("lastSeason", "上季度",205940),
    
    NEXT_SEASON("nextSeason", "下季度",205941),

    FIRST_HALF_YEAR("firstHalfYear", "上半年",205942),

    NEXT_HALF_YEAR("nextHalfYear", "下半年",205943),

    THIS_YEAR("thisYear", "今年",205944),

    LAST_YEAR("lastYear", "去年",205945),

    NEXT_YEAR("nextYear", "明年",205946),

    NEAR_ONE_MONTH("recentMonth", "近一个月",96338),

    NEAR_THREE_MONTH("recentThreeMonth", "近三月",205947),

    NEAR_SIX_MONTH("recentSixMonth", "近六个月",96340),

    NEAR_TWELVE_MONTH("recentYear", "近一年",96341),
    
    NEAR_TWO_YEAR("recentTwoYear", "近两年",105982),

    LAST_YEAR_NEAR_ONE_MONTH("lastYearRecentMonth", "去年近一个月",205948),

    LAST_YEAR_NEAR_THREE_MONTH("lastYearRecentThreeMonth", "去年近三月",205949),

    LAST_YEAR_NEAR_SIX_MONTH("lastYearRecentSixMonth", "去年近六个月",205950),

    LAST_YEAR_NEAR_TWELVE_MONTH("lastYearRecentYear", "去年近一年",205951),

    ALL("all","全部",150759);

    private String dateKey;

    private long keyLabel;

    private String keyDesc;

    /**
     * The description comes before the label id here, unlike the field order, so new constants
     * must follow (key, description, label id).
     */
    DateKeyEnum(String dateKey, String keyDesc, long keyLabel) {
        this.dateKey = dateKey;
        this.keyDesc = keyDesc;
        this.keyLabel = keyLabel;
    }


    /**
     * Streams the constants in declaration order and returns the first whose key equals the
     * argument. Keys are case-sensitive and an unknown key returns null. A null argument throws
     * NullPointerException, because equals is called on it.
     */
    public static DateKeyEnum getDateKeyEnumByKey(@NotNull String dateKey) {
        return Arrays.stream(DateKeyEnum.values()).filter(item -> dateKey.equals(item.getDateKey())).findFirst().orElse(null);
    }

    public String getDateKey() {
        return dateKey;
    }

    public void setDateKey(String dateKey) {
        this.dateKey = dateKey;
    }

    public String getKeyDesc() {
        return keyDesc;
    }

    public void setKeyDesc(String keyDesc) {
        this.keyDesc = keyDesc;
    }

    public long getKeyLabel() {
        return keyLabel;
    }

    public void setKeyLabel(long keyLabel) {
        this.keyLabel = keyLabel;
    }

    /**
     * Maps 0 to ALL and 1 through 5 to the recent one, three, six and twelve month and two-year
     * ranges. Any other value, such as -1 or 6, falls back to NEAR_ONE_MONTH, the same as 1.
     */
    public static DateKeyEnum getEnumBySupervise(int key) {
        switch (key) {
            case 0:
                return DateKeyEnum.ALL;
            case 1:
                return DateKeyEnum.NEAR_ONE_MONTH;
            case 2:
                return DateKeyEnum.NEAR_THREE_MONTH;
            case 3:
                return DateKeyEnum.NEAR_SIX_MONTH;
            case 4:
                return DateKeyEnum.NEAR_TWELVE_MONTH;
            case 5:
                return DateKeyEnum.NEAR_TWO_YEAR;
            default:
                return DateKeyEnum.NEAR_ONE_MONTH;
        }
    }
}
