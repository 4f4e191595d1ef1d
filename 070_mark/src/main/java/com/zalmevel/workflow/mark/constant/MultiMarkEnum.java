package com.zalmevel.workflow.mark.constant;

/**
 * 是否对接多套编号 (isMultimark of the mark set): one numbering rule or several.
 */
public enum MultiMarkEnum {

    SINGLE(0, 161934, "单套编号"),

    MULTI(1, 161935, "多套编号");

    private final int type;

    private final int labelid;

    private final String name;

    MultiMarkEnum(int type, int labelid, String name) {
        this.type = type;
        this.labelid = labelid;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public int getLabelid() {
        return labelid;
    }

    public String getName() {
        return name;
    }
}
