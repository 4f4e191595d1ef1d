package com.zalmevel.workflow.mark.constant;

/**
 * 预留编号缩写类型: whether an id list is read as departments or as subcompanies.
 */
public enum MarkReserveAbbrConstant {

    DEPT(0, "部门"),

    SUBCOM(1, "分部");

    private final int code;

    private final String desc;

    MarkReserveAbbrConstant(int code, String desc) {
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
