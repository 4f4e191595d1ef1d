/*
 * Lists the feedback control options: feedback needed (0), not needed (1) or left to the operator
 * (2). Each constant keeps a Chinese label and a label id, and getFeedBackControl maps a stored
 * code to its constant.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

public enum WfpFeedBackControlEnum {

    NEED_FEEDBACK(0, "需反馈", 58112),

    NO_FEEDBACK(1, "不需反馈", 58113),

    OPERATOR_SELECT(2, "操作者选择", 58114);

    private int type;
    private String label;
    private long labelId;

    WfpFeedBackControlEnum(int type, String label, long labelId) {
        this.type = type;
        this.label = label;
        this.labelId = labelId;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public long getLabelId() {
        return labelId;
    }

    /**
     * Returns null for codes outside 0 to 2.
     */
    public static WfpFeedBackControlEnum getFeedBackControl(int type){
        WfpFeedBackControlEnum[] feedBackControlEnums = values();
        for (WfpFeedBackControlEnum feedBackControl : feedBackControlEnums){
            if (feedBackControl.getType() == type){
                return feedBackControl;
            }
        }
        return null;
    }
}
