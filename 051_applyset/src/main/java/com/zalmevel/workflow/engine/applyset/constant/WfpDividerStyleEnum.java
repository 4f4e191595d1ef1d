/*
 * Lists five divider line styles, each with an int type from 0 to 4, a style name and a Chinese
 * description that includes a sample of the line.
 */
package com.zalmevel.workflow.engine.applyset.constant;

/**
 * 流程意见分割符
 */
public enum WfpDividerStyleEnum {

    /**
     * Type numbers now equal the declaration order, so inserting a constant in the middle makes
     * type differ from ordinal().
     */
    SOLID(0,"solid","实线:—————————"),
    LONGDASHED(1,"longDashed","长虚线:— — — — — — —"),
    DASHED(2,"dashed","标准虚线:---------------------------"),
    DOTTED(3,"dotted","标准点线:................................."),
    DIFFERDASHED(4,"differDashed","长短不一虚线:— - — - — - — - — -");

    private int type;
    private String name;
    private String desc;
    WfpDividerStyleEnum(int type, String name, String desc){
        this.type=type;
        this.name=name;
        this.desc=desc;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

}
