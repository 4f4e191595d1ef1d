/*
 * Maps the user kinds for an open-operation right to int codes, descriptions and labelIds, and
 * getByCode turns a stored code back into its constant.
 */
package com.zalmevel.workflow.common.constant.pathdef.sco;

public enum OpenOperateRightType {
    /**
     * Codes here start at 1, while the remind-user enums start at 0. The same role therefore has
     * different codes across enums: STOPPER is 2 here but 1 in StopOpenRemindUserType.
     */
    CREATOR(1, "发起人", 1914),
    STOPPER(2, "暂停人", 303206),
    CURRENT_NODE_TO_DO_OPERATOR(3, "当前节点未操作者", 140073),
    CURRENT_NODE_DONE_OPERATOR(4, "当前节点已操作者", 140074);

    private int code;
    private String desc;
    private int labelId;

    OpenOperateRightType(int code, String desc, int labelId) {
        this.code = code;
        this.desc = desc;
        this.labelId = labelId;
    }

    /**
     * Scans values() in order and returns null for any code other than 1 to 4.
     */
    public static OpenOperateRightType getByCode(int code){
        for (OpenOperateRightType value : OpenOperateRightType.values()) {
            if (value.getCode() == code) {
                return value;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public int getLabelId() {
        return labelId;
    }
}
