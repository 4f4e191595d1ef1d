/*
 * Names the kinds of asynchronous request work, each with a numeric code and description: batch
 * submit (1), single submit (2), and automatic approval or pass-through (3).
 */
package com.zalmevel.workflow.common.constant.core.flow;

public enum RequestAsyncTypeEnum {
    BATCH(1, "批量提交"),
    SINGLE(2, "单个提交"),
    AUTO_APPROVE(3, "自动批准、穿透");

    private int code;
    private String desc;

    RequestAsyncTypeEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }
}
