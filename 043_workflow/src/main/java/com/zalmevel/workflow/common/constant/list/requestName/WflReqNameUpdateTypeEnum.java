/*
 * Maps each title-update mode to the lowercase code returned by getTypeName: "normal", "now" or
 * "timer", set once when each constant is built.
 */
package com.zalmevel.workflow.common.constant.list.requestName;

/**
 * 流程标题更新类型枚举
 */
public enum WflReqNameUpdateTypeEnum {
    /**
     * 普通更新
     */
    NORMAL("normal"),
    /**
     * 立即更新
     */
    NOW("now"),
    /**
     * 定时更新
     */
    TIMER("timer");


    /**
     * 类型：normal-普通更新；now-立即执行；timer-定时执行
     */
    private String typeName;

    WflReqNameUpdateTypeEnum(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }
}
