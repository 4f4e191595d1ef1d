/*
 * Enumerates which operators an add or minus signature targets, coded 0 to 3, each with a label id
 * and Chinese text. The targets are the previous node, the current node's pending or finished
 * operators, or the operators of an assigned node.
 */
package com.zalmevel.workflow.common.constant.pathdef.path.addminus;

/**
 * 加减签操作者类型
 */
public enum WfpAddMinusOperatorType {
    PRE_NODE(0, 140072, "上一节点操作者"),
    CURRENT_NODE_NO_DO(1, 140073, "当前节点未操作者"),
    CURRENT_NODE_DO(2, 140074, "当前节点已操作者"),
    ASSIGN_NODE(3, 140075, "指定节点操作者");

    private int code;
    private int labelId;
    private String desc;

    public int getCode() {
        return code;
    }

    public int getLabelId() {
        return labelId;
    }

    public String getDesc() {
        return desc;
    }

    WfpAddMinusOperatorType(int code, int labelId, String desc) {
        this.code = code;
        this.labelId = labelId;
        this.desc = desc;
    }

    /**
     * Linear scan over values(); a code outside 0 to 3 returns null.
     */
    public static WfpAddMinusOperatorType getType(int code) {
        for (WfpAddMinusOperatorType value : WfpAddMinusOperatorType.values()) {
            if (value.getCode() == code) {
                return value;
            }
        }
        return null;
    }
}
