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
}
