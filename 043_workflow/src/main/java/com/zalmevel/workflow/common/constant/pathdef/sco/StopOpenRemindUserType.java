/*
 * Remind-user kinds for stop and open operations, each as a code, description and labelId.
 * getScoRemindUserType in ScoRemindUserType reads a code into this enum and maps each constant by
 * name to its ScoRemindUserType twin. A new constant here also needs a case in that switch, or the
 * conversion returns null.
 */
package com.zalmevel.workflow.common.constant.pathdef.sco;

public enum  StopOpenRemindUserType {
    CREATOR(0, "发起人", 1914),
    /**
     * Codes 0 to 6 here equal the codes of the ScoRemindUserType constants with the same names.
     */
    STOPPER(1, "暂停人", 303206),
    CURRENT_NODE_TO_DO_OPERATOR(2, "当前节点未操作者", 140073),
    CURRENT_NODE_DONE_OPERATOR(3, "当前节点已操作者", 140074),
    ASSIGN_NODE_OPERATOR(4, "指定节点操作者", 140075),
    ALL_NODE_OPERATOR(5, "所有节点操作者", 303209),
    ALL_OPERATOR(6, "所有参与人", 303210);

    private int code;
    private String desc;
    private int labelId;

    StopOpenRemindUserType(int code, String desc, int labelId) {
        this.code = code;
        this.desc = desc;
        this.labelId = labelId;
    }

    /**
     * Returns null for codes outside 0 to 6, and getScoRemindUserType passes that null on.
     */
    public static StopOpenRemindUserType getByCode(int code) {
        for (StopOpenRemindUserType value : StopOpenRemindUserType.values()) {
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
