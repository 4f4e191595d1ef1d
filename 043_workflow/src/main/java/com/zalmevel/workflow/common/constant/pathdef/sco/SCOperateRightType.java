/*
 * Maps the user kinds for this operation right to codes 1 to 3, with descriptions and labelIds;
 * getByCode reverses the mapping.
 */
package com.zalmevel.workflow.common.constant.pathdef.sco;

public enum SCOperateRightType {
    CREATOR(1, "发起人", 1914),
    /**
     * The current-node operator constants sit at 2 and 3 here, one lower than in
     * OpenOperateRightType and RegainOperateRightType.
     */
    CURRENT_NODE_TO_DO_OPERATOR(2, "当前节点未操作者", 140073),
    CURRENT_NODE_DONE_OPERATOR(3, "当前节点已操作者", 140074);

    private int code;
    private String desc;
    private int labelId;

    SCOperateRightType(int code, String desc, int labelId) {
        this.code = code;
        this.desc = desc;
        this.labelId = labelId;
    }

    /**
     * Returns null for any code other than 1 to 3.
     */
    public static SCOperateRightType getByCode(int code) {
        for (SCOperateRightType value : SCOperateRightType.values()) {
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
