/*
 * Answers whether a user may create a given workflow. It reads "userId" and "workflowId" from the
 * params map and asks the engine's operator service. The answer goes under "hasCreatePermission";
 * any exception during conversion or the remote call is put under "error" instead.
 */
package com.zalmevel.workflow.core.cmd.workflowtest;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;

import java.util.HashMap;
import java.util.Map;

public class DoCheckUserHasCreatePermissionCmd extends AbstractCommonCommand<Map<String,Object>> {

	private Map<String,Object> params;

	@RpcReference(group = "workflow_engine")
	OperatorInfoRest operatorInfoRest;

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String,Object> execute(CommandContext commandContext) {
		Map<String,Object> result = new HashMap<>();
		try {
			long userId = DataTransUtil.getLongValue(params.get("userId"));
			long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));

			Boolean hasCreatePermission = operatorInfoRest.verifyUserCreateAuthority(userId, workflowId, true);
			// The map is replaced only after the call succeeds, so on failure the caller gets a
			// map holding just "error".
			result = new HashMap<>();
			result.put("hasCreatePermission", hasCreatePermission);

		} catch (Exception e) {
			// The exception object itself, not its message, is stored.
			result.put("error",e);
		}
		return result;
	}


	public DoCheckUserHasCreatePermissionCmd(Map<String,Object> params,WeaUser user) {
		this.params = params;
		this.user = user;
	}

	/**
	 * Starts with an empty params map, so both ids must be put into it before execute.
	 */
	public DoCheckUserHasCreatePermissionCmd() {
		this.params = new HashMap<>();
	}
}
