/*
 * Lists how the operators of a custom node are chosen: from the node operator settings, a
 * designated person, or the user's own selection. Each mode has a numeric code, a label id and a
 * description, and a stored code resolves back to its mode.
 */
package com.zalmevel.workflow.common.constant.pathdef.custom;

public enum CustomOperatorTypeEnum {
    NODE_OPERATOR_SET(0, 156629, "节点操作者设置"),
    SELECT_PERSON(1, 1026, "指定人员"),
    USER_SELECT(2, 156630, "用户选择"),



    ;

    CustomOperatorTypeEnum(int code, int labelId, String desc) {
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
     * Returns the constant whose code matches. Any other code, such as 7, yields NODE_OPERATOR_SET
     * rather than null.
     */
    public static CustomOperatorTypeEnum getOperatorType(int code) {
        for (CustomOperatorTypeEnum item : CustomOperatorTypeEnum.values()) {
            if (item.getCode() == code) {
                return item;
            }
        }
        return NODE_OPERATOR_SET;
    }
}
