/*
 * Carries the reminder settings of the workflow application setup as a serializable bean with
 * plain getters and setters. It holds who sends messages, the email and SMS reminder types, the
 * error reminder entries and two on/off flags.
 */
package com.zalmevel.workflow.pathdef.applyset.dto.remind;

import com.zalmevel.workflow.common.constant.pathdef.applyset.MessageSenderTypeEnum;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class WfpApplyRemindSetDTO implements Serializable {

    /**
     * Starts as the CURRENT_OPERATOR type, so a new instance already has a sender type; the setter
     * can still replace it with null.
     */
    private Integer messageSenderType= MessageSenderTypeEnum.CURRENT_OPERATOR.getType(); //消息发送者类型
    /**
     * Both arrays are stored and returned as the same references, so a caller that edits a
     * returned array changes this object.
     */
    private String[] emailRemindTypes; //邮件
    private String[] smsRemindTypes; //短信
    private List<Map<String,Object>> errReminder; //错误消息
    /**
     * Primitive flags default to false when never set.
     */
    private boolean eventFeedback; //给共享人发送事项新反馈提醒
    private boolean urgeSysContentCustom; //催办系统内容自定义

    public Integer getMessageSenderType() {
        return messageSenderType;
    }

    public void setMessageSenderType(Integer messageSenderType) {
        this.messageSenderType = messageSenderType;
    }

    public String[] getEmailRemindTypes() {
        return emailRemindTypes;
    }

    public void setEmailRemindTypes(String[] emailRemindTypes) {
        this.emailRemindTypes = emailRemindTypes;
    }

    public String[] getSmsRemindTypes() {
        return smsRemindTypes;
    }

    public void setSmsRemindTypes(String[] smsRemindTypes) {
        this.smsRemindTypes = smsRemindTypes;
    }

    public List<Map<String, Object>> getErrReminder() {
        return errReminder;
    }

    public void setErrReminder(List<Map<String, Object>> errReminder) {
        this.errReminder = errReminder;
    }

    public boolean isEventFeedback() {
        return eventFeedback;
    }

    public void setEventFeedback(boolean eventFeedback) {
        this.eventFeedback = eventFeedback;
    }

    public boolean isUrgeSysContentCustom() {
        return urgeSysContentCustom;
    }

    public void setUrgeSysContentCustom(boolean urgeSysContentCustom) {
        this.urgeSysContentCustom = urgeSysContentCustom;
    }

    /**
     * Arrays.toString prints the array contents, and prints null for an unset array; eventFeedback
     * and urgeSysContentCustom are not part of the output.
     */
    @Override
    public String toString() {
        return "WfpApplyRemindSetDTO{" +
                "messageSenderType=" + messageSenderType +
                ", emailRemindTypes=" + Arrays.toString(emailRemindTypes) +
                ", smsRemindTypes=" + Arrays.toString(smsRemindTypes) +
                ", errReminder=" + errReminder +
                '}';
    }
}
