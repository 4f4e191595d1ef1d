// Stand-in for the platform's async task bean; not this product's code.
package com.zalmevel.common.async.bean;

import java.io.Serializable;

public class AsyncBean<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    private T message;
    private String queue;
    private String topic;
    private String tenantKey;

    public String getQueue() {
        return queue;
    }

    public void setQueue(String queue) {
        this.queue = queue;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public T getMessage() {
        return message;
    }

    public void setMessage(T message) {
        this.message = message;
    }
}
