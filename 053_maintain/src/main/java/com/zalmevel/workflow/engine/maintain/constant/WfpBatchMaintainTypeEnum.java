package com.zalmevel.workflow.engine.maintain.constant;

/**
 * 批量维护类型：审批流、节点、操作者（批量维护配置树的第一层）
 */
public enum WfpBatchMaintainTypeEnum {
    PATH(1, 0L, "审批流设置", "Icon-Approval-process-o", "#5d9cec"),
    NODE(2, 0L, "节点设置", "Icon-flow-chart", "#48cfad"),
    OPERATOR(3, 0L, "操作者设置", "Icon-personnel", "#ffce54");

    private final int code;
    private final long labelId;
    private final String desc;
    private final String icon;
    private final String preColor;

    WfpBatchMaintainTypeEnum(int code, long labelId, String desc, String icon, String preColor) {
        this.code = code;
        this.labelId = labelId;
        this.desc = desc;
        this.icon = icon;
        this.preColor = preColor;
    }

    public int getCode() {
        return code;
    }

    public long getLabelId() {
        return labelId;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getPreColor() {
        return preColor;
    }
}
