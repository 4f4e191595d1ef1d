// Stand-in for the message center's delivery channel enum; not this product's code.
package com.zalmevel.mc.api.entity;

public enum MessageChannelEnum {
    IM, EMAIL, SMS, CLOUD_BRIDGE
}
