/*
 * Lists the modules a reminder can belong to, with an int code and a description. getModule maps a
 * code back to its constant.
 */
package com.zalmevel.workflow.common.constant.pathdef;

/**
 * 提醒所属模块
 */
public enum  WfpNoteMudle {
    HRM(0, "人力模块"),
    CRM(1, "crm模块"),
    ODOC(2, "公文模块");

    private int code;
    private String desc;

    WfpNoteMudle(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Compares codes in declaration order. For example, 2 gives ODOC; an unmatched code gives
     * null.
     */
    public static WfpNoteMudle getModule(int type) {
        for (WfpNoteMudle moduleType : WfpNoteMudle.values()) {
            if (moduleType.getCode() == type) {
                return moduleType;
            }
        }
        return null;
    }
}
