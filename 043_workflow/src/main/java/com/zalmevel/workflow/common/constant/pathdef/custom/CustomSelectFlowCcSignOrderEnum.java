/*
 * Lists the carbon-copy handling choices for a selected flow: node operator settings, copy that
 * needs submission, copy without submission, disabled, or user selection. Each choice has a
 * numeric code, a label id and a description, and a stored code maps back to its choice.
 */
package com.zalmevel.workflow.common.constant.pathdef.custom;

public enum CustomSelectFlowCcSignOrderEnum {
    NODE_OPERATOR_SET(0,156629,  "节点操作者设置"),
    SUBMIT(1, 96697, "抄送需提交"),
    NOT_SUBMIT(2, 152102, "抄送不需提交"),
    UN_USE(3, 56887, "不启用"),
    USER_SELECT(4, 156630, "用户选择"),



    ;

    CustomSelectFlowCcSignOrderEnum(int code,int labelId, String desc) {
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
     * Returns the constant with the given code. Codes outside 0 to 4 default to NODE_OPERATOR_SET,
     * so the result is never null.
     */
    public static CustomSelectFlowCcSignOrderEnum getSignOrder(int code) {
        for (CustomSelectFlowCcSignOrderEnum item : CustomSelectFlowCcSignOrderEnum.values()) {
            if (item.getCode() == code) {
                return item;
            }
        }
        return NODE_OPERATOR_SET;
    }

}
