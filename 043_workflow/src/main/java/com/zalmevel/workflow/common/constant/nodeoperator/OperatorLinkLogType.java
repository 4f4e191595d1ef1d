/*
 * Lists the kinds of operator link log entry, each with an integer value, a label id and a Chinese
 * description; getOperatorLinkLogType maps a value back to its constant.
 */
package com.zalmevel.workflow.common.constant.nodeoperator;

/**
 * 操作者日志类型枚举
 */
public enum OperatorLinkLogType {

    OPERATOR(1, 235780, "操作者找人"),

    ROBOT(2, 67334, "流程机器人"),

    ADD_OPERATOR(3, 19130, "新增审批人员"),

    CREATOR(4, 62881, "流程发起人"),

    IN_TURN_OPERATOR(5, 235783, "依次逐个处理人员"),

    NO_GROUPORDETAIL(6, 235784, "无操作组或批次"),

    ADD_NODE(7, 12539, "加签审批");

    /**
     * The fields are set only in the constructor and read through the getters below.
     */
    protected int value;
    protected int labelId;
    protected String desc;

    OperatorLinkLogType(int value, int labelId, String desc) {
        this.value = value;
        this.labelId = labelId;
        this.desc = desc;
    }

    public int getValue() {
        return value;
    }

    public int getLabelId() {
        return labelId;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Values run 1 to 7 in declaration order, so 3 gives ADD_OPERATOR; any other value returns
     * null.
     */
    public static OperatorLinkLogType getOperatorLinkLogType(int value) {
        for (OperatorLinkLogType linkLogType : OperatorLinkLogType.values()) {
            if (linkLogType.getValue() == value) {
                return linkLogType;
            }
        }
        return null;
    }
}
