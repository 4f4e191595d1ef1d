/*
 * Remind-user kinds for revoke and regain operations, each as a code, description and labelId.
 * ScoRemindUserType.getScoRemindUserType reads a code into this enum and converts each constant by
 * name to a ScoRemindUserType constant.
 */
package com.zalmevel.workflow.common.constant.pathdef.sco;

public enum RevokeRegainRemindUserType {
    CREATOR(0, "发起人", 1914),
    /**
     * Code 1 here becomes ScoRemindUserType.REVOKER, whose own code is 7, so the conversion must
     * go by constant and not by code.
     */
    REVOKER(1, "撤销人", 312895),
    CURRENT_NODE_TO_DO_OPERATOR(2, "当前节点未操作者", 140073),
    CURRENT_NODE_DONE_OPERATOR(3, "当前节点已操作者", 140074),
    ASSIGN_NODE_OPERATOR(4, "指定节点操作者", 140075),
    ALL_NODE_OPERATOR(5, "所有节点操作者", 303209),
    ALL_OPERATOR(6, "所有参与人", 303210);

    private int code;
    private String desc;
    private int labelId;

    RevokeRegainRemindUserType(int code, String desc, int labelId) {
        this.code = code;
        this.desc = desc;
        this.labelId = labelId;
    }

    /**
     * Returns null for codes outside 0 to 6, and getScoRemindUserType passes that null on.
     */
    public static RevokeRegainRemindUserType getByCode(int code) {
        for (RevokeRegainRemindUserType value : RevokeRegainRemindUserType.values()) {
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
