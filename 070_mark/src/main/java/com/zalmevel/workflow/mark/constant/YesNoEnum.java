package com.zalmevel.workflow.mark.constant;

/**
 * 是/否: the int flags of the mark tables (mainCode, subComType ...) use 1 for yes and 0 for no.
 */
public enum YesNoEnum {

    NO(0, "否"),

    YES(1, "是");

    private final int code;

    private final String desc;

    YesNoEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
