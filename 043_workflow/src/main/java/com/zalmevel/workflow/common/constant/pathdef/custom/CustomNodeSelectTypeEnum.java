/*
 * Says whether a custom setting applies to the current node or to an assigned node. Each choice
 * has a numeric code, a label id and a description, and a stored code resolves to its constant.
 */
package com.zalmevel.workflow.common.constant.pathdef.custom;

/**
 * 自定义节点的选择类型
 */
public enum CustomNodeSelectTypeEnum {

    CURRENT_NODE(0, 91348, "当前节点"),
    ASSIGN_NODE(1, 56326, "指定节点"),
    ;

    CustomNodeSelectTypeEnum(int code, int labelId, String desc) {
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
     * Scans values() and compares codes. Any code other than 0 or 1 falls back to CURRENT_NODE, so
     * the result is never null.
     */
    public static CustomNodeSelectTypeEnum getNodeSelectType(int code) {
        for (CustomNodeSelectTypeEnum item : CustomNodeSelectTypeEnum.values()) {
            if (item.getCode() == code) {
                return item;
            }
        }
        return CURRENT_NODE;
    }

}
