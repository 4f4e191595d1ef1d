/*
 * Carries the inputs for taking back a workflow request: request and workflow ids, a monitor flag,
 * and a switch for validating monitor authority that starts true.
 */
package com.zalmevel.workflow.core.api.rest.flow.entity.operate;

import java.io.Serializable;

/**
 * @description: 收回封装数据
 **/
public class WfcRequestTakeBackParamEntity implements Serializable {

    private long requestId;

    private long workflowId;

    private boolean isMonitor;

    /**
     * Starts true, so the check stays on unless a caller explicitly sets it false.
     */
    private boolean needValidateMonitorAuth = true;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public boolean isNeedValidateMonitorAuth() {
        return needValidateMonitorAuth;
    }

    public void setNeedValidateMonitorAuth(boolean needValidateMonitorAuth) {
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
