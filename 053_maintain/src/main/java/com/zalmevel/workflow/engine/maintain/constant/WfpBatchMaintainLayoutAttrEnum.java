package com.zalmevel.workflow.engine.maintain.constant;

/**
 * 批量维护表单中按卡片定制的布局行属性（显示、勾选、禁用），
 * layoutIds 为逗号分隔的布局 id，与 GetBatchMaintainFormCmd 中的布局 id 对应。
 * 没有卡片需要定制时不含常量。
 */
public enum WfpBatchMaintainLayoutAttrEnum {
    ;

    private final WfpBatchMaintainCardEnum cardEnum;
    private final String layoutIds;
    private final boolean show;
    private final boolean checked;
    private final boolean disable;

    WfpBatchMaintainLayoutAttrEnum(WfpBatchMaintainCardEnum cardEnum, String layoutIds, boolean show, boolean checked, boolean disable) {
        this.cardEnum = cardEnum;
        this.layoutIds = layoutIds;
        this.show = show;
        this.checked = checked;
        this.disable = disable;
    }

    public WfpBatchMaintainCardEnum getCardEnum() {
        return cardEnum;
    }

    public String getLayoutIds() {
        return layoutIds;
    }

    public boolean isShow() {
        return show;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isDisable() {
        return disable;
    }
}
