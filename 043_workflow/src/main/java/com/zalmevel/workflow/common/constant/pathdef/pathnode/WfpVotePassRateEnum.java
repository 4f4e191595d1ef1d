/*
 * Lists the two pass-rate formulas for a vote node, which differ only in whether reserved-opinion
 * votes are left out. Each carries a code, a label id and a description, and a static lookup finds
 * one by code.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

/**
 * 投票节点，通过率 枚举
 */
public enum WfpVotePassRateEnum {

    CONTAIN_RESERVED_REMARK(0, 178524L, "通过率=通过票/总票数"),
    EXCLUDE_RESERVED_REMARK(1, 178542L, "通过率=通过票/总票数（排除保留意见的票数）"),
    ;
    private int code;
    private long labelId;
    private String desc;

    WfpVotePassRateEnum(int code, long labelId, String desc) {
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
     * Matches on the stored code, not the ordinal. 0 gives CONTAIN_RESERVED_REMARK and 1 gives
     * EXCLUDE_RESERVED_REMARK; any other value returns null rather than throwing.
     */
    public static WfpVotePassRateEnum getVotePassRateEnum(int code) {
        for (WfpVotePassRateEnum type : WfpVotePassRateEnum.values()) {
            if (type.getCode() == code) {
                return type;
            }
        }
        return null;
    }
}
