/*
 * Maps each request delete action to a numeric code, a separate numeric label and a description,
 * and turns a stored code back into its constant.
 */
package com.zalmevel.workflow.common.constant.core.flow;

/**
 * 请求删除类型枚举
 */
public enum RequestDeleteTypeEnum {
    LOGIC_DELETE(0, 67348, "删除到回收站"), COMPLETE_DELETE(1, 53465, "删除"),
    RECOVER(2, 57884, "还原"),
    WORKFLOW_DELETE(3, 74273, "删除审批表时同时删除的流程");

    private int code;
    private int label;

    private String desc;

    /**
     * Scans values() comparing codes, so an unmatched code such as 4 returns null, which callers
     * must check.
     */
    public static RequestDeleteTypeEnum getRequestDeleteTypeEnum(int code) {
        for (RequestDeleteTypeEnum value : values()) {
            if (value.getCode() == code) {
                return value;
            }
        }
        return null;
    }


    private RequestDeleteTypeEnum(int code, int label, String desc) {
        this.code = code;
        this.label = label;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    /**
     * Each constant is one shared instance, so changing its code alters later lookups everywhere.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }
}
