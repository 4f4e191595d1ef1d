/*
 * Parameters for forcing a request to archive: the request and workflow ids, a monitor flag, and
 * whether monitor permission must be checked.
 */
package com.zalmevel.workflow.core.api.rest.flow.entity.operate;

import java.io.Serializable;

public class WfcRequestMandatoryArchivingParamEntity implements Serializable {

	private long requestId;
	
	private long workflowId;
	
	private boolean isMonitor;
	
    /**
     * Starts true, unlike the other fields, so the check stays on unless a caller explicitly sets
     * it to false.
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

	public void setMonitor(boolean isMonitor) {
		this.isMonitor = isMonitor;
	}
	
}
