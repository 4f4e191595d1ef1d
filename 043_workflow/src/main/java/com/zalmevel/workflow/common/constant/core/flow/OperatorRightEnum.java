package com.zalmevel.workflow.common.constant.core.flow;

/**
 * Right of the current operator to add or remove approvers on a request.
 */
public enum OperatorRightEnum {
    NO_RIGHT("无权限"),
    TO_DO_RIGHT("待办权限"),
    DONE_RIGHT("已办权限");

    private final String desc;

    OperatorRightEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
