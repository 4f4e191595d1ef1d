// Stand-in for the platform registry center's service instance record; not this product's code.
package com.zalmevel.framework.registrycenter.sdk.client;

import java.util.HashMap;
import java.util.Map;

/** A service instance: its address, port and metadata. */
public class Instance {

    private String ip;
    private int port;
    private final Map<String, String> metadata = new HashMap<>();

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }

    public void addMetadata(String key, String value) {
        metadata.put(key, value);
    }

    @Override
    public String toString() {
        return ip + ":" + port + " " + metadata;
    }
}
