// Stand-in for the platform's SendMessageEntity (com.zalmevel.mc.api.entity); not this product's code.
package com.zalmevel.mc.api.entity;

import com.zalmevel.mc.api.entity.im.ImComponentEntity;
import java.util.List;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

public class SendMessageEntity implements Serializable {

    /** The channels (IM, SMS, email ...) the message goes out on. */
    private java.util.Set<MessageChannelEnum> channels;

    public java.util.Set<MessageChannelEnum> getChannels() {
        return channels;
    }

    public void setChannels(java.util.Set<MessageChannelEnum> channels) {
        this.channels = channels;
    }

    private MessageModule module;
    private MessageEvent event;
    private UserEntity sender;
    private java.util.List<UserEntity> receivers;
    private String text;
    private String title;
    private Entity entity;
    private java.util.Map<String, String> dynamicParams;
    private String businessId;
    private EmailEntity emailInfo;

    public MessageModule getModule() { return module; }
    public void setModule(MessageModule module) { this.module = module; }
    public MessageEvent getEvent() { return event; }
    public void setEvent(MessageEvent event) { this.event = event; }
    public UserEntity getSender() { return sender; }
    public void setSender(UserEntity sender) { this.sender = sender; }
    public java.util.List<UserEntity> getReceivers() { return receivers; }
    public void setReceivers(java.util.List<UserEntity> receivers) { this.receivers = receivers; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public Entity getEntity() { return entity; }
    public void setEntity(Entity entity) { this.entity = entity; }
    public java.util.Map<String, String> getDynamicParams() { return dynamicParams; }
    public void setDynamicParams(java.util.Map<String, String> dynamicParams) { this.dynamicParams = dynamicParams; }
    public String getBusinessId() { return businessId; }
    public void setBusinessId(String businessId) { this.businessId = businessId; }
    public EmailEntity getEmailInfo() { return emailInfo; }
    public void setEmailInfo(EmailEntity emailInfo) { this.emailInfo = emailInfo; }

    private String pcUrl;
    public String getPcUrl() { return pcUrl; }
    public void setPcUrl(String pcUrl) { this.pcUrl = pcUrl; }

    private String appUrl;
    public String getAppUrl() { return appUrl; }
    public void setAppUrl(String appUrl) { this.appUrl = appUrl; }

    private I18nEntity i18n;
    public I18nEntity getI18n() { return i18n; }
    public void setI18n(I18nEntity i18n) { this.i18n = i18n; }

    private String smsCode;
    public String getSmsCode() { return smsCode; }
    public void setSmsCode(String smsCode) { this.smsCode = smsCode; }

    /** Receivers given as a selection of users (used in addition to receivers). */
    private UserAllType userAllType;

    public UserAllType getUserAllType() { return userAllType; }
    public void setUserAllType(UserAllType userAllType) { this.userAllType = userAllType; }

    /** The business records (ids) the message is about. */
    private java.util.Set<Long> businessIds;
    public java.util.Set<Long> getBusinessIds() { return businessIds; }
    public void setBusinessIds(java.util.Set<Long> businessIds) { this.businessIds = businessIds; }

    /** The message text (the content shown in the message center). */
    private String content;
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }

    @Getter @Setter private List<AtUserEntity> atUsers;
    @Getter @Setter private String optType;
    @Getter @Setter private List<ImComponentEntity> buttons;
    @Getter @Setter private String templateCode;
    @Getter @Setter private String thirdId;
    @Getter @Setter private String pushMsg;
    @Getter @Setter private String dataId;
    @Getter @Setter private String imTitle;
}
