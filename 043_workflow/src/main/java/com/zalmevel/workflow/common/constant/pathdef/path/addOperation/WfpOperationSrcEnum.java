/*
 * Maps the integer source codes 0 to 4 of an additional operation to constants, each with a
 * display name. getWfpOperationTypeEnum scans values() in order and returns the first match, or
 * null for an unknown code such as 5.
 */
package com.zalmevel.workflow.common.constant.pathdef.path.addOperation;

/**
 * 附加操作来源类型
 */
public enum WfpOperationSrcEnum {
    WOWRFLOW(0, "流程"),
    HRM(1, "人力"),
    ESB(2, "esb"),
    RULEBASE(3, "规则库"),
    OPEN_API(4, "数据中心");

    private int type;
    private String name;

    WfpOperationSrcEnum(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public static WfpOperationSrcEnum getWfpOperationTypeEnum(int type) {
        for (WfpOperationSrcEnum value : WfpOperationSrcEnum.values()) {
            if (value.getType() == type) {
                return value;
            }
        }
        return null;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
