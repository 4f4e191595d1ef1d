/*
 * Enum of message reminder types. Each constant has a code, a label id and a text description.
 * Codes go from 1 and then 10 to 90 in steps of 10, and every constant is built with label id -1.
 */
package com.zalmevel.workflow.common.entity.core.requestmsg;

/**
 * 消息提醒类型
 */
public enum MsgType {

    WF_NEW_ARRIVAL(1, -1, "新到达流程"),

    WF_COMPLETED(10, -1, "流程完成提醒"),

    WF_CC(20, -1, "抄送"),

    WF_RETURN(30, -1, "退回"),

    WF_FORWARD(40, -1, "转发"),

    WF_INQUIRY(50, -1, "意见征询"),

    WF_CIRCULATED(60, -1, "传阅"),

    WF_RETURN_REMIND(70, -1, "流程退回提醒"),

    WF_ERROR_REMIND(80, -1, "流程提交错误提醒"),

    WF_Delete(90, -1, "流程删除提醒");


    private int code;
    private int labelId;
    private String desc;
    MsgType(int code, int labelId, String desc) {
        this.code = code;
        this.labelId = labelId;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    /**
     * Changes the field on the shared enum constant itself, so the new value is seen by every user
     * of that constant in the JVM until it is changed again; setLabelId and setDesc behave the
     * same way.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
