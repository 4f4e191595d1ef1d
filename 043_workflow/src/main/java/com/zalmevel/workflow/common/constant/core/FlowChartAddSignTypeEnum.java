package com.zalmevel.workflow.common.constant.core;

/**
 * Default way of adding a signer in the flow-chart mode (personal setting
 * "flowchartDefAddType"). Stored and offered as the string of its type.
 */
public enum FlowChartAddSignTypeEnum {
    /** 选择人员后自动添加节点 */
    CHOOSE_USER_AUTO_ADD_NODE(1, "选择人员后自动添加节点", -1L);

    private final int type;
    private final String name;
    private final long labelId;

    FlowChartAddSignTypeEnum(int type, String name, long labelId) {
        this.type = type;
        this.name = name;
        this.labelId = labelId;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public long getLabelId() {
        return labelId;
    }
}
