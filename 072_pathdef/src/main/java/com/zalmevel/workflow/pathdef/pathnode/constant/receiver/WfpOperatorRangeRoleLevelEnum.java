/*
 * Defines three operator range levels, each with an int code, a Chinese description and a label
 * id. getLevel turns a stored code back into its constant.
 */
package com.zalmevel.workflow.pathdef.pathnode.constant.receiver;

/**
 * 操作者范围等级枚举类
 *
 */
public enum WfpOperatorRangeRoleLevelEnum {
    PARENT(0,"总部",65222),
    DEPT(1,"部门",58719),
    SUB_DEPT(2,"分部",58721);
    /**
     * 范围等级，0：总部，1：部门，2：分部
     */
    private int code;
    private String desc;
    private int lableId;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public int getLableId() {
        return lableId;
    }

    WfpOperatorRangeRoleLevelEnum(int code, String desc,int lableId) {
        this.code = code;
        this.desc = desc;
        this.lableId = lableId;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose code matches. Any
     * code outside 0 to 2 gives null, so getLevel(3) is null and callers must check before use.
     */
    public static WfpOperatorRangeRoleLevelEnum getLevel(int code) {
        for (WfpOperatorRangeRoleLevelEnum value : WfpOperatorRangeRoleLevelEnum.values()) {
            if (value.getCode() == code) {
                return value;
            }
        }
        return null;
    }
}
