/*
 * Request-creation parameters whose workflowId accessors use a private field declared here rather
 * than the inherited protected one, which these accessors never touch.
 */
package com.zalmevel.workflow.core.api.rest.flow.entity.operate;

public class WfcRequestCreateParamEntity extends WfcRequestOperateBaseParamEntity{

	//遮蔽父类的workflowId字段
	private long workflowId;
	
	private WfcRequestBasePropEntity createBaseParam;

	@Override
	public long getWorkflowId() {
		return workflowId;
	}

	@Override
	public void setWorkflowId(long workflowId) {
		this.workflowId = workflowId;
	}
	
}
