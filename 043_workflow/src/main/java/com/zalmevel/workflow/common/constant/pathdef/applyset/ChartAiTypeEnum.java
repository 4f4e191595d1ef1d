package com.zalmevel.workflow.common.constant.pathdef.applyset;

/**
 * 流程图智能预测默认显示的终端
 */
public enum ChartAiTypeEnum {

    PC(0, "PC端"),

    Mobile(1, "移动端");

    private final int type;

    private final String desc;

    ChartAiTypeEnum(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }
}
