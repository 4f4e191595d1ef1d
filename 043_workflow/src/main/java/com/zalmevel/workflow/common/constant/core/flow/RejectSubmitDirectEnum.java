/*
 * Decides where a request goes when it is resubmitted after a rejection: step by step (0),
 * straight to the rejecting node or the fork start (1), or straight to the fork's middle node (2).
 */
package com.zalmevel.workflow.common.constant.core.flow;

public enum RejectSubmitDirectEnum {
    BY_STEP(0,"逐级审批"),
    SUBMIT_TO_REJECT_NODE_OR_FORK_START(1,"普通节点退回后提交直达本节点，分叉中间节点退回后提交直达分叉起始节点"),
    SUBMIT_TO_REJECT_MIDDLE_NODE(2,"分叉退回->直达分叉中间节点")
    ;
    private int code;
    private String desc;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    RejectSubmitDirectEnum(int code, String desc){
        this.code=code;
        this.desc=desc;
    }

    /**
     * Returns null for any code other than 0 to 2.
     */
    public static RejectSubmitDirectEnum getRejectSubmitDirectEnum(int code){
        for (RejectSubmitDirectEnum value : RejectSubmitDirectEnum.values()) {
            if (value.getCode()==code) return value;
        }
        return null;
    }
}
