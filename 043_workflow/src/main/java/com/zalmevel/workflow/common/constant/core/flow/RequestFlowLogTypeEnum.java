/*
 * Lists the kinds of flow log a request can write, each pairing a numeric log type with a
 * description set by the constructor.
 */
package com.zalmevel.workflow.common.constant.core.flow;

/**
 * 流程写日志类型枚举，控制日志类型
 */
public enum RequestFlowLogTypeEnum {
    LINK_TIPS(1, "出口提示"),
    ERROR_MESSAGE(2, "流转失败提示信息"),
    FLOW_LOG(3,"流转日志");


    /**
     * 日志类型
     */
    private int flowLogType;

    private String desc;

    private RequestFlowLogTypeEnum(int flowLogType, String desc) {
        this.flowLogType = flowLogType;
        this.desc = desc;
    }
}
