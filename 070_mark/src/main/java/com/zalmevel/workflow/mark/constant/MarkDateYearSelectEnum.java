package com.zalmevel.workflow.mark.constant;

/**
 * 日期年份格式 (a date field's markExtend): four digits (e.g. 2024) or the last two digits (24).
 */
public enum MarkDateYearSelectEnum {

    FULL(0, "四位"),

    HALF(1, "两位");

    private final int type;

    private final String desc;

    MarkDateYearSelectEnum(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }
}
