/*
 * Maps an integer mode type to how the next flow step is specified: by node and operator (1) or by
 * node only (2).
 */
package com.zalmevel.workflow.common.constant.core.flow;

/**
 * 指定流转方式
 */
public enum SelectNextFlowModeEnum {
    /**
     * 节点及操作者
     */
    NODE_AND_OPERATOR(1),
    /**
     * 仅节点
     */
    NODE_ONLY(2);
    int modeType;

    SelectNextFlowModeEnum(int modeType) {
        this.modeType = modeType;
    }

    public static SelectNextFlowModeEnum getModeType(int modeType) {
        for (SelectNextFlowModeEnum mode : values()) {
            if (mode.modeType == modeType) {
                return mode;
            }
        }
        // Scans values() linearly. Any unmatched number, such as 0 or 3, gives null, so callers
        // must check for it.
        return null;
    }
}
