package com.zalmevel.workflow.common.constant.core;

/**
 * Identity a user acts under on a request: own account, a belong-to (subsidiary) account, a
 * part-time job or an agent. Identities are listed in this order.
 */
public enum WfcIdentityTypeEnum {
    /** 本人 */
    NORMAL(0),
    /** 归属人 */
    BELONG_USER(1),
    /** 兼岗 */
    PARTTIME_JOB(2),
    /** 代办者 */
    AGENT(3);

    private final int code;

    WfcIdentityTypeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
