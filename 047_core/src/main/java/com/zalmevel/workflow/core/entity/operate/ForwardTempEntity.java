/*
 * Serializable pair holding a forwarding user's id and the id of the operate-log entry for that
 * forward. Both are primitive longs that default to 0 and are serialized as JSON numbers.
 */
package com.zalmevel.workflow.core.entity.operate;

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
