/*
 * Tracks the state of a reject application and turns a stored status number back into its
 * constant.
 */
package com.zalmevel.workflow.common.constant.core.flow;

/** 0:未处理 1接受 2 拒绝 */
public enum RejectApplyStatusEnum {
    NO_APPROVE(0,"未处理"),
    ACCEPT(1,"接受"),
    REFUSE(2,"拒绝")
    ;
    private int satus;
    private String desc;
    RejectApplyStatusEnum(int status,String desc){
        this.satus=status;
        this.desc=desc;
    }

    public int getSatus() {
        return satus;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Returns the constant whose satus equals status, checking 0, 1 and 2 in order, and returns
     * null for any other number.
     */
    public static RejectApplyStatusEnum getStatusEnum(int status){
        for (RejectApplyStatusEnum rejectApplyStatusEnum : RejectApplyStatusEnum.values()) {
            if (rejectApplyStatusEnum.satus==status) return rejectApplyStatusEnum;
        }
        return null;
    }
}
