/*
 * Grants view permission on a request through monitoring, by asking the remote list service
 * whether the user holds the monitor VIEW right, and records the result in the shared
 * RequestUserAuthorityDataEntity. The constructor attaches the execution log to that entity.
 * execute then writes the request id, user id and outcome into the log and sets the end time.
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
import com.zalmevel.workflow.core.services.impl.RequestMandatoryArchivingServiceImpl;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;

import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 验证监控权限Command
 * 该Command用于验证用户对请求的监控权限，主要功能包括：
 * 1. 验证用户是否具有对指定请求的监控权限
 * 2. 记录权限验证的执行日志
 * 3. 根据验证结果设置用户的查看权限和认证类型
 * 通过调用监控服务接口来检查用户是否有权限查看请求的监控信息
 */
public class VerifyMonitorAuthorityCmd extends AbstractCommand<RequestUserAuthorityDataEntity> {
	
	private final Logger logger = LoggerFactory.getLogger(RequestMandatoryArchivingServiceImpl.class);
	
	/**
	 * 验证权限参数实体
	 */
	private RequestVerifyAuthorityParamEntity verifyAuthParam;
	
	/**
	 * 用户权限数据实体
	 */
	private RequestUserAuthorityDataEntity userAuthorityData;
	
	/**
	 * 监控远程服务接口
	 */
	@RpcReference(group = "workflow_engine")
	WflRequestMonitorRest wflRequestMonitorRest;

	/**
	 * 构造函数
	 * 初始化监控权限验证Command，设置验证参数和用户权限数据
	 *
	 * @param verifyAuthParam 验证权限参数实体
	 * @param userAuthorityData 用户权限数据实体
	 */
	public VerifyMonitorAuthorityCmd(RequestVerifyAuthorityParamEntity verifyAuthParam, RequestUserAuthorityDataEntity userAuthorityData) {
		this.verifyAuthParam = verifyAuthParam;
		this.userAuthorityData = userAuthorityData;
		// The user comes from the verify parameters and supplies the user id sent to the monitor
		// service.
		this.user = verifyAuthParam.getCurrentUser();
		this.cmdExecuteLog = CmdExecuteLogEntity.init(getClass().getSimpleName());
		this.userAuthorityData.getVerifyAuthLog().add(cmdExecuteLog);
	}

	/**
	 * 执行监控权限验证命令
	 * 验证用户是否具有对指定请求的监控权限
	 *
	 * @param commandContext 命令执行上下文
	 * @return 返回用户权限数据实体
	 */
	@Override
	public RequestUserAuthorityDataEntity execute(CommandContext commandContext) {
		// canView starts false, so a remote call that throws counts as no monitor permission.
		boolean canView = false;
		try {
			cmdExecuteLog.getExeCmdData().put("requestId", verifyAuthParam.getRequestId());
			cmdExecuteLog.getExeCmdData().put("userId", user.getUserId());
			// Only the VIEW permission type is checked, for the given request id and user id.
			canView = wflRequestMonitorRest.hasMonitorPermission(verifyAuthParam.getRequestId(), user.getUserId(), RequestMonitorPermissionTypeEnum.VIEW);
		} catch (Exception e) {
			logger.error("VerifyMonitorAuthorityCmd调用list接口异常---", e);
		}
		// A false answer writes nothing, so a view right already granted by another command is
		// kept.
		if (canView) {
			this.userAuthorityData.setCanView(true);
			this.userAuthorityData.setAuthType(RequestViewAuthorityTypeEnum.MONITOR);
		}
		// The outcome is logged after the try block, so it is recorded as false when the call
		// throws.
		cmdExecuteLog.getExeCmdData().put("canView", canView);
		cmdExecuteLog.setEnd(LocalDateTime.now());
		return userAuthorityData;
	}
	
}
