/*
 * Gives the two ways a flow continues after a free end node, each carrying an int code, a separate
 * label id and a default Chinese label.
 */
package com.zalmevel.workflow.common.constant.core.freeFlow;

public enum FreeEndNode4FlowTypeEnum {
    FLOW_TO_NEXT_NODE(1, 97380L, "自动流转下一节点"),
    BACK_TO_THIS_NODE(2, 97381L, "回到本节点"),
    ;

    private int code;
    private String label;
    private long labelId;

    FreeEndNode4FlowTypeEnum(int code, long labelId, String label) {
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
}
