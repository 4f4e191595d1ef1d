/*
 * Reads the workflow's base extension settings over RPC and returns whether node following is
 * bound to view rights, per its followNodeviewRight value. When that value is true, it also sets
 * openSwitchNode on the caller's viewParam, which later readers of the same object will see; it
 * never clears the flag. A missing config or any exception returns false, and exceptions are
 * logged with the request id.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.baseext.WfpBaseExtEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 关注节点与查看权限绑定
 */
public class JudgeShowNodeSwitchCmd extends AbstractCommand<Boolean>{
	
	private static Logger logger = LoggerFactory.getLogger(JudgeShowNodeSwitchCmd.class);

	/**
	 * Shared with the caller and changed here, so this command has a side effect beyond its return
	 * value.
	 */
	RequestViewParamEntity viewParam;

	@RpcReference(group = "workflow_engine")
	private WfpLoadPathConfigRest wfpLoadPathConfigRest;
	
	public JudgeShowNodeSwitchCmd(RequestViewParamEntity viewParam, WeaUser user) {
		this.viewParam = viewParam;
		this.user = user;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		try {
			final WfpBaseExtEntity baseExtConfig = wfpLoadPathConfigRest.getBaseExtConfig(viewParam.getWorkflowId(), user.getUserId());
			if (baseExtConfig == null) {
				return false;
			}
			final boolean isOpenNodeSwitch = BoolTransUtil.toBool(baseExtConfig.getFollowNodeviewRight());
			// The flag is only ever set to true, so a value set earlier on viewParam is never
			// reset here.
			if (isOpenNodeSwitch) {
				viewParam.setOpenSwitchNode(true);
			}
			return isOpenNodeSwitch;
		} catch (Exception e) {
			logger.error("requestId:{}", viewParam.getRequestId(), e);
		}
		return false;
	}

}
