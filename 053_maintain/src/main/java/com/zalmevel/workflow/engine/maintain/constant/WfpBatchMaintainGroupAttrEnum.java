package com.zalmevel.workflow.engine.maintain.constant;

/**
 * 批量维护表单中按卡片定制的分组属性（显示、勾选、禁用及分组包含的布局 id）。
 * 没有卡片需要定制时不含常量。
 */
public enum WfpBatchMaintainGroupAttrEnum {
    ;

    private final WfpBatchMaintainCardEnum cardEnum;
    private final String groupId;
    private final String layoutIds;
    private final boolean show;
    private final boolean checked;
    private final boolean disable;

    WfpBatchMaintainGroupAttrEnum(WfpBatchMaintainCardEnum cardEnum, String groupId, String layoutIds, boolean show, boolean checked, boolean disable) {
        this.cardEnum = cardEnum;
        this.groupId = groupId;
        this.layoutIds = layoutIds;
        this.show = show;
        this.checked = checked;
        this.disable = disable;
    }

    public WfpBatchMaintainCardEnum getCardEnum() {
        return cardEnum;
    }

    public String getGroupId() {
        return groupId;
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
