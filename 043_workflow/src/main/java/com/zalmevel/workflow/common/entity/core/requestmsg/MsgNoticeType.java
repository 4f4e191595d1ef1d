/*
 * Enum of notification kinds. Each constant pairs a numeric code with a desc string, readable
 * through getCode and getDesc. Codes 0 to 16 run in sequence, and a few more kinds use codes 118,
 * 136, 151 and 217.
 */
package com.zalmevel.workflow.common.entity.core.requestmsg;

public enum  MsgNoticeType {
    /**
     * 新流程到达通知： 0
     * 流程退回通知：  1
     * 抄送通知：  2
     * 流程转发通知：  3
     * 意见征询通知： 4
     * 流程完成通知：  5
     * 即将超时通知：  6
     * 已经超时通知：  7
     * 流程标记：   8
     */
    NEW_ARRIVAL(0, "390437"),
    RETURN(1, "390438"),
    CC(2, "390439"),
    FORWARD(3, "390440"),
    INQUIRY(4, "390441"),
    COMPLETED(5, "390150"),
    OVERING_TIME(6, "390442"),
    OVERED_TIME(7, "390443"),
    MARK(8, "390444"),
    ERROR(9, "126221"),
    NEW_OPTION(10, "390445"),
    AUTH_TRANS(11, "390446"),
    AUTH_COPY(12, "390447"),
    /** 13 传阅中流程超时提醒 */
    WF_CHUANYUE_DOING(13, "501303"),
    /** 14 传阅中主题超时提醒 */
    WF_CHUANYUE_SUBJECT(14, "501302"),
    CIRCULATED(15, "504434"),
    /**
     * Uses the same desc as MARK, so desc alone does not tell these two constants apart; code
     * does.
     */
    WF_CONCERN(16, "390444"),
    /** 118 退回提醒 */
    WF_RETURN_REMIND(118, "126457"),
    /** 136	- 流程转发中转发批注提交操作提醒设置 */
    WF_FORWARD_ANNOTATE(136, "511116"),
    /** 151	- 流程撤回提醒 */
    WF_REQUEST_WITHDRAW(151, "516035"),
    /** 217 流程收件提醒设置 */
    WF_REQUEST_FLOW(217, "520959"),
    ;

    private int code;
    private String desc;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Enum constructor that stores both values for a constant; nothing in this enum changes them
     * afterwards.
     */
    MsgNoticeType(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }


}
