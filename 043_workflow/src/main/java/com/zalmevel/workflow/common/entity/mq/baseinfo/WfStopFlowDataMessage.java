/*
 * Carries a new stop-flow-data value for a list of workflows, with user, tenant and module passed
 * through to WfBaseInfoMessage.
 */
package com.zalmevel.workflow.common.entity.mq.baseinfo;

import com.zalmevel.workflow.common.constant.ModuleType;

import java.io.Serializable;
import java.util.List;

public class WfStopFlowDataMessage extends WfBaseInfoMessage implements Serializable {
    private List<Long> workflowIds;
    /**
     * A plain int that defaults to 0, so an unset value cannot be told apart from an explicit 0.
     */
    private int stopFlowData;

	public WfStopFlowDataMessage() {
		super();
	}

	public WfStopFlowDataMessage(long userId, String tenantKey, ModuleType module) {
		super(userId, tenantKey, module);
	}

	public List<Long> getWorkflowIds() {
		return workflowIds;
	}

	public void setWorkflowIds(List<Long> workflowIds) {
		this.workflowIds = workflowIds;
	}

	public int getStopFlowData() {
		return stopFlowData;
	}

	public void setStopFlowData(int stopFlowData) {
		this.stopFlowData = stopFlowData;
	}

	@Override
	public String toString() {
		return "WfStopFlowDataMessage{" +
				"workflowIds=" + workflowIds +
				", stopFlowData=" + stopFlowData +
				'}';
	}
}
