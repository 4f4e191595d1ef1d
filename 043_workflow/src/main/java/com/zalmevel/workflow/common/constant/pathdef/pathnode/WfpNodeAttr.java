/*
 * Maps the four node roles on a branching path (ordinary, fork start, fork middle, fork end) to
 * integer codes 0 to 3. Each role carries a Chinese label and a label id. getNodeAttr converts a
 * stored code back into its constant.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

/**
 * 节点属性
 */
public enum WfpNodeAttr {

    COMMON(0, "一般节点", 65936), // 普通
    FORK_START(1, "分流点", 57429), // 分流开始
    FORK_MIDDLE(2, "分流中间点", 57439), // 分流中间
    FORK_END(3, "合流点", 57430); // 分流结束

    private int code;
    private String label;
    private long labelId;

    WfpNodeAttr(int code) {
        this.code = code;
    }

    WfpNodeAttr(int code, String label, long labelId) {
        this.code = code;
        this.label = label;
        this.labelId = labelId;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public long getLabelId() {
        return labelId;
    }

    /**
     * Scans values() for the matching code, for example 3 gives FORK_END. Codes outside 0 to 3
     * give null, so callers must handle a missing result.
     */
    public static WfpNodeAttr getNodeAttr(int code) {
        for (WfpNodeAttr item : WfpNodeAttr.values()) {
            if (item.getCode() == code) {
                return item;
            }
        }
        return null;
    }
}
