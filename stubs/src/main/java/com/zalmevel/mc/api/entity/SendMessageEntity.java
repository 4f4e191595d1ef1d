// Stand-in for the platform's SendMessageEntity (com.zalmevel.mc.api.entity); not this product's code.
package com.zalmevel.mc.api.entity;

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
}
