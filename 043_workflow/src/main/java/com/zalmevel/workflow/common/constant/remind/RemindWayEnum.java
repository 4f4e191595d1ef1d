/*
 * Lists the three reminder delivery channels, each with an int code, a lowercase name and a
 * display description. A channel is resolved from either key by scanning values(), and an
 * unmatched key yields null.
 */
package com.zalmevel.workflow.common.constant.remind;

import java.util.Arrays;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang.StringUtils;

public enum RemindWayEnum {

    IM(1,"im","iM"),

    SMS(2,"sms","短信"),

    EMAIL(3,"email","邮件");

    private int wayCode;

    private String wayName;

    private String wayDesc;

    RemindWayEnum(int wayCode,String wayName,String wayDesc) {
        this.wayCode=wayCode;
        this.wayName=wayName;
        this.wayDesc=wayDesc;
    }

    public int getWayCode() {
        return wayCode;
    }

    public String getWayName() {
        return wayName;
    }

    public String getWayDesc() {
        return wayDesc;
    }

    public static RemindWayEnum getRemindWayEnumByCode(@NotNull int wayCode) {
        // Codes outside 1 to 3 return null.
        return Arrays.stream(values()).filter(item -> item.getWayCode() == wayCode).findFirst().orElse(null);
    }

    public static RemindWayEnum getRemindWayEnumByName(@NotNull String wayName) {
        // StringUtils.equals is null-safe and case-sensitive, so null or "SMS" return null while
        // "sms" gives SMS.
        return Arrays.stream(values()).filter(item -> StringUtils.equals(item.getWayName(), wayName)).findFirst().orElse(null);
    }
}
