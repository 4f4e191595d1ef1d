/*
 * Marks whether an operator belongs to the added-review group (code 1) or the removed-review group
 * (code 2), each with a label id and Chinese text.
 */
package com.zalmevel.workflow.common.constant.pathdef.path.addminus;

/**
 * 人员归属类型：加审或者减审
 */
public enum WfpAddMinusOperatorBelongType {
    ADD_OPERATOR(1, 106837, "加审"),
    MINUS_OPERATOR(2, 140016, "减审");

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

    WfpAddMinusOperatorBelongType(int code, int labelId, String desc) {
        this.code = code;
        this.labelId = labelId;
        this.desc = desc;
    }

    public static WfpAddMinusOperatorBelongType getBelongType(int code) {
        for (WfpAddMinusOperatorBelongType value : WfpAddMinusOperatorBelongType.values()) {
            if (value.getCode() == code) {
                return value;
            }
        }
        // Any code other than 1 or 2, including 0, yields null, so callers must check the result
        // before using it.
        return null;
    }
}
