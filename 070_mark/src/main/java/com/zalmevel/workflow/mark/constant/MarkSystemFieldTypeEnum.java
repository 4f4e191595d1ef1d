/*
 * Fixed set of system fields about the approval initiator, each with an integer code, a long label
 * id and a Chinese description; getDataSrc finds a constant by its code.
 */
package com.zalmevel.workflow.mark.constant;

/**
 * <p>系统字段类型.</p>
 */
public enum MarkSystemFieldTypeEnum {

    APPROVALPERSON(0, 62881, "审批发起人"),
    APPROVALDEPARTMENT(1, 79543, "发起人所属部门"),
    APPROVALSUBDEPARTMENT(2, 1917, "发起人分部"),
    APPROVALSPURIORSUBDEPARTMENT(3, 58787, "发起人上级分部");

    private int value;

    private long labelid;

    private String desc;

    MarkSystemFieldTypeEnum(int value, long labelid, String desc) {
        this.value = value;
        this.labelid = labelid;
        this.desc = desc;
    }

    public int getValue() {
        return value;
    }

    public long getLabelid() {
        return labelid;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Scans every constant for the code; 0 to 3 match, and any other code, e.g. 4, returns null,
     * so callers must check.
     */
    public static MarkSystemFieldTypeEnum getDataSrc(int value) {
        for (MarkSystemFieldTypeEnum dataSrc : values()) {
            if (dataSrc.getValue() == value) {
                return dataSrc;
            }
        }
        return null;
    }
}
