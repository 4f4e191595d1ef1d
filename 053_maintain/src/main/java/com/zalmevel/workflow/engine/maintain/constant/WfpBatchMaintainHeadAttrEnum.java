package com.zalmevel.workflow.engine.maintain.constant;

/**
 * 批量维护表单头部属性：头部类型、头部内容及菜单（菜单文字按 menuLabelId/menuCont 同下标取）。
 * 没有卡片需要定制时不含常量。
 */
public enum WfpBatchMaintainHeadAttrEnum {
    ;

    private final WfpBatchMaintainCardEnum cardEnum;
    private final String headType;
    private final String headCont;
    private final long[] menuLabelId;
    private final String[] menuCont;

    WfpBatchMaintainHeadAttrEnum(WfpBatchMaintainCardEnum cardEnum, String headType, String headCont, long[] menuLabelId, String[] menuCont) {
        this.cardEnum = cardEnum;
        this.headType = headType;
        this.headCont = headCont;
        this.menuLabelId = menuLabelId;
        this.menuCont = menuCont;
    }

    public WfpBatchMaintainCardEnum getCardEnum() {
        return cardEnum;
    }

    public String getHeadType() {
        return headType;
    }

    public String getHeadCont() {
        return headCont;
    }

    public long[] getMenuLabelId() {
        return menuLabelId;
    }

    public String[] getMenuCont() {
        return menuCont;
    }
}
