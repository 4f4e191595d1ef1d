/*
 * Lists how a request flows back: to the next node (0), to the added-signature step (1), or as the
 * current node's operator chooses (2). Each constant also holds a label id.
 */
package com.zalmevel.workflow.common.constant.core.flow;

public enum RequestBackFlowTypeEnum {
    FLOW_TO_NEXT_NODE(0, "流转至下一节点", 122823),
    FLOW_TO_ADD_STEP_NODE(1, "流转至加签环节", 130299),
    OPERATOR_SELECT(2, "由当前节点操作者选择", 293298);

    private int type;
    private String desc;
    private long labelId;

    RequestBackFlowTypeEnum(int type, String desc, long labelId) {
        this.type = type;
        this.desc = desc;
        this.labelId = labelId;
    }

    public int getType() {
        return type;
    }

    /**
     * Matches on the type field, not on ordinal position, and returns null for unknown types.
     */
    public static RequestBackFlowTypeEnum getByType(int type) {
        for (RequestBackFlowTypeEnum requestBackFlowTypeEnum : RequestBackFlowTypeEnum.values()) {
            if (requestBackFlowTypeEnum.getType() == type) {
                return requestBackFlowTypeEnum;
            }
        }
        return null;
    }
}
