/*
 * Lists who sends the message when the background job ends a timed-out request: code 0 for the
 * submitter, 1 for the current operator, each with a label id. getMessageSenderType maps a stored
 * code back to its constant.
 */
package com.zalmevel.workflow.common.constant.pathdef.applyset;

/**
 * Wfp- 后台定时作业  超时请求结束信息发送人类型
 */
public enum MessageSenderTypeEnum {
    //typeid + labelid 对应关系一致
    SUBMITTER(0, "审批提交人", 61483),
    CURRENT_OPERATOR(1, "审批当前操作人", 61484);

    /**
     * 类型id
     */
    private int type;
    /**
     * 描述
     */
    private String desc;
    /**
     * 描述对应多语查询id
     */
    private int labelid;


    MessageSenderTypeEnum(int type, String desc, int labelid) {
        this.type = type;
        this.desc = desc;
        this.labelid = labelid;
    }

    public int getLabelid() {
        return labelid;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }


    /**
     * Returns null for any code other than 0 or 1.
     */
    public static MessageSenderTypeEnum getMessageSenderType(int type) {
        for (MessageSenderTypeEnum value : MessageSenderTypeEnum.values()) {
            if (value.getType() == type) {
                return value;
            }
        }
        return null;
    }
}
