/*
 * Serializable holder for one outgoing mail and SMS message: its receiver ids, mail title and
 * body, SMS text, remind type, attachment ids, the form PDF id, the channels to use and the
 * workflow node it belongs to. It carries data only; the receiver and channel getters are the only
 * ones that create a default value.
 */
package com.zalmevel.workflow.common.entity.message;

import com.zalmevel.mc.api.entity.MessageChannelEnum;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MailAndSmsMsgInfoEntity implements Serializable {
    private Set<Long> receivers;
    private String mailTitle;
    private String remindType;
    private String mailContent;
    private String smsContent;
    private List<Long> attachmentIds;
    // 表单pdf附件
    private long pdfId;
    // 提醒方式
    private Set<MessageChannelEnum> messageChannels;
    private long nodeId; // 工作流节点id

    /**
     * When the field is null, stores a new empty HashSet before returning it, so callers can add
     * receivers to the returned set and the additions stay in this object.
     */
    public Set<Long> getReceivers() {
        if (this.receivers == null) this.receivers = new HashSet<>();
        return receivers;
    }

    public long getPdfId() {
        return pdfId;
    }

    public void setPdfId(long pdfId) {
        this.pdfId = pdfId;
    }

    /**
     * Returned as stored with no default, so this may be null when never set.
     */
    public List<Long> getAttachmentIds() {
        return attachmentIds;
    }

    public void setAttachmentIds(List<Long> attachmentIds) {
        this.attachmentIds = attachmentIds;
    }

    public String getMailTitle() {
        return mailTitle;
    }

    public void setMailTitle(String mailTitle) {
        this.mailTitle = mailTitle;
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

    /**
     * Same lazy creation as getReceivers, so it never returns null, and a later
     * setMessageChannels(null) brings the empty-set default back.
     */
    public Set<MessageChannelEnum> getMessageChannels() {
        if (this.messageChannels == null) this.messageChannels = new HashSet<>();
        return messageChannels;
    }

    public void setReceivers(Set<Long> receivers) {
        this.receivers = receivers;
    }

    public void setMessageChannels(Set<MessageChannelEnum> messageChannels) {
        this.messageChannels = messageChannels;
    }

    public String getRemindType() {
        return remindType;
    }

    public void setRemindType(String remindType) {
        this.remindType = remindType;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }
}
