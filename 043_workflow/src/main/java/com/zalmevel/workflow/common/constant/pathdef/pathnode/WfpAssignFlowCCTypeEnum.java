/*
 * Lists the copy-to settings for an assigned flow (user choice, off, copy with or without
 * submission, and a setting made by the node operator), coded 0 to 4, each with a label id.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

public enum WfpAssignFlowCCTypeEnum {

    USER_SELECT(0, "用户选择", 156630),
    NOT_ENABLE(1, "不启用", 56887),
    SUBMIT(2, "抄送需提交", 96697),
    NOT_SUBMIT(3, "抄送不需提交", 152102),
    NODE_OPERATOR(4, "节点操作者设置", 156629);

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

    WfpAssignFlowCCTypeEnum(int code, String desc, int lableId) {
        this.code = code;
        this.desc = desc;
        this.lableId = lableId;
    }

    /**
     * Matches the argument against code. For example, getType(2) yields SUBMIT and getType(5)
     * yields null.
     */
    public static WfpAssignFlowCCTypeEnum getType(int type) {
        for (WfpAssignFlowCCTypeEnum value : WfpAssignFlowCCTypeEnum.values()) {
            if (value.code == type) {
                return value;
            }
        }
        return null;
    }
}
