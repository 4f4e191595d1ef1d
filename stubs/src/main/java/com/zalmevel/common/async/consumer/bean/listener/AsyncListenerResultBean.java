// Stand-in for the platform's async listener result; not this product's code.
package com.zalmevel.common.async.consumer.bean.listener;

import java.io.Serializable;

/** What a listener answers for one message. */
public class AsyncListenerResultBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Whether the listener handled the message. */
    private boolean status;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
