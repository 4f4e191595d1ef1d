/*
 * Carries a data id, a request id, an integer flow status and an onlyCleanCache flag as a plain,
 * mutable, serializable bean with getters, setters and a toString. It holds no logic, so whatever
 * reads it decides what each value means.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.condition;

import java.io.Serializable;

public class WfpApprovePathRestDto implements Serializable {
    private long dataId;
    private long requestId;
    private int flowStatus;
    /**
     * The primitive fields default to 0 and false, so an id that was never set cannot be told
     * apart from an explicit zero.
     */
    private boolean onlyCleanCache;

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public int getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(int flowStatus) {
        this.flowStatus = flowStatus;
    }

    public boolean isOnlyCleanCache() {
        return onlyCleanCache;
    }

    public void setOnlyCleanCache(boolean onlyCleanCache) {
        this.onlyCleanCache = onlyCleanCache;
    }

    @Override
    public String toString() {
        return "WfpApprovePathRestCondition{" +
                "dataId=" + dataId +
                ", requestId=" + requestId +
                ", flowStatus=" + flowStatus +
                ", onlyCleanCache=" + onlyCleanCache +
                '}';
    }
}
