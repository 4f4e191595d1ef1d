/*
 * Carries the identifiers needed to recall one circulated item tied to an operation: the
 * operation, the recall target, the circulating user and target user, the request log entry and a
 * batch flag. All fields are primitives, so any id that was not set reads 0 and isBatch reads
 * false.
 */
package com.zalmevel.workflow.common.entity.core.flow.circulate;

import java.io.Serializable;

/**
 * <p>根据operate 回收的参数实体</p>
 */
public class CirculateBackParamItemEntity implements Serializable {

    private long operateId;//操作主键id
    private long targetCId;//回收id
    private long userId;//回收的传阅人信息
    private long targetUserId;//目标用户id
    private long requestLogId;//请求日志id
    private boolean isBatch;//是否批量处理

    public long getOperateId() {
        return operateId;
    }

    public void setOperateId(long operateId) {
        this.operateId = operateId;
    }

    public long getTargetCId() {
        return targetCId;
    }

    public void setTargetCId(long targetCId) {
        this.targetCId = targetCId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(long targetUserId) {
        this.targetUserId = targetUserId;
    }

    /**
     * Bean tools see this accessor pair as the property batch, not isBatch.
     */
    public boolean isBatch() {
        return isBatch;
    }

    public void setBatch(boolean batch) {
        isBatch = batch;
    }

    public long getRequestLogId() {
        return requestLogId;
    }

    public void setRequestLogId(long requestLogId) {
        this.requestLogId = requestLogId;
    }
}
