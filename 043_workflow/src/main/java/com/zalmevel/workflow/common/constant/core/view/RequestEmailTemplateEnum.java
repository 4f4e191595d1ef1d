/*
 * Picks the email template id for a message event and a language code. Each of four events (to-do,
 * urging, delay, complete) has one constant for each language code 7, 8 and 9, and getTemplateId
 * scans them for the matching pair.
 */
package com.zalmevel.workflow.common.constant.core.view;

import com.zalmevel.mc.api.entity.MessageEvent;

/**
 * 邮件模版类型
 */
public enum RequestEmailTemplateEnum {
    /**
     * 待办
     */
    TO_DO_CHN(MessageEvent.TO_DO,7,"634721721924173826"),
    /**
     * 待办
     */
    TO_DO_ENG(MessageEvent.TO_DO,8,"634721833383608323"),
    /**
     * 待办
     */
    TO_DO_ZH(MessageEvent.TO_DO,9,"634721923560988675"),
    /**
     * 催办
     */
    REMIND_CHN(MessageEvent.Urging,7,"634721481414238211"),
    /**
     * 催办
     */
    REMIND_ENG(MessageEvent.Urging,8,"634721519876161539"),
    /**
     * 催办
     */
    REMIND_ZH(MessageEvent.Urging,9,"634721580081201155"),
    /**
     * 延期
     */
    DELAY_CHN(MessageEvent.DELAY,7,"634721189297897475"),
    /**
     * 延期
     */
    DELAY_ENG(MessageEvent.DELAY,8,"634721300891549698"),
    /**
     * 延期
     */
    DELAY_ZH(MessageEvent.DELAY,9,"634721412451491842"),
    /**
     * 完成
     */
    COMPLETE_CHN(MessageEvent.COMMPLETE,7,"634721987977109506"),
    /**
     * 完成
     */
    COMPLETE_ENG(MessageEvent.COMMPLETE,8,"634722052594556931"),
    /**
     * 完成
     */
    COMPLETE_ZH(MessageEvent.COMMPLETE,9,"634722074069549059"),

    /**
     * The lone semicolon ends the constant list; a new template goes above it with an event and
     * language pair not used before.
     */
    ;

    /**
     * 消息类型
     */
    private MessageEvent msgEvent;
    /**
     * 语言
     */
    private int language;
    /**
     * emailTemplateId
     */
    private String emailTemplateId;

    RequestEmailTemplateEnum(MessageEvent msgEvent, int language, String emailTemplateId) {
        this.msgEvent = msgEvent;
        this.language = language;
        this.emailTemplateId = emailTemplateId;
    }

    /**
     * 获取模版
     */
    public static String getTemplateId(MessageEvent msgEvent,int language) {
        // A null event or a non-positive language returns the empty string rather than null, so
        // callers get a String they can compare or concatenate without a null check.
        if (msgEvent == null || language <= 0) {
            return "";
        }

        RequestEmailTemplateEnum[] values = values();
        for (RequestEmailTemplateEnum requestEmailTemplateEnum : values) {
            // Events are compared by reference, and the first match in declaration order wins; for
            // example, DELAY with language 8 returns DELAY_ENG's id.
            if (requestEmailTemplateEnum.getMsgEvent() == msgEvent
                    && requestEmailTemplateEnum.getLanguage() == language) {
                return requestEmailTemplateEnum.getEmailTemplateId();
            }
        }
       // A listed event with an unlisted language, such as COMMPLETE with 10, also ends here with
       // the empty string.
       return  "";
    }


    public MessageEvent getMsgEvent() {
        return msgEvent;
    }

    /**
     * The setters change the shared enum constant for the whole JVM, so every later lookup by any
     * caller sees the new values.
     */
    public void setMsgEvent(MessageEvent msgEvent) {
        this.msgEvent = msgEvent;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public String getEmailTemplateId() {
        return emailTemplateId;
    }

    public void setEmailTemplateId(String emailTemplateId) {
        this.emailTemplateId = emailTemplateId;
    }
}
