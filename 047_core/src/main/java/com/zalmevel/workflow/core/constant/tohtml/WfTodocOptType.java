package com.zalmevel.workflow.core.constant.tohtml;

/**
 * How a request was saved to a document: MANUAL when a user starts it (the automatic node action passes 0).
 */
public enum WfTodocOptType {
    MANUAL(1);

    private final int code;

    WfTodocOptType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
