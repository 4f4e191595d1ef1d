/*
 * Names the two ways an assigned to-do can end, ending on submit or by the user's choice. Each has
 * a code, a description and a label id, with a lookup by code.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode.assignflow;

public enum WfpAssignEndTodoTypeEnum {
    /**
     * 结束待办方式枚举
     */
    SUBMIT_END(0, "提交结束待办", 156643),
    USER_SELECT(1, "用户选择", 156630);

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

    WfpAssignEndTodoTypeEnum(int code, String desc, int lableId) {
        this.code = code;
        this.desc = desc;
        this.lableId = lableId;
    }

    /**
     * Codes here start at 0, unlike the back and enable condition enums beside it. So 0 gives
     * SUBMIT_END, 1 gives USER_SELECT, and anything else gives null.
     */
    public static WfpAssignEndTodoTypeEnum getType(int type) {
        for (WfpAssignEndTodoTypeEnum value : values()) {
            if (value.code == type) {
                return value;
            }
        }
        return null;
    }
}
