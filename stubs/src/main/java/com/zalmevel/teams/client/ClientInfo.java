// Stand-in for the platform's client (device) information of a sign-in; not this product's code.
package com.zalmevel.teams.client;

import java.io.Serializable;

/** The client a user signed in from: its address, device type and user agent. */
public class ClientInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String ip;
    private String device;
    private String userAgent;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
