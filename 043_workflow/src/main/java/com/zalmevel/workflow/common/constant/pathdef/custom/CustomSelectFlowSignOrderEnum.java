/*
 * Lists the approval modes for a selected flow: node operator settings, countersign,
 * non-countersign, one by one in turn, parallel split, or user selection. Each mode has a numeric
 * code, a label id and a description, and a stored code maps to its constant.
 */
package com.zalmevel.workflow.common.constant.pathdef.custom;

public enum CustomSelectFlowSignOrderEnum {
    NODE_OPERATOR_SET(0,156629,  "节点操作者设置"),
    SIGN(1, 57995, "会签"),
    NO_SIGN(2, 57996, "非会签"),
    IN_TURN(3, 58919, "依次逐个处理"),
    PARALLEL_SHUNT(4, 91706, "并行分流"),
    USER_SELECT(5, 156630, "用户选择"),



    ;

    CustomSelectFlowSignOrderEnum(int code,int labelId, String desc) {
        this.code = code;
        this.labelId = labelId;
        this.desc = desc;
    }

    private int code;
    private int labelId;
    private String desc;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    /**
     * These codes run 0 to 5 and do not line up with CustomSignOrderEnum, where 0 means SIGN. An
     * unmatched code here gives NODE_OPERATOR_SET.
     */
    public static CustomSelectFlowSignOrderEnum getSignOrder(int code) {
        for (CustomSelectFlowSignOrderEnum item : CustomSelectFlowSignOrderEnum.values()) {
            if (item.getCode() == code) {
                return item;
            }
        }
        return NODE_OPERATOR_SET;
    }

}
