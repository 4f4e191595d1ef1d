package com.zalmevel.workflow.common.constant.list;

/**
 * Where a list row comes from (its ofsType): 0 for this system's own requests (OA), 1 for
 * requests of an integrated outside system (IUT).
 */
public enum WflRequestOfsTypeEnum {
    OA(0),
    IUT(1);

    private final int code;

    WflRequestOfsTypeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
