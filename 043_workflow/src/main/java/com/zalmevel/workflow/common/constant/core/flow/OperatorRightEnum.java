package com.zalmevel.workflow.common.constant.core.flow;

/**
 * Right of the current operator to add or remove approvers on a request: none, as a to-do
 * operator, or as an operator who has already handled it. code is sent to the page as the
 * operate type.
 */
public enum OperatorRightEnum {
    NO_RIGHT(0, "无权限"),
    TO_DO_RIGHT(1, "待办权限"),
    DONE_RIGHT(2, "已办权限");

    private final int code;
    private final String desc;

    OperatorRightEnum(int code, String desc) {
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
