/*
 * Records the progress of an asynchronous submission: in execution (1), succeeded (2) or failed
 * (3).
 */
package com.zalmevel.workflow.common.constant.core.flow;

public enum RequestAsyncSubmitStatusEnum {
    IN_EXECUTION(1, "执行中"),
    SUCCESS(2, "异步提交成功"),
    FAIL(3, "异步提交失败");

    private int code;
    private String desc;

    RequestAsyncSubmitStatusEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * Codes start at 1, so 0 yields null, as does any code above 3.
     */
    public static RequestAsyncSubmitStatusEnum getAsyncStatusEnum(int code){
        for (RequestAsyncSubmitStatusEnum item : RequestAsyncSubmitStatusEnum.values()) {
            if(item.code == code){
                return item;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }
}
