/*
 * Checks whether the current user may view a workflow request because of a record in another
 * module, and writes the outcome into a shared RequestUserAuthorityDataEntity that the other
 * authority commands also fill. The constructor attaches this command's execution log to that
 * entity, and execute then branches on the module type taken from the verify parameters. Meeting
 * requests ask the remote meeting service for a permission bean. The other listed modules are
 * checked through a RequestReverseAuthenticationRest provider chosen by module name, with
 * arguments built by initParam. Exceptions raised during the check are logged and not rethrown.
 */
package com.zalmevel.workflow.core.cmd.authority;

import com.alibaba.fastjson.JSON;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.meeting.api.entity.MeetingPermissionBean;
import com.zalmevel.teams.client.room.remote.RemoteMeetingBaseService;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifyAuthorityParamEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.WorkflowSpringUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.api.rest.flow.RequestReverseAuthenticationRest;
import com.zalmevel.workflow.core.api.rest.flow.entity.auth.RequestReverseAuthParamEntity;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 其他模块验证权限Command
 *
 * 该命令用于验证用户对特定模块请求的查看权限，支持会议以及EBuilder、公文、
 * 表单报表、EBuilder表单、文档和财务等模块的权限验证
 *
 * 主要功能:
 * 1. 根据不同模块类型执行相应的权限验证逻辑
 * 2. 调用会议服务验证会议模块权限
 * 3. 调用各模块反向鉴权接口验证其他模块权限
 * 4. 记录验证过程和结果到执行日志中
 * 5. 构建并返回用户权限数据实体
 *
 * 处理流程:
 * 1. 根据模块类型分支处理不同模块的权限验证
 * 2. 对于会议模块，调用会议服务查询用户权限
 * 3. 对于其他模块，查找对应的反向鉴权服务并调用
 * 4. 将验证结果设置到权限数据实体中
 * 5. 返回包含权限验证结果的实体对象
 *
 * @see com.zalmevel.workflow.common.framework.interceptor.AbstractCommand
 * @see com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum
 */
public class VerifyModuleViewRequestAuthorityCmd extends AbstractCommand<RequestUserAuthorityDataEntity> {
	
	/**
	 * 日志记录器
	 */
	private static Logger logger = LoggerFactory.getLogger(VerifyModuleViewRequestAuthorityCmd.class);
	
	/**
	 * 验证权限参数实体
	 * 包含请求验证权限所需的基本信息
	 */
	private RequestVerifyAuthorityParamEntity verifyAuthParam;
	
	/**
	 * 用户权限数据实体
	 * 用于存储权限验证的结果和相关信息
	 */
	private RequestUserAuthorityDataEntity userAuthorityData;
	
	/**
	 * 会议基础远程服务引用
	 * 通过RPC引用获取会议相关权限服务
	 */
	@RpcReference
	RemoteMeetingBaseService remoteMeetingBaseService;
	
	/**
	 * 构造函数
	 * 初始化其他模块验证权限命令所需的参数和上下文
	 *
	 * @param verifyAuthParam 验证权限参数实体，包含验证权限所需的基本信息
	 * @param userAuthorityData 用户权限数据实体，用于存储权限验证结果
	 */
	public VerifyModuleViewRequestAuthorityCmd(RequestVerifyAuthorityParamEntity verifyAuthParam, RequestUserAuthorityDataEntity userAuthorityData) {
		this.verifyAuthParam = verifyAuthParam;
		this.userAuthorityData = userAuthorityData;
		// The user is taken from the verify parameters here so execute can pass its id, tenant key
		// or the whole object to the remote services.
		this.user = verifyAuthParam.getCurrentUser();
		this.cmdExecuteLog = CmdExecuteLogEntity.init(getClass().getSimpleName());
		// The log is added at construction, so it is attached to the shared result before execute
		// runs; execute later fills in its times and data.
		this.userAuthorityData.getVerifyAuthLog().add(cmdExecuteLog);
	}
	
