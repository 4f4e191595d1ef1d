package com.zalmevel.workflow.common.constant.core.flow;

/**
 * 特殊操作来源：操作来源(source_userid)不是人员时使用的来源标识。
 * Real users have ids above 0 and the robot has id 0 (RobotUtil.ROBOTER_ID), so the special sources are negative.
 */
public enum SpecialOperatorSourceEnum {

    /**
     * 系统（如接口触发的流程创建）
     */
    SYSTEM(-1L, "系统");

    private final long code;
    private final String desc;

    SpecialOperatorSourceEnum(long code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public long getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
