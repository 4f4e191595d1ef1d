/*
 * Flow type of a chart node, with the single constant REAR_FLOW coded 1; getStatusEnum turns a
 * stored code into the constant, and getStatus turns it back.
 */
package com.zalmevel.workflow.common.constant.core.view;

/**
 * 节点的流程类型
 */

public enum ChartNodeFlowTypeEnum {
    /**
     * 后置处理跳过
     */
    REAR_FLOW(1, "后置处理跳过");

    /**
     * code
     */
    private int status;
    /**
     * desc
     */
    private String desc;

    ChartNodeFlowTypeEnum(int status, String desc) {
        this.status = status;
        this.desc = desc;
    }

    /**
     * 获取节点流程类型
     *
     * @param status 状态
     * @return 枚举
     */
    public static ChartNodeFlowTypeEnum getStatusEnum(int status) {
        for (ChartNodeFlowTypeEnum chartNodeStatusEnum : ChartNodeFlowTypeEnum.values()) {
            if (status == chartNodeStatusEnum.status) {
                return chartNodeStatusEnum;
            }
        }
        // Only 1 matches, so any other code, such as 0 or 2, returns null.
        return null;
    }

    public int getStatus() {
        return status;
    }
}
