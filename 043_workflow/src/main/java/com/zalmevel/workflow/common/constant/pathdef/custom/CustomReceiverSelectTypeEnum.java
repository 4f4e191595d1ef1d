/*
 * Lists how the receivers of a custom node are chosen: designated persons or user selection. Each
 * mode has a numeric code, a label id and a description, and a stored code maps to its constant.
 */
package com.zalmevel.workflow.common.constant.pathdef.custom;

public enum CustomReceiverSelectTypeEnum {
    ASSIGN_RECEIVER(0, 1060, "指定人员"),
    USER_SELECT_RECEIVER(1, 156630, "用户选择"),



    ;

    CustomReceiverSelectTypeEnum(int code, int labelId, String desc) {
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
     * An unmatched code defaults to USER_SELECT_RECEIVER (code 1), not to the first constant. For
     * example, -1 resolves to user selection.
     */
    public static CustomReceiverSelectTypeEnum getReceiverSelectType(int code) {
        for (CustomReceiverSelectTypeEnum item : CustomReceiverSelectTypeEnum.values()) {
            if (item.getCode() == code) {
                return item;
            }
        }
        return USER_SELECT_RECEIVER;
    }
}
