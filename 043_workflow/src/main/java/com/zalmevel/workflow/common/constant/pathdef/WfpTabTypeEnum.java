package com.zalmevel.workflow.common.constant.pathdef;

/**
 * Kind of a flow-page tab: SYSTEM (type 0) for the tabs the product provides; custom tabs are
 * stored as type 1.
 */
public enum WfpTabTypeEnum {
    /** 系统页签 */
    SYSTEM(0, "系统", -1);

    private final int type;
    private final String name;
    private final int labelId;

    WfpTabTypeEnum(int type, String name, int labelId) {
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

    public int getLabelId() {
        return labelId;
    }
}
