/*
 * Defines four conditions for starting an assigned flow, based on how its source nodes complete.
 * Each has a code from 1 to 4, a description and a label id, and getCondition resolves a stored
 * code back to the matching constant.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode.assignflow;

public enum WfpAssignEnableConditionEnum {
    /**
     * 启动指定流转条件枚举
     */
    ALL_SRC_NODE_COMPLETE(1, "所有源节点完成时启动", 156639),
    ONE_SRC_NODE_COMPLETE(2, "一个源节点完成时", 156640),
    ASSIGN_SRC_NODE_COMPLETE(3, "指定源节点完成时", 156641),
    SRC_NODE_COMPLETE_RATIO(4, "按源节点完成比例", 156642);

    private int code;
    private String desc;
    private int lableId;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public int getLableId() {
        return lableId;
    }

    WfpAssignEnableConditionEnum(int code, String desc, int lableId) {
        this.code = code;
        this.desc = desc;
        this.lableId = lableId;
    }

    /**
     * Compares the code field directly. Only 1 to 4 match; for example 4 gives
     * SRC_NODE_COMPLETE_RATIO, while 0 or 5 give null.
     */
    public static WfpAssignEnableConditionEnum getCondition(int type) {
        for (WfpAssignEnableConditionEnum value : values()) {
            if (value.code == type) {
                return value;
            }
        }
        return null;
    }
}
