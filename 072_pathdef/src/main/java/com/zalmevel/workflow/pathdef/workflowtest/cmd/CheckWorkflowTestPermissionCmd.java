/*
 * Answers whether a user may use workflow testing for one workflow, and returns the answer in a
 * one-entry map under "hasWorkflowTestPermission". The answer is true when either the per-workflow
 * menu-view check or the workflow-test menu permission check in PathAuthUtil passes.
 */
package com.zalmevel.workflow.pathdef.workflowtest.cmd;

import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class CheckWorkflowTestPermissionCmd extends AbstractCommonCommand<Map<String, Object>> {
	
	long workflowId;
	
	@Autowired
	private PathAuthUtil pathAuthUtil;
	
	/**
	 * Stores the workflow id, and puts the user into the user field inherited from
	 * AbstractCommonCommand; execute reads both.
	 */
	public CheckWorkflowTestPermissionCmd(long workflowId, WeaUser user) {
		this.workflowId = workflowId;
		this.user = user;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		boolean wfMenuViewAuth = pathAuthUtil.judgeMenuViewAuth(workflowId, user);
		boolean hasWorkflowTestAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.WORKFLOW_TEST.getCode(), WorkflowPermissionCode.WORKFLOW_TEST.getSubCode(), user);
		Map<String,Object> result = new HashMap<String, Object>();
		// The two checks are combined with OR, so either one alone grants the permission. Both
		// checks run before this line whatever their results.
		result.put("hasWorkflowTestPermission", hasWorkflowTestAuth || wfMenuViewAuth);
		return result;
	}

}
