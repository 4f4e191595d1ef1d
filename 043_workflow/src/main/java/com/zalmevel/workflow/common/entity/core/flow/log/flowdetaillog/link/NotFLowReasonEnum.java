/*
 * Lists the reasons a link was not the one taken, each with a numeric code, a Chinese description
 * and a label id. LinkLogBo stores the constant, and getNotFlowReason turns a stored code back
 * into it.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.link;

/**
 * 为什么没有选择这条链接流转
 */
public enum NotFLowReasonEnum {
    /**
     * 不满足当前出口条件
     */
    LINK_CONDITION(1, "不满足当前出口条件", 230867),

    /**
     * 已找到满足条件的出口
     */
    ALREADY_FIND(2, "已找到满足条件的出口", 230868),

    /**
     * 指定分支未到达
     */
    MUST_PASS_BRANCH(3, "指定分支未到达", 231847),


    /**
     * 不满足目标节点到达条件
     */
    NO_TARGET_NODE_CONDITION(4, "不满足目标节点到达条件", 312694);

    private int code;
    private String desc;
    private int labelId;

    private NotFLowReasonEnum(int code, String desc, int labelId) {
        this.code = code;
        this.desc = desc;
        this.labelId = labelId;
    }


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }


    /**
     * Scans the four constants in turn; codes 1 to 4 map to them in declaration order, and any
     * other code returns null.
     */
    public static NotFLowReasonEnum getNotFlowReason(int code) {
        for (NotFLowReasonEnum notFLowReasonEnum : NotFLowReasonEnum.values()) {
            if (notFLowReasonEnum.getCode() == code) {
                return notFLowReasonEnum;
            }
        }
        return null;
    }

}
