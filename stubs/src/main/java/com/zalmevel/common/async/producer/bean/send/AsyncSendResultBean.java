// Stand-in for the platform's async send result; not this product's code.
package com.zalmevel.common.async.producer.bean.send;

import java.io.Serializable;

/** Whether the producer accepted a message, with the id it gave it. */
public class AsyncSendResultBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private boolean status;
    private String msgId;
    private String msg;

    public AsyncSendResultBean() {
    }

    public AsyncSendResultBean(boolean status, String msgId, String msg) {
        this.status = status;
        this.msgId = msgId;
        this.msg = msg;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
