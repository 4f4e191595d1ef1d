// Stand-in for the platform's result codes; not this product's code.
package com.zalmevel.common.base.enumeration.result;

public enum WeaResultCodeEnum {
    SUCCESS(200),
    BAD_REQUEST(400),
    ACCESS_DENIED(403),
    FAIL(500),
    ERROR(500);

    private final int code;

    WeaResultCodeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
