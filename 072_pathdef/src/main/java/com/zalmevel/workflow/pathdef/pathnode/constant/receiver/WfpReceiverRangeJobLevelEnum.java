/*
 * Maps receiver job range codes 0, 1 and 2 to constants that carry a Chinese description and a
 * label id, and maps them back through getLevel.
 */
package com.zalmevel.workflow.pathdef.pathnode.constant.receiver;

/**
 * 接收者岗位范围等级枚举类
 *
 */
public enum WfpReceiverRangeJobLevelEnum {
    PARENT(0,"总部",65222),
    DEPT(1,"指定部门",65259),
    SUB_DEPT(2,"指定分部",65260);
    /**
     * 范围等级，0：总部，1：指定部门，2：指定分部
     */
    private int code;
    private String desc;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public int getLableId() {
        return lableId;
    }

    /**
     * Declared after the getters, but the constructor still sets it, just as it sets code and
     * desc.
     */
    private int lableId;

    WfpReceiverRangeJobLevelEnum(int code, String desc,int lableId) {
        this.code = code;
        this.desc = desc;
        this.lableId = lableId;
    }

    /**
     * Returns the matching constant, or null for any other code, such as -1.
     */
    public static WfpReceiverRangeJobLevelEnum getLevel(int code) {
        for (WfpReceiverRangeJobLevelEnum value : WfpReceiverRangeJobLevelEnum.values()) {
            if (value.getCode() == code) {
                return value;
            }
        }
        return null;
    }
}
