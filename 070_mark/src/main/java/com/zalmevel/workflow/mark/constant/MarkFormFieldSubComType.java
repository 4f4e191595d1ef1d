/*
 * Offers two choices, value 0 and value 1, each with a label id and description; getDataSrc turns
 * a stored int back into its constant.
 */
package com.zalmevel.workflow.mark.constant;

public enum MarkFormFieldSubComType {

    CURRENTSUBCOM(0,65219,"本分部"),

    TOPSUBCOM(1,58758,"上级分部");

    private int value;

    private long labelid;

    private String desc;

    MarkFormFieldSubComType(int value, long labelid, String desc) {
        this.value = value;
        this.labelid = labelid;
        this.desc = desc;
    }

    public int getValue() {
        return value;
    }

    public long getLabelid() {
        return labelid;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Scans both constants in order and returns the first with an equal value; any value other
     * than 0 or 1, for example 2 or -1, yields null, which callers must check.
     */
    public static MarkFormFieldSubComType getDataSrc(int value) {
        for (MarkFormFieldSubComType dataSrc : MarkFormFieldSubComType.values()) {
            if (dataSrc.getValue() == value) {
                return dataSrc;
            }
        }
        return null;
    }
}
