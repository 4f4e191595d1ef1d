/*
 * Lists the return (reject) modes for a node's action buttons, each with an integer code, an
 * internal name and an ettype string.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

/**
 * 节点设置-操作按钮-退回配置
 *
 */
public enum WfpRejectType {
    /**
     * 自由退回
     */
    FREE(0, "free_reject", "freeReject"),

    /**
     * 按步
     */
    BY_STEP(1, "by_step_reject", "stepByStepReject"),
    /**
     * 范围退回
     */
    RANGE(2, "range_reject", "scopeReject"),
    BY_LINK(3, "by_link_reject", ""),

    BY_SENDER(4, "by_sender_reject", "");

    private int code;
    private String name;
    private String ettype;

    WfpRejectType(int code, String name, String ettype) {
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
     * Compares each constant's ettype with equals. An unknown or null ettype returns 0, which is
     * FREE's code, so misses cannot be told apart from FREE.
     */
    public int convertEtType(String ettype) {
        for (WfpRejectType item : values()) {
            if (item.getEttype().equals(ettype)) {
                return item.getCode();
            }
        }
        return 0;
    }

    /**
     * Codes 0 to 4 match a constant; any other code returns null.
     */
    public static WfpRejectType getRejectType(int code) {
        for (WfpRejectType item : values()) {
            if (item.getCode() == code) {
                return item;
            }
        }
        return null;
    }
}
