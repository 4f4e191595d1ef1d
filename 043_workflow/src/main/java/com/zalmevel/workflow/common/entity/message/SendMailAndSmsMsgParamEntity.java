/*
 * Serializable parameter for sending one mail and/or SMS reminder for a workflow request, with
 * optional Integer-keyed multilingual variants of receivers, titles and contents. vailidateParams
 * checks it before use: it needs a positive requestId, receivers in plain or multilingual form, at
 * least one channel and a remind type, then for each chosen channel the content in either form.
 * The check stops at the first failure and returns a failed WeaResult holding false and a short
 * message; toString renders every field.
 */
package com.zalmevel.workflow.common.entity.message;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.mc.api.entity.UserEntity;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class SendMailAndSmsMsgParamEntity implements Serializable {
    private long requestId;
    private Set<Long> receivers;
    private String mailTitle;
    private String remindType;
    private String mailContent;
    private String smsContent;
    /**
     * Extension info of type MailAndSmsExInfoResultEntity; vailidateParams does not examine it.
     */
    private MailAndSmsExInfoResultEntity mailAndSmsExInfo; // 邮件和短信的扩展信息
    private Set<MessageChannelEnum> messageChannels; // 提醒方式
    /**
     * Sender UserEntity; vailidateParams does not require it, so it may be null.
     */
    private UserEntity sender;
    // 多语言
    private Map<Integer, Set<Long>> multilingualReceiver;
    /**
     * These three maps and multilingualReceiver are Integer-keyed; vailidateParams accepts each
     * one in place of the matching single-value field, counting a null or empty map as missing.
     */
    private Map<Integer, String> multilingualMailTitle;
    private Map<Integer, String> multilingualMailContent;
    private Map<Integer, String> multilingualSmsContent;

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public Set<Long> getReceivers() {
        return receivers;
    }

    public void setReceivers(Set<Long> receivers) {
        this.receivers = receivers;
    }

    public String getMailTitle() {
        return mailTitle;
    }

    public void setMailTitle(String mailTitle) {
        this.mailTitle = mailTitle;
    }

    public String getRemindType() {
        return remindType;
    }

    public void setRemindType(String remindType) {
        this.remindType = remindType;
    }

    public String getMailContent() {
        return mailContent;
    }

    public void setMailContent(String mailContent) {
        this.mailContent = mailContent;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    public MailAndSmsExInfoResultEntity getMailAndSmsExInfo() {
        return mailAndSmsExInfo;
    }

    public void setMailAndSmsExInfo(MailAndSmsExInfoResultEntity mailAndSmsExInfo) {
        this.mailAndSmsExInfo = mailAndSmsExInfo;
    }

    public Set<MessageChannelEnum> getMessageChannels() {
        return messageChannels;
    }

    public void setMessageChannels(Set<MessageChannelEnum> messageChannels) {
        this.messageChannels = messageChannels;
    }

    public UserEntity getSender() {
        return sender;
    }

    public void setSender(UserEntity sender) {
        this.sender = sender;
    }

    public Map<Integer, Set<Long>> getMultilingualReceiver() {
        return multilingualReceiver;
    }

    public void setMultilingualReceiver(Map<Integer, Set<Long>> multilingualReceiver) {
        this.multilingualReceiver = multilingualReceiver;
    }

    public Map<Integer, String> getMultilingualMailTitle() {
        return multilingualMailTitle;
    }

    public void setMultilingualMailTitle(Map<Integer, String> multilingualMailTitle) {
        this.multilingualMailTitle = multilingualMailTitle;
    }

    public Map<Integer, String> getMultilingualMailContent() {
        return multilingualMailContent;
    }

    public void setMultilingualMailContent(Map<Integer, String> multilingualMailContent) {
        this.multilingualMailContent = multilingualMailContent;
    }

    public Map<Integer, String> getMultilingualSmsContent() {
        return multilingualSmsContent;
    }

    public void setMultilingualSmsContent(Map<Integer, String> multilingualSmsContent) {
        this.multilingualSmsContent = multilingualSmsContent;
    }

    /**
     * 入参校验
     *
     */
    public WeaResult<Boolean> vailidateParams() {
        //requestId校验
        if (this.requestId <= 0) {
            // Reached for the default 0 left by an unset requestId and for any negative id; this
            // check runs first, so it hides every later failure.
            return WeaResult.fail("requestId-err", false);
        }

        // 接收人校验
        if (CollectionUtils.isEmpty(this.receivers) && CollectionUtils.isEmpty(multilingualReceiver)) {
            // Reached only when both the plain and the multilingual receivers are null or empty,
            // since CollectionUtils.isEmpty treats null as empty for collections and maps;
            // receivers null with multilingualReceiver {1=[7]} passes.
            return WeaResult.fail("receivers&&multilingualReceiver is empty", false);
        }

        // 提醒方式校验
        if (CollectionUtils.isEmpty(this.messageChannels)) {
            // Null or empty channels end here, which is what lets the contains calls below run on
            // a non-null set.
            return WeaResult.fail("messageChannels is empty", false);
        }

        // 提醒方式校验
        if (CollectionUtils.isEmpty(this.messageChannels)) {
            return WeaResult.fail("messageChannels is empty", false);
        }

        // 事宜类型校验
        if (StringUtils.isEmpty(this.remindType)) {
            // StringUtils.isEmpty is true only for null or the empty string, so a remind type made
            // of a single space passes.
            return WeaResult.fail("remindType is empty", false);
        }

        // 短信和邮件内容校验
        if (this.messageChannels.contains(MessageChannelEnum.EMAIL)) {
            // Email content is checked before the title, so when both are missing the failure
            // names mailContent; either a plain value or a non-empty multilingual map satisfies
            // each check.
            if (StringUtils.isEmpty(this.mailContent) && (this.multilingualMailContent == null || multilingualMailContent.isEmpty())) {
                return WeaResult.fail("mailContent is empty", false);
            }
            if (StringUtils.isEmpty(this.mailTitle) && (this.multilingualMailTitle == null || multilingualMailTitle.isEmpty())) {
                return WeaResult.fail("mailTitle is empty", false);
            }
        }
        // Independent of the email branch: a channel set holding both EMAIL and SMS must satisfy
        // both, while one holding neither skips every content check.
        if (this.messageChannels.contains(MessageChannelEnum.SMS)) {
            if (StringUtils.isEmpty(this.smsContent) && (this.multilingualSmsContent == null || multilingualSmsContent.isEmpty())) {
                return WeaResult.fail("smsContent is empty", false);
            }
        }
        return WeaResult.success(true);

    }

    @Override
    public String toString() {
        // Concatenates every field, printing null for unset ones and using the nested objects' own
        // toString for mailAndSmsExInfo and sender, so mail and SMS bodies appear in full.
        return "SendMailAndSmsMsgParamEntity{" +
            "requestId=" + requestId +
            ", receivers=" + receivers +
            ", mailTitle='" + mailTitle + '\'' +
            ", remindType='" + remindType + '\'' +
            ", mailContent='" + mailContent + '\'' +
            ", smsContent='" + smsContent + '\'' +
            ", mailAndSmsExInfo=" + mailAndSmsExInfo +
            ", messageChannels=" + messageChannels +
            ", sender=" + sender +
            ", multilingualReceiver=" + multilingualReceiver +
            ", multilingualMailTitle=" + multilingualMailTitle +
            ", multilingualMailContent=" + multilingualMailContent +
            ", multilingualSmsContent=" + multilingualSmsContent +
            '}';
    }
}
