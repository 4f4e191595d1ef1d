/*
 * Each mode constant carries a fixed camel-case name, which the constructor sets once and
 * getModeName reads back. The timing, quantity and combined modes are the only three values.
 */
package com.zalmevel.workflow.common.constant.list.delaycomp;

/**
 * 消息队列延迟补偿处理方式
 */
public enum WflDelayCompExecModeEnum {

    /**
     * 定时执行模式
     */
    TIMING_MODE("timingMode"),

    /**
     * 计量模式执行
     */
    QUANTITY_MODE("quantityMode"),

    /**
     * 全模式
     */
    ALL_MODE("allMode");

    private String modeName;

    private WflDelayCompExecModeEnum(String modeName) {
        this.modeName = modeName;
    }

    public String getModeName() {
        return modeName;
    }

}