	/**
	 * 执行其他模块验证权限命令
	 * 根据不同模块类型验证用户对特定模块请求的查看权限
	 *
	 * @param commandContext 命令执行上下文
	 * @return 返回包含权限验证结果的用户权限数据实体
	 */
	@Override
	public RequestUserAuthorityDataEntity execute(CommandContext commandContext) {
		ModuleType moduleType = this.verifyAuthParam.getModule();
		cmdExecuteLog.setStart(DateTimeUtil.getCurrentDate());
		try {
			// A null module skips every check and returns the entity unchanged apart from the log
			// times.
			if (moduleType != null) {
				switch (moduleType) {
					case MEETING:
						cmdExecuteLog.getExeCmdData().put("moduleDataId", this.verifyAuthParam.getModeDataId());
						// Meeting permission is looked up by user id, tenant key, request id and
						// module data id together.
						MeetingPermissionBean meetingPermission = this.remoteMeetingBaseService
								.getMeetingPermissionByRequestId(this.user.getUserId(), this.user.getTenantKey(), this.verifyAuthParam.getRequestId(),
										this.verifyAuthParam.getModeDataId());
						// A null bean leaves the entity unchanged. Otherwise canView copies the
						// bean's flag, so this branch can also set it to false, while the
						// reverse-auth branch below only ever sets true.
						if (meetingPermission != null) {
							this.userAuthorityData.setCanView(meetingPermission.isCanView());
							this.userAuthorityData.setAuthType(RequestViewAuthorityTypeEnum.OTHER_MODULE);
							this.userAuthorityData.getAuthParamMap().put("modeDataId", String.valueOf(this.verifyAuthParam.getModeDataId()));
							this.userAuthorityData.getAuthParamMap().put("module", moduleType.getEntityType().name());
						}
						break;
					case EBUILDER:
					case ODOC:
					case FORMDATAREPORT:
					case EBUILDERFORM:
					case DOC:
					case FNA:
						cmdExecuteLog.getExeCmdData().put("moduleDataId", this.verifyAuthParam.getModeDataId());
						// Providers are fetched on each call as a map from group name to bean. The
						// module's entity type name picks the provider, so a DOC request is served
						// by the bean registered under DOC's entity type name.
						Map<String, RequestReverseAuthenticationRest> groupRpcMap = WorkflowSpringUtil.getDubboBeans(RequestReverseAuthenticationRest.class);
						RequestReverseAuthenticationRest rpcService = groupRpcMap.get(moduleType.getEntityType().name());
						
                        // With no provider for the module, the check is skipped and canView stays
                        // as earlier commands left it.
                        if (rpcService == null) {
                            break;
                        }
						RequestReverseAuthParamEntity param = initParam(moduleType);

						// The boolean answer goes into the log, so the outcome is visible even
						// when the user is refused.
						boolean isCanView = rpcService.reverseAuthVerify(param, user);
						cmdExecuteLog.setExeCmdData("isCanView", isCanView);
						logger.info("-----> 反向鉴权成功：requestId = {},modeDataId = {},module = {},isCanView = {},",
								this.verifyAuthParam.getRequestId(), this.verifyAuthParam.getModeDataId(), moduleType, isCanView);
						// A refusal writes nothing, so a true value set by an earlier command is
						// never overwritten here.
						if (isCanView) {
							this.userAuthorityData.setCanView(true);
							this.userAuthorityData.setAuthType(RequestViewAuthorityTypeEnum.OTHER_MODULE);
							this.userAuthorityData.getAuthParamMap().put("modeDataId", String.valueOf(this.verifyAuthParam.getModeDataId()));
							this.userAuthorityData.getAuthParamMap().put("module", moduleType.getEntityType().name());
							// fieldId and associatedAuthorization are copied from the built param
							// as strings, keeping the reverse-auth arguments alongside the granted
							// right.
							this.userAuthorityData.getAuthParamMap().put("fieldId", DataTransUtil.null2String(param.getFieldId()));
							this.userAuthorityData.getAuthParamMap()
									.put("associatedAuthorization", DataTransUtil.null2String(param.getAssociatedAuthorization()));
						}
						break;
					default:
						break;
				}
			}
		} catch (Exception e) {
			// The exception is logged with the module and request id and is not rethrown; the
			// entity keeps whatever was set before the failure.
			logger.error("-----> 其他模块鉴权异常：moduleType = {},requestId = {}", moduleType, this.verifyAuthParam.getRequestId(), e);
		}
		// The end time is set after the try block, so it is recorded on success, on a skipped
		// check and on failure alike.
		cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
		return userAuthorityData;
	}

	/**
	 * 获取验证权限参数实体
	 * 返回当前命令的验证权限参数实体对象
	 *
	 * @return 返回验证权限参数实体对象
	 */
	public RequestVerifyAuthorityParamEntity getVerifyAuthParam() {
		return verifyAuthParam;
	}

	/**
	 * 初始化反向鉴权参数
	 * 根据模块类型和相关参数构建反向鉴权所需的参数实体
	 *
	 * @param moduleType 模块类型
	 * @return 返回构建好的反向鉴权参数实体
	 */
	private RequestReverseAuthParamEntity initParam(ModuleType moduleType) {
		// Builds the reverse-auth arguments from three sources: the verify parameters, the shared
		// entity's base info and the free-form otherParam map.
		Map<String, Object> otherParam = this.verifyAuthParam.getOtherParam();
		RequestReverseAuthParamEntity param = new RequestReverseAuthParamEntity();
		param.setRequestId(this.verifyAuthParam.getRequestId());
		// The request id falls back in order: first the verify parameter's id, then otherParam
		// "requestid", then otherParam "requestId", each read through DataTransUtil with 0 as the
		// fallback. For example, with id 0, "requestid" absent and "requestId" = "12", the first
		// fallback gives 0 and the second gives 12.
		if (param.getRequestId() == null || param.getRequestId() == 0) {
			param.setRequestId(DataTransUtil.getLongValue(DataTransUtil.null2String(otherParam.get("requestid")), 0));
			if (param.getRequestId() == 0) {
				param.setRequestId(DataTransUtil.getLongValue(DataTransUtil.null2String(otherParam.get("requestId")), 0));
			}
		}
		// Business data is passed only when base info has already been loaded into the shared
		// entity; otherwise the param carries none.
		RequestBaseInfoEntity requestBaseInfo = this.userAuthorityData.getRequestBaseInfo();
		if (requestBaseInfo != null) {
			param.setBusinessData(requestBaseInfo.getBusinessData());
		}
		param.setModeDataId(this.verifyAuthParam.getModeDataId());
		// fieldId and associatedAuthorization come only from otherParam and are converted by
		// DataTransUtil.
		param.setFieldId(DataTransUtil.getLongValue(otherParam.get("fieldId")));
		param.setAssociatedAuthorization(DataTransUtil.getIntValue(otherParam.get("associatedAuthorization")));
		logger.info("-----> 反向鉴权参数：requestId = {},module = {},param = {},", this.verifyAuthParam.getRequestId(), moduleType, JSON.toJSONString(param));
		return param;
	}
}
