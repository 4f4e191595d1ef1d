/*
 * Returns the forms linked to one workflow by converting the workflow id string to a long and
 * passing it, with the current user's id, to WfpFormUtil.getFormListByWorkflowId.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetWorkflowTableIdCmd extends PubSmartProcessCmd<List<WfFormEntity>> {
    /**
     * Kept as the caller's raw string and converted with DataTransUtil.getLongValue only when
     * execute runs.
     */
    private String workflowId;

    @Autowired
	protected WfpFormUtil wfpFormUtil;

	public GetWorkflowTableIdCmd(String workflowId, WeaUser user) {
		this.workflowId = workflowId;
		this.user = user;
	}

	@Override
	public List<WfFormEntity> execute(CommandContext commandContext) {
		return wfpFormUtil.getFormListByWorkflowId(DataTransUtil.getLongValue(workflowId), this.user.getUserId());
	}
}
