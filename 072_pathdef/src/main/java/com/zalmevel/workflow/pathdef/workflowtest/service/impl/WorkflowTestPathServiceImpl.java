/*
 * Implements the workflow test path service by putting each call's arguments and the inherited
 * user into a command object. It runs that command through the inherited commandExecutor and
 * returns the command's result unchanged.
 */
package com.zalmevel.workflow.pathdef.workflowtest.service.impl;

import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.workflowtest.cmd.CheckWorkflowTestPermissionCmd;
import com.zalmevel.workflow.pathdef.workflowtest.cmd.GetWorkflowTestPathListCmd;
import com.zalmevel.workflow.pathdef.workflowtest.cmd.GetWorkflowTestPathSearchCmd;
import com.zalmevel.workflow.pathdef.workflowtest.service.WorkflowTestPathService;

import java.util.Map;

/**
 * commandExecutor and user are not declared here and come from WeaService, so every command
 * carries whatever user that base class holds.
 */
public class WorkflowTestPathServiceImpl extends WeaService implements WorkflowTestPathService {

	/**
	 * 中文注释：流程测试路径列表
	 * @param params
	 * @return
	 */
	@Override
	public WeaTable<Map<String,Object>> getTestPathList(Map<String,Object> params) {
		return commandExecutor.execute(new GetWorkflowTestPathListCmd(params, user));
	}

	/**
	 * 中文注释：高级搜索fields
	 * @param src
	 * @return
	 */
	@Override
	public WeaSearchCondition getSearchCondition(String src) {
		return commandExecutor.execute(new GetWorkflowTestPathSearchCmd(src, user));
	}

	/**
	 * 中文注释：校验测试权限
	 * @param workflowId
	 * @return
	 */
	@Override
	public Map<String, Object> checkWorkflowTestPermission(long workflowId) {
		// The map this command returns is what the controller wraps in WeaResult.success.
		return commandExecutor.execute(new CheckWorkflowTestPermissionCmd(workflowId, user));
	}
}
