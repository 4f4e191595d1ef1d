/*
 * Serializable pair of long values, a forward user id and a forward operate log id, each reading 0
 * until its setter is called.
 */
package com.zalmevel.workflow.core.entity.flow.forward;

import java.io.Serializable;

public class ForwardTempEntity implements Serializable {

    private long forwardUserId;

    private long forwardOperateLogId;

    public long getForwardUserId() {
        return forwardUserId;
    }

    public void setForwardUserId(long forwardUserId) {
        this.forwardUserId = forwardUserId;
    }

    public long getForwardOperateLogId() {
        return forwardOperateLogId;
    }

    public void setForwardOperateLogId(long forwardOperateLogId) {
        this.forwardOperateLogId = forwardOperateLogId;
    }
}
