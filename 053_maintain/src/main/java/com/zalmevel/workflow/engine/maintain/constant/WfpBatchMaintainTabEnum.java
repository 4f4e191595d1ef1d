package com.zalmevel.workflow.engine.maintain.constant;

/**
 * 批量维护页签（配置树的第二层），每个页签属于一个维护类型
 */
public enum WfpBatchMaintainTabEnum {
    PATH_BASE_SET(0L, "基础设置", WfpBatchMaintainTypeEnum.PATH),
    PATH_FUNCTION_SET(0L, "功能设置", WfpBatchMaintainTypeEnum.PATH),
    PATH_ADVANCE_SET(0L, "高级设置", WfpBatchMaintainTypeEnum.PATH),
    NODE_BASE_SET(0L, "节点基础设置", WfpBatchMaintainTypeEnum.NODE),
    NODE_MENU_SET(0L, "节点按钮设置", WfpBatchMaintainTypeEnum.NODE),
    OPERATOR_SET(0L, "操作者设置", WfpBatchMaintainTypeEnum.OPERATOR);

    private final long labelId;
    private final String desc;
    private final WfpBatchMaintainTypeEnum belongType;

    WfpBatchMaintainTabEnum(long labelId, String desc, WfpBatchMaintainTypeEnum belongType) {
        this.labelId = labelId;
        this.desc = desc;
        this.belongType = belongType;
    }

    public long getLabelId() {
        return labelId;
    }

    public String getDesc() {
        return desc;
    }

    public WfpBatchMaintainTypeEnum getBelongType() {
        return belongType;
    }
}
