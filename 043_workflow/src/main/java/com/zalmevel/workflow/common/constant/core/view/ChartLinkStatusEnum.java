/*
 * Maps the integer states of a flow chart line, from 1 (not passed) to 7 (withdraw), to enum
 * constants; getStatusEnum turns a stored number back into its constant.
 */
package com.zalmevel.workflow.common.constant.core.view;

/**
 * 线节点状态
 */

public enum ChartLinkStatusEnum {
    /**
     * 未经过
     */
    NOT_PASSED(1, "未经过"),
    /**
     * 经过
     */
    PASSED(2, "经过"),
    /**
     * 退回
     */
    REJECT(3, "退回"),
    /**
     * 自由流转
     */
    CUSTOM_FLOW(4, "自由流转"),
    /**
     * 提交至指定节点
     */
    SUBMIT_TO_NODE(5, "提交至指定节点"),
    /**
     * 流程干预
     */
    INTERVENTION(6, "流程干预"),
    /**
     * 流程撤回
     */
    WITHDRAW(7, "流程撤回"),
    ;
    /**
     * code
     */
    private int status;
    /**
     * desc
     */
    private String desc;

    ChartLinkStatusEnum(int status, String desc) {
        this.status = status;
        this.desc = desc;
    }

    /**
     * 获取线状态
     *
     * @param status 状态
     * @return 枚举
     */
    public static ChartLinkStatusEnum getStatusEnum(int status) {
        // The scan runs in declaration order, and because codes are unique at most one constant
        // can match.
        for (ChartLinkStatusEnum chartLinkStatusEnum : ChartLinkStatusEnum.values()) {
            if (status == chartLinkStatusEnum.status) {
                return chartLinkStatusEnum;
            }
        }
        // Any code outside 1 to 7, such as 0 or 8, yields null, so the result needs a null check
        // before use.
        return null;
    }


}
