/*
 * Maps the three required-input modes to integer codes 0 to 2 and back.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

/**
 * 选填方式
 */
public enum WfpMustInputType {

    ALL_NOT_MUST(0), ALL_MUST(1), SELECT_MUST(2);

    private int code;

    WfpMustInputType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * For example, code 2 gives SELECT_MUST; any unmatched code gives null rather than a default.
     */
    public static WfpMustInputType getMustInputType(int code) {
        for (WfpMustInputType item : WfpMustInputType.values()) {
            if (item.getCode() == code) {
                return item;
            }
        }
        return null;
    }
}
