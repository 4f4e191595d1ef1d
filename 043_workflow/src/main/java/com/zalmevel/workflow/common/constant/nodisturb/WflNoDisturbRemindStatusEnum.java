/*
 * Status codes 0 to 3 for a no-disturb reminder: waiting, reminded, failed, or nothing to do, each
 * with a Chinese description.
 */
package com.zalmevel.workflow.common.constant.nodisturb;

public enum WflNoDisturbRemindStatusEnum {

    WAITING(0, "等待处理"),
    SUCCESS(1, "提醒成功"),
    FAILURE(2, "提醒失败"),
    NO_OPS(3, "无需处理");

    /**
     * 状态编码
     */
    private int statusCode;
    /**
     * 状态描述
     */
    private String statusDesc;

    /**
     * Returns the numeric code, which equals the ordinal for all four constants.
     */
    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    WflNoDisturbRemindStatusEnum(int statusCode, String statusDesc) {
        this.statusCode = statusCode;
        this.statusDesc = statusDesc;
    }
}
