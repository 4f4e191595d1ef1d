/*
 * Checks whether the current user may view a request through monitor (intervention) rights, and
 * records the result in the authority data passed in. The constructor keeps the check parameters
 * and the result holder, starts an execution log named after the class, and takes the user from
 * the parameters. execute asks the remote monitor service for VIEW permission on the request. It
 * marks the holder as viewable with the INTERVENE type only when that service answers true, then
 * stamps the log end and returns the same holder.
 */
package com.zalmevel.workflow.core.cmd.authority;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifyAuthorityParamEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;

import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description: <br>
 * <li>流程干预权限检查</li><br>
 */
public class VerifyInterventionAuthorityCmd extends
                                            AbstractCommand<RequestUserAuthorityDataEntity> {
	private static Logger      logger                       = LoggerFactory.getLogger(VerifyInterventionAuthorityCmd.class);
	/**
	 * 验证参数数据
	 */
	private RequestVerifyAuthorityParamEntity verifyAuthParam;
	private RequestUserAuthorityDataEntity    userAuthorityData;

	/**
	 * Injected by the RPC framework from the "workflow_engine" group rather than by the
	 * constructor, so it must be set before execute runs.
	 */
	@RpcReference(group = "workflow_engine")
	WflRequestMonitorRest wflRequestMonitorRest;


	public VerifyInterventionAuthorityCmd(RequestVerifyAuthorityParamEntity verifyAuthParam,
	                                      RequestUserAuthorityDataEntity userAuthorityData) {
		this.verifyAuthParam = verifyAuthParam;
		this.userAuthorityData = userAuthorityData;
		this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass()
		                                                  .getSimpleName());
		this.user = verifyAuthParam.getCurrentUser();
	}

	/**
	 * 方法描述：执行命令
	 */
	@Override
	public RequestUserAuthorityDataEntity execute(CommandContext commandContext) {
		boolean canView = false;
		// Any exception from the remote call is logged and swallowed, so canView stays false and a
		// service failure simply grants nothing.
		try {
			canView = wflRequestMonitorRest.hasMonitorPermission(this.verifyAuthParam.getRequestId(), this.user.getUserId(), RequestMonitorPermissionTypeEnum.VIEW);
		}catch (Exception e){
			logger.error("VerifyInterventionAuthorityCmd调用list接口异常---",e);
		}
		// When permission is false the holder is not touched, so a canView or authType already set
		// by an earlier check stays as it was.
		if(canView) {
			userAuthorityData.setCanView(true);
			userAuthorityData.setAuthType(RequestViewAuthorityTypeEnum.INTERVENE);
		}
		// Reached on every path because the remote failure is caught above.
		this.cmdExecuteLog.setEnd(LocalDateTime.now());
		return userAuthorityData;
	}

}
