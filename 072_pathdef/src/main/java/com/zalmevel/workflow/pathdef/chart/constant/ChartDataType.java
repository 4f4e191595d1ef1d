/*
 * Lists the four chart-building kinds (free, add-sign, normal and simple-mode ET migration), each
 * with a code from 0 to 3 that getType returns.
 */
package com.zalmevel.workflow.pathdef.chart.constant;

/**
 * ChartDataType<br/>
 * 流程图制作类型枚举
 */
public enum ChartDataType {
    /** 自由流程 **/
    FREE(0, "自由流程图"),
    /** 加签流程 **/
    ADD_SIGN(1, "加签流程图"),
    /** 正常流程 **/
    NORMAL(2, "正常流程图"),
    /** et迁移的简单模式 **/
    ET_MIGRATE_SIMPLE(3, "et迁移的简单模式流程图");

    private int type;
    private String desc;

    ChartDataType(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public int getType() {
        return type;
    }
}
