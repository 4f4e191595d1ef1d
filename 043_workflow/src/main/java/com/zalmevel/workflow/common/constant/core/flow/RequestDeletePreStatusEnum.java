/*
 * Marks a request as normal (status 0, including ones restored after deletion) or as deleted to
 * the recycle bin (status 1).
 */
package com.zalmevel.workflow.common.constant.core.flow;

public enum  RequestDeletePreStatusEnum {
    NORMAL_FLOW(0,-1,"正常审批,未删除(包括删除还原的)"),
    LOGIC_DELETE_FLOW(1,-1,"已经删除到回收站的审批")
    ;

    private int status;
    private int label;
    private String desc;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Arguments are status, label and desc, and both constants pass the same label.
     */
    RequestDeletePreStatusEnum(int status,int label, String desc) {
        this.status = status;
        this.label=label;
        this.desc = desc;
    }
}
