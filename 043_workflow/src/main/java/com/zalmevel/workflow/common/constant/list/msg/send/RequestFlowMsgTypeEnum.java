/*
 * Lists the kinds of workflow messages pushed to the message center, each with a numeric code, a
 * default Chinese description and a label id.
 */
package com.zalmevel.workflow.common.constant.list.msg.send;

/**
 * 流程消息 消息推送类型
 * 枚举-消息中心消息类型
 */
public enum  RequestFlowMsgTypeEnum {
    /**
     * Codes run from 0 to 5 in declaration order, so each code equals the constant's ordinal. No
     * lookup by code is defined here.
     */
    WF_TODO(0, "新到达流程", 57944L),
    WF_DONE(1, "流程完成", 96211L),
    WF_DELETE(2, "流程删除", 96212L),
    WF_READED(3, "流程已读", 96213L),
    WF_SUPERVISE(4, "流程督办", 96214L),
    WF_FINISH(5, "流程结束", 121921L);

    private int code;
    private String desc;
    private long labelid;

    RequestFlowMsgTypeEnum(int code) {
        this.code = code;
    }

    RequestFlowMsgTypeEnum(int code, String desc, long labelid) {
        this.code = code;
        this.desc = desc;
        this.labelid = labelid;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public long getLabelid() {
        return labelid;
    }
}
