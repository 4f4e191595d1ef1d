/*
 * Node states of a flow chart, coded 1 (not passed) to 6 (intervention); getStatusEnum decodes a
 * stored code, and getStatus encodes a constant back into it.
 */
package com.zalmevel.workflow.common.constant.core.view;

/**
 * 节点的状态
 */

public enum ChartNodeStatusEnum {
    /**
     * 未经过
     */
    NOT_PASSED(1, "未经过"),
    /**
     * 已经过
     */
    PASSED(2, "已经过"),
    /**
     * 当前节点
     */
    CURRENT_NODE(3, "当前节点"),
    /**
     * 异常跳过
     */
    EXCEPTION_NODE(4, "异常跳过"),
    /**
     * 退回节点
     */
    REJECT_NODE(5, "退回节点"),
    /**
     * 流程干预
     */
    INTERVENTION(6, "流程干预");

    /**
     * code
     */
    private int status;
    /**
     * desc
     */
    private String desc;

    ChartNodeStatusEnum(int status, String desc) {
        this.status = status;
        this.desc = desc;
    }

    /**
     * 获取节点状态
     *
     * @param status 状态
     * @return 枚举
     */
    public static ChartNodeStatusEnum getStatusEnum(int status) {
        // Codes are unique, so the scan returns the one matching constant; for example, 3 gives
        // CURRENT_NODE.
        for (ChartNodeStatusEnum chartNodeStatusEnum : ChartNodeStatusEnum.values()) {
            if (status == chartNodeStatusEnum.status) {
                return chartNodeStatusEnum;
            }
        }
        // A code outside 1 to 6 returns null.
        return null;
    }

    public int getStatus() {
        return status;
    }
}
