/*
 * Describes one forwarded hand-off that is to be taken back: who forwarded it, who received it,
 * the receiver's operation, the forward log entry and a batch flag. All ids are primitive longs,
 * so an id that was never set reads as 0 rather than null.
 */
package com.zalmevel.workflow.common.entity.core.flow.forward;

import java.io.Serializable;

/**
 * @Description 转发回退-明细项-参数实体
 */
public class ForwardBackParamItemEntity implements Serializable {

    /**
     * 转发人ID
     */
    private long forwardUserId;

    /**
     * This is set separately from receiveUserId, and nothing here checks that the two refer to the
     * same receiver.
     */
    private long receiveOperateId;

    /**
     * 接收人ID
     */
    private long receiveUserId;

    /**
     * 转发日志id
     */
    private long forwardOperateLogId;

    /**
     * The accessors are isBatch and setBatch, so bean-based mappers such as Jackson expose this as
     * a property named batch, not isBatch.
     */
    private boolean isBatch;

    public long getForwardUserId() {
        return forwardUserId;
    }

    public void setForwardUserId(long forwardUserId) {
        this.forwardUserId = forwardUserId;
    }

    public long getReceiveOperateId() {
        return receiveOperateId;
    }

    public void setReceiveOperateId(long receiveOperateId) {
        this.receiveOperateId = receiveOperateId;
    }

    public long getReceiveUserId() {
        return receiveUserId;
    }

    public void setReceiveUserId(long receiveUserId) {
        this.receiveUserId = receiveUserId;
    }

    public long getForwardOperateLogId() {
        return forwardOperateLogId;
    }

    public void setForwardOperateLogId(long forwardOperateLogId) {
        this.forwardOperateLogId = forwardOperateLogId;
    }

    public boolean isBatch() {
        return isBatch;
    }

    public void setBatch(boolean batch) {
        isBatch = batch;
    }
}
