/*
 * Operator grouping for a chart node, keyed by upper-case strings; getStatusEnum parses a string
 * into a constant, defaulting to ALL, and getOperateStatus builds on it to produce a lower-case
 * operation value.
 */
package com.zalmevel.workflow.common.constant.core.view;

/**
 * 节点的操作分组类型
 */

public enum ChartNodeOperatorGroupEnum {
    /**
     * 未查看
     */
    NO_VIEWED("NO_VIEWED", "未查看"),
    /**
     * 已查看
     */
    VIEWED("VIEWED", "已查看"),
    /**
     * 未操作
     */
    NO_SUBMITTED("NO_SUBMITTED", "未操作"),
    /**
     * 已操作
     */
    SUBMITTED("SUBMITTED", "已操作"),
    /**
     * 所有
     */
    ALL("ALL", "所有"),
    ;

    /**
     * code
     */
    private String status;
    /**
     * desc
     */
    private String desc;

    ChartNodeOperatorGroupEnum(String status, String desc) {
        this.status = status;
        this.desc = desc;
    }


    public static ChartNodeOperatorGroupEnum getStatusEnum(String status) {
        for (ChartNodeOperatorGroupEnum chartNodeStatusEnum : ChartNodeOperatorGroupEnum.values()) {
            // The null check lets a null argument fall through to ALL instead of throwing;
            // matching is case-sensitive, so "viewed" does not match VIEWED.
            if (status != null && status.equals(chartNodeStatusEnum.status)) {
                return chartNodeStatusEnum;
            }
        }
        // Unmatched or null input resolves to ALL, so this method never returns null.
        return ALL;
    }

    public static String getOperateStatus(String satus) {
        // Null is returned at once, before getStatusEnum can turn it into ALL. Example:
        // "SUBMITTED" gives "submit", while "foo" resolves to ALL and gives "all".
        if (satus == null) {
            return satus;
        }
        ChartNodeOperatorGroupEnum statusEnum = getStatusEnum(satus);
        switch (statusEnum) {
            case ALL:
                return "all";
            case SUBMITTED:
                return "submit";
            case NO_SUBMITTED:
                return "nosubmit";
            case VIEWED:
                return "view";
            case NO_VIEWED:
                return "noview";
            default:
                return satus;
        }
    }


    public String getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }
}
