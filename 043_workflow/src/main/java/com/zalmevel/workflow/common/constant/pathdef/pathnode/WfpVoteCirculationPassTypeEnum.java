/*
 * Lists how a vote node moves on once voting ends. Each choice carries a stored int code, a long
 * label id and a description, and a static lookup finds a choice from its code.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

/**
 * 投票节点，投票完成流转设置 枚举
 */
public enum WfpVoteCirculationPassTypeEnum {
    CIRCULATION_AFTER_VOTING_BY_ALL(0, 178547L, "所有人投票后流转"),
    CIRCULATION_AFTER_PASS_REQUIREMENTS(1, 178548L, "达到通过要求后即流转"),
    ;
    private int code;
    /**
     * Stored only so that callers can read it back through getLabelId; nothing in this enum uses
     * it.
     */
    private long labelId;
    private String desc;

    WfpVoteCirculationPassTypeEnum(int code, long labelId, String desc) {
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
     * Walks values() in declaration order and returns the first constant whose code equals the
     * argument. Codes 0 and 1 map to the two constants; any other code, such as 2, returns null.
     */
    public static WfpVoteCirculationPassTypeEnum getVoteCirculationPassType(int code) {
        for (WfpVoteCirculationPassTypeEnum type : WfpVoteCirculationPassTypeEnum.values()) {
            if (type.getCode() == code) {
                return type;
            }
        }
        return null;
    }
}
