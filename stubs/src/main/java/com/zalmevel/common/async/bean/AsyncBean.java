// Stand-in for the platform's async task bean; not this product's code.
package com.zalmevel.common.async.bean;

import java.io.Serializable;

public class AsyncBean<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    private T message;

    public T getMessage() {
        return message;
    }

    public void setMessage(T message) {
        this.message = message;
    }
}
