/*
 * Maps each take-back kind to an int code, a name and an ettype string, and turns an ettype string
 * back into its int code.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

/**
 * 收回类型枚举
 *
 */
public enum WfpTakeBackType {
    READ(0, "read","read"),
    UN_READ(1, "un_read","unRead");

    private int code;
    private String name;
    private String ettype;

    WfpTakeBackType(int code, String name, String ettype) {
        this.code = code;
        this.name = name;
        this.ettype = ettype;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getEttype() {
        return ettype;
    }

    /**
     * Instance method that still scans every constant, so any constant gives the same answer. A
     * null or unmatched ettype returns 0, which is also READ's code: "unRead" gives 1, while
     * "read", "xyz" and null all give 0.
     */
    public int convertEtType(String ettype) {
        for (WfpTakeBackType item : values()) {
            if (item.getEttype().equals(ettype)) {
                return item.getCode();
            }
        }
        return 0;
    }
}
