/*
 * Names the request and workflow targeted by a take-back operation, together with whether it runs
 * in monitor mode and whether monitor authority must be checked. All four values have plain
 * accessors.
 */
package com.zalmevel.workflow.core.api.rest.flow.entity.operate;

import java.io.Serializable;

public class WfcRequestTakeBackParamEntity implements Serializable {

    private long requestId;
    private long workflowId;
    private boolean isMonitor;
    private boolean needValidateMonitorAuth = true;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * Returns true unless a caller turns it off, because the field starts true while isMonitor
     * starts false.
     */
    public boolean isNeedValidateMonitorAuth()
    {
        return needValidateMonitorAuth;
    }

    public void setNeedValidateMonitorAuth(boolean needValidateMonitorAuth)
    {
        this.needValidateMonitorAuth = needValidateMonitorAuth;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public boolean isMonitor() {
        return isMonitor;
    }

    public void setMonitor(boolean monitor) {
        isMonitor = monitor;
    }
}
