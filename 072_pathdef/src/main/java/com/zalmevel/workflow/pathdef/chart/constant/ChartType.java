/*
 * Maps the two chart modes, simple and advanced, to the numeric codes 0 and 1; getChartTypeEnum
 * turns a stored code back into its constant.
 */
package com.zalmevel.workflow.pathdef.chart.constant;

/**
 * ChartType
 * 流程图模式
 */
public enum ChartType {
    /** 简单模式 **/
    SIMPLE(0, "简单模式"),
    /** 高级模式 **/
    ADVANCED(1, "高级模式");

    private int type;
    private String desc;

    ChartType(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    /**
     * Scans values() linearly, so any code other than 0 or 1, for example 2, yields null and
     * callers must check for it.
     */
    public static ChartType getChartTypeEnum(int type) {
        for (ChartType val : ChartType.values()) {
            if (val.getType() == type) {
                return val;
            }
        }
        return null;
    }
}
