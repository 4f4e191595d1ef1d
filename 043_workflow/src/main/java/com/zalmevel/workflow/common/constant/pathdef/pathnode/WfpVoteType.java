/*
 * Chooses whether a vote node passes by a count of passing voters or by a pass rate. Each choice
 * carries a code, a label id and a description.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

/**
 * 投票节点，按通过人数或通过率 枚举
 */
public enum WfpVoteType {

    BY_NUM(0, 57467L, "按通过人数"),
    BY_PERCENT(1, 57466L, "按通过率"),
    ;
    private int code;
    private long labelId;
    private String desc;

    WfpVoteType(int code, long labelId, String desc) {
        this.code = code;
        this.labelId = labelId;
        this.desc = desc;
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

    /**
     * Linear scan over both constants by code. For example, 1 returns BY_PERCENT and -1 returns
     * null, so callers must handle a missing match.
     */
    public static WfpVoteType getVoteType(int code) {
        for (WfpVoteType type : WfpVoteType.values()) {
            if (type.getCode() == code) {
                return type;
            }
        }
        return null;
    }
}
