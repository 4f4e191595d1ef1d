/*
 * Carries out two ways of pulling a workflow request back: forced take-back in requestForceBack,
 * which first calls verifyForceBackRight to check permission, and withdrawal in withDrawRequest.
 * Both take one distributed submit lock per current node of the request. They then run a fixed
 * chain of commands through the inherited commandExecutor to load data, check rights and change
 * the flow, and dispatch workflow events around the change. A finally block releases every lock
 * that was actually acquired. Results go back as RequestOperationResultEntity, whose result type
 * tells the page to reload or show an error, and the elapsed time is logged through flowLogUtil.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.withdraw.WithdrawValidateType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestTakeBackParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.errormsg.FlowExMainPromptEntity;
import com.zalmevel.workflow.common.entity.core.flow.forceback.RequestForceBackEntity;
import com.zalmevel.workflow.common.entity.core.flow.requestwithdraw.RequestWithDrawEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.cmd.flow.LoadRequestCommonDataCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyWithDrawRightCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.FlowTransAfterCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.FlowTransBeforeCmd;
import com.zalmevel.workflow.core.cmd.flow.requestback.GetNeedWithDrawNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.requestback.GetWithDrawInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.requestback.RequestForceBackCmd;
import com.zalmevel.workflow.core.cmd.flow.requestback.RequestWithDrawInsertOperatorCmd;
import com.zalmevel.workflow.core.cmd.flow.requestback.RequestWithDrawInsertRemarkCmd;
import com.zalmevel.workflow.core.cmd.flow.requestback.RequestWithDrawRemindCmd;
import com.zalmevel.workflow.core.cmd.flow.requestback.RequestWithDrawUpdateInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.requestback.forceback.JudgeBackLastOperateCmd;
import com.zalmevel.workflow.core.cmd.flow.requestback.forceback.JudgeBackMiddleCmd;
import com.zalmevel.workflow.core.cmd.flow.requestback.forceback.JudgeForceBackSetCmd;
import com.zalmevel.workflow.core.cmd.flow.requestback.forceback.LoadLastOperateLogCmd;
import com.zalmevel.workflow.core.cmd.flow.requestback.forceback.VerifyMonitorForceBackRightCmd;
import com.zalmevel.workflow.core.cmd.flow.requestback.forceback.VerifyRequestFlowStatusCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GetCurrentNodeEntityCmd;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogEntity;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.services.RequestTakeBackService;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestDataUtil;
import com.zalmevel.workflow.core.util.flow.RequestExceptionUtil;
import com.zalmevel.workflow.core.util.flow.RequestFlowLogUtil;
import com.zalmevel.workflow.core.util.flow.operate.OperateDataCacheUtil;
import com.zalmevel.workflow.core.util.stopflow.StopFlowUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The user and commandExecutor fields used throughout are inherited from WeaService, so each
 * method acts for whichever user that field holds when it is called.
 */
public class RequestTakeBackServiceImpl extends WeaService implements RequestTakeBackService {

	private static Logger logger = LoggerFactory.getLogger(RequestTakeBackServiceImpl.class);

	/**
	 * Writes the per-operation log that records how long the operation took and its result. It is
	 * called once on each path that finishes its try or catch block.
	 */
	@Autowired
	private RequestFlowLogUtil flowLogUtil;
	/**
	 * Dispatches lifecycle events carrying operateEventData: WITHDRAW_START, WITHDRAW_END,
	 * FORCED_RAWBACK_END and the list temp-data event.
	 */
	@Autowired
	private WorkflowExeEventDispatch flowExeEventDispatch;

	/**
	 * Remote list service, consulted only in verifyForceBackRight to check the FORCE_DRAWBACK
	 * monitor permission.
	 */
	@RpcReference(group = "workflow_engine")
	WflRequestMonitorRest wflRequestMonitorRest;

	/**
	 * Remote path service, used in both catch blocks to decide whether the error prompt should
	 * show the right to edit path settings.
	 */
	@RpcReference(group = "workflow_engine")
	WfpPathRest wfpPathRest;
	/**
	 * Provides the per-node submit locks, whose keys are built from request id and node id by
	 * RequestDataUtil.getSubmitLockKey.
	 */
	@Autowired
	private DistributionLockInterface distributionLockInterface;
	@Autowired
	private RequestDataUtil requestDataUtil;

	/**
	 * Gate checks run before any lock is taken. Ids are then generated, a lock is taken on each
	 * current node, the caller's right is verified and RequestForceBackCmd is executed; events are
	 * dispatched only when that command reports success.
	 */
	@Override
	public RequestOperationResultEntity requestForceBack(RequestTakeBackParamEntity takeBackParam) {
		LocalDateTime start = DateTimeUtil.getCurrentDate();
		RequestOperationResultEntity requestOperationResultEntity = new RequestOperationResultEntity();
		// The loaded base info feeds both gates below and is stored as beforeUpdateRequestInfo for
		// listeners.
		RequestCommonEntity requestCommonEntity = commandExecutor.execute(new LoadRequestCommonDataCmd(takeBackParam.getRequestId(), user));
		// 判断停止流转是否可以操作
		RequestOperationResultEntity stopFlowRequestOperationResul = StopFlowUtil.stopCanOperation(requestCommonEntity.getRequestBaseInfo(), RequestOperateTypeEnum.TAKE_BACK, user);
		// This return and the archive one below happen before the try, so there are no locks to
		// release, no showActionFlowTip in the result and no duration log.
		if (!stopFlowRequestOperationResul.isStatus()) {
			return stopFlowRequestOperationResul;
		}
		//判断是否历史流程
		RequestOperationResultEntity archiveHistoryOperationResul = RequestShardingTableUtil.isArchiveHistoryData(requestCommonEntity.getRequestBaseInfo(), user);
		if (!archiveHistoryOperationResul.isStatus()) {
			return archiveHistoryOperationResul;
		}
		requestOperationResultEntity.setRequestId(takeBackParam.getRequestId());
		RequestOperateEventDataEntity operateEventData = new RequestOperateEventDataEntity();
		operateEventData.setUser(user);
		// Both ids are generated once and echoed as strings in expandParam, so the caller can
		// match its result to the listener run and the log entry.
		operateEventData.getListenerRunningData().setOperateId(IdGenerator.generate());
		operateEventData.setLogId(IdGenerator.generate());
		requestOperationResultEntity.getExpandParam().put("operateId",String.valueOf(operateEventData.getListenerRunningData().getOperateId()));
		requestOperationResultEntity.getExpandParam().put("logId",String.valueOf(operateEventData.getLogId()));
		WeaUser currentUser = user;
		// A user id of 0 is replaced by the tenant's robot user for event data. A non-empty name
		// from the caller is kept: a user with id 0 and name "X" becomes the robot named "X",
		// while an empty or null name leaves the robot's own name.
		if (user.getUserId() == 0L) {
			currentUser = RobotUtil.getRoboter(user.getTenantKey());
			if (user.getUserName() != null && !"".equals(user.getUserName())) {
				currentUser.setUserName(user.getUserName());
			}
		}
		operateEventData.setCurrentUser(currentUser);
		operateEventData.setRequestId(takeBackParam.getRequestId());
		operateEventData.setWorkflowId(takeBackParam.getWorkflowId());
		operateEventData.setOperateType(RequestOperateTypeEnum.TAKE_BACK);
		operateEventData.setBeforeUpdateRequestInfo(requestCommonEntity.getRequestBaseInfo());
		// 强制收回加锁
		List<String> lockKeys = new ArrayList<>();
		try {
			List<Long> currentNodeIds = requestDataUtil.getRequestCurrentNodeByOperate(takeBackParam.getRequestId(), user);
			for (long currentNodeId : currentNodeIds) {
				String submitLockKey = RequestDataUtil.getSubmitLockKey(takeBackParam.getRequestId(), currentNodeId);
				// Each node's lock is tried once. Any failure aborts the whole operation instead
				// of proceeding with a partial set of locks.
				boolean lockFlag = distributionLockInterface.isSuccessTryLock(submitLockKey, 600);
				if (lockFlag) {
					// 把每次获取到的锁都保存起来方便后续释放
					lockKeys.add(submitLockKey);
				} else {// 有节点获取不到就结束
					// 当前流程正在被他人进行流转操作，无法{0}，请稍后再试
					requestOperationResultEntity.setStatus(false);
					requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
					// Localized message whose {0} placeholder is filled with the localized name of
					// the forced take-back operation.
					String errorMsg = SystemEnv.getHtmlLabelName(256531, user.getLanguageId(), user.getTenantKey(), "当前流程正在被他人进行流转操作，无法{0}，请稍后再试", new String[] {SystemEnv.getHtmlLabelName(58981, user.getLanguageId(), user.getTenantKey(), "强制收回")});
					requestOperationResultEntity.setResultMessage(errorMsg);
					// Returning from inside the try still runs finally. With nodes [A, B, C], if A
					// locks and B fails, only A is unlocked and C is never tried.
					return requestOperationResultEntity;
				}
			}
			// 查询用户操作的节点数据
			List<WfpNodeEntity> currentNodeList = commandExecutor.execute(new GetCurrentNodeEntityCmd(takeBackParam.getRequestId(), user, takeBackParam.getUserCurrentNodeId(), false,
					operateEventData));
			// Only the first node returned counts as the user's current node; an empty list leaves
			// it unset.
			if (currentNodeList.size() > 0) {
				operateEventData.setUserCurrentNode(currentNodeList.get(0));
			}
			// 校验当前用户对此流程是否有强制收回的权限，返回参数保存在操作事件数据实体中
			RequestOperationResultEntity isRight = verifyForceBackRight(takeBackParam);
			// On a failed check the caller sees status false with FAIL_NO_OPERATED_RIGHT, and no
			// duration log is written on this path.
			if (!isRight.isStatus()) {
				requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);
				requestOperationResultEntity.setStatus(false);
				return requestOperationResultEntity;
			}
			// The check's expandParam, with takeBackStartNode and takeBackEndNode, becomes the
			// event data map. The caller's expandParam is merged over it next, so a caller key
			// with the same name replaces the computed value.
			operateEventData.setData(isRight.getExpandParam());

			if (takeBackParam.getExpandParam() != null) {
				operateEventData.getData().putAll(takeBackParam.getExpandParam());
			}
			// 强制收回流转
			WeaResult result = commandExecutor.execute(new RequestForceBackCmd(takeBackParam, user, operateEventData));
			if (result.isStatus()) {
				// operateModifyData 流转过程中修改的数据
				try {
					Object resultData = result.getData();
					// Only list data is taken as the modified-data list. Any exception here is
					// logged and swallowed, so a successful take-back still dispatches its events.
					if (resultData != null && resultData instanceof List) {
						List<RequestOperateModifyDataEntity> modifyDataEntities = (List<RequestOperateModifyDataEntity>) resultData;
						//强制收回时 OperateModifyData数据保留在operateEventData中，requestOperationResultEntity中不重复保存
						operateEventData.setOperateModifyData(modifyDataEntities);
					}
				} catch (Exception e) {
					logger.error("err", e);
				}
				//强制收回环节
				operateEventData.setOperateType(RequestOperateTypeEnum.TAKE_BACK);
				//流转成功，自动刷新当前页面
				requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_RELOAD_CURRENT_PAGE);
				requestOperationResultEntity.setStatus(true);
				// The list temp-data event is dispatched before FORCED_RAWBACK_END, and both use
				// the same operateEventData.
				flowExeEventDispatch.dispatch(WorkflowOperateEventType.WF_LIST_MAKEDATATOTEMP, operateEventData, null);
				flowExeEventDispatch.dispatch(WorkflowOperateEventType.FORCED_RAWBACK_END, operateEventData, null);
				// In a test run the current user is reported as the next operator, so the tester
				// can keep driving the flow.
				if (takeBackParam.isTest()) {
					// 是否是测试流程，下一个操作的操作者是当前用户

					requestOperationResultEntity.getExpandParam().put("nextTestOperateUserId",
							DataTransUtil.null2String(user.getUserId()));
				}
			}

		} catch (Exception e) {
			logger.error("~~~~forcedrawback~~~error~~requestId：{},user:{}", takeBackParam.getRequestId(),
					user.getUserName(), e);
			// Only a RequestFlowException brings a message and the flow log that the commands
			// recorded in operateEventData. Other exceptions leave just status false.
			if (e instanceof RequestFlowException) {
				RequestFlowException flowException = (RequestFlowException) e;
				requestOperationResultEntity.setStatus(false);
				// 写入异常日志信息
				requestOperationResultEntity.setExceptionFlowLog(operateEventData.getFlowLog());
				requestOperationResultEntity.setResultMessage(flowException.getMessage());
			} else {
				requestOperationResultEntity.setStatus(false);
			}
			// The prompt is flagged only when the user may edit this workflow's path and an
			// exception flow log with a main prompt exists, which in practice means a
			// RequestFlowException path.
			boolean isPathEditAuth = wfpPathRest.judgePathEditAuth(takeBackParam.getWorkflowId(), user.getUserId());
			if (isPathEditAuth) {
				RequestFlowLogEntity exceptionFlowLog = requestOperationResultEntity.getExceptionFlowLog();
				if (exceptionFlowLog != null) {
					FlowExMainPromptEntity flowExMainPrompt = exceptionFlowLog.getFlowExMainPrompt();
					if (flowExMainPrompt != null) {
						flowExMainPrompt.setModifySetRight(isPathEditAuth);
					}
				}
			}
			// The error path logs its duration here and returns. Finally still runs afterwards,
			// releasing locks and adding showActionFlowTip.
			long totalFlowTime = Duration.between(start, DateTimeUtil.getCurrentDate()).toMillis();
			flowLogUtil.writeLog(user, takeBackParam, totalFlowTime, requestOperationResultEntity);
			//流程中断,页面报错提示：按钮名称|错误信息
			requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.FAIL_SHOW_ERROR_MSG);
			return requestOperationResultEntity;
		} finally {
			// 释放锁
			for (String key : lockKeys) {
				try {
					distributionLockInterface.unLock(key);
				} catch (Exception e) {
					logger.error("{}强制收回释放锁失败:{}", takeBackParam.getRequestId(), key, e);
				}
			}
			// Set in finally, so it appears on every return made from inside the try, including
			// lock and rights failures.
			requestOperationResultEntity.getExpandParam().put("showActionFlowTip", operateEventData.getListenerRunningData().isShowActionFlowTip());
		}
		// Reached only when the try completes without returning, including the case where
		// RequestForceBackCmd reports a non-success status.
		long totalFlowTime = Duration.between(start, DateTimeUtil.getCurrentDate()).toMillis();
		flowLogUtil.writeLog(user, takeBackParam, totalFlowTime, requestOperationResultEntity);
		//流转完成后自动刷新页面
		requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_RELOAD_CURRENT_PAGE);
		return requestOperationResultEntity;
	}


	/**
	 * Expects string-like params requestId, workflowId, userCurrentNodeId, optional
	 * comma-separated currentNodeIds, isGetNodeName and isTest. With isGetNodeName "true" it only
	 * validates and returns withdraw info; otherwise it performs the withdrawal.
	 */
	@Override
	public WeaResult<Object> withDrawRequest(Map<String, Object> params) {
		long requestId = DataTransUtil.getLongValue(params.get("requestId"));
		// 竞争签字校验
		RequestOperationResultEntity csResult = ServiceUtil.getService(RequestCompeteSignServiceImpl.class, user).competeSign(null, params, RequestOperateTypeEnum.WITH_DRAW, null);
		if (csResult != null) {
			return WeaResult.fail(csResult.getResultMessage());
		}
		LocalDateTime start = DateTimeUtil.getCurrentDate();
		RequestOperationResultEntity resultEntity = new RequestOperationResultEntity();
		boolean isGetNodeName = DataTransUtil.null2String(params.get("isGetNodeName")).equals("true");
		String currentNodeIdsStr = DataTransUtil.null2String(params.get("currentNodeIds"));
		// Parses caller-supplied node ids: "12,15" becomes [12, 15], and an empty or missing value
		// gives an empty list.
		List<Long> currentNodeIdsParam = StringUtils.isEmpty(currentNodeIdsStr) ? new ArrayList<>() : Arrays.stream(DataTransUtil.null2String(params.get("currentNodeIds")).split(",")).map(e -> DataTransUtil.getLongValue(e)).collect(Collectors.toList());
		WeaResult<Object> result = null;
		RequestWithDrawEntity requestWithDrawEntity = new RequestWithDrawEntity();
		requestWithDrawEntity.setRequestId(requestId);
		requestWithDrawEntity.setWorkflowId(DataTransUtil.getLongValue(params.get("workflowId")));
		requestWithDrawEntity.setUserCurrentNodeId(DataTransUtil.getLongValue(params.get("userCurrentNodeId")));
		requestWithDrawEntity.setParams(params);
		List<String> lockKeys = new ArrayList<>();
		RequestOperateEventDataEntity operateEventData = new RequestOperateEventDataEntity();
		try {
			List<CurrentNodeEntity> requestCurrentNode = requestDataUtil.getRequestCurrentNode(requestId, user);
			// Locks the union of the request's actual current nodes and the caller's ids,
			// deduplicated so each key is tried once. For example, current [12] with param [12,
			// 15] gives [12, 15].
			List<Long> currentNodeIds = requestCurrentNode.stream().map(e -> e.getNodeId()).collect(Collectors.toList());
			currentNodeIds.addAll(currentNodeIdsParam);
			currentNodeIds = currentNodeIds.stream().distinct().collect(Collectors.toList());
			// 撤回节点加锁
			for (long currentNodeId : currentNodeIds) {
				String submitLockKey = RequestDataUtil.getSubmitLockKey(requestId, currentNodeId);
				boolean lockFlag = distributionLockInterface.isSuccessTryLock(submitLockKey, 600);
				if (lockFlag) {
					// 把每次获取到的锁都保存起来方便后续释放
					lockKeys.add(submitLockKey);
				} else {// 有节点获取不到就结束
					resultEntity.setStatus(false);
					String errorMsg = SystemEnv.getHtmlLabelName(222682, user.getLanguageId(), user.getTenantKey(), "当前流程正在被他人提交，无法撤回");
					// This failure comes back as WeaResult.fail with a message, while later
					// failures come back as success wrappers holding a status-false entity.
					return WeaResult.fail(errorMsg);
				}
			}
			// 校验
			resultEntity.setRequestId(requestWithDrawEntity.getRequestId());
			// The validation type follows the mode, so the same command checks either for listing
			// nodes or for actually withdrawing.
			result = commandExecutor.execute(new VerifyWithDrawRightCmd(requestWithDrawEntity, user, isGetNodeName ? WithdrawValidateType.FORM_GET_NODES : WithdrawValidateType.FORM_DO_WITHDRAW));
			if (!result.isStatus()) {
				return result;
			}
			if (isGetNodeName) {
				// In node-name mode nothing is changed and no ids are generated. Finally still
				// releases the locks and clears the cached modify data.
				return commandExecutor.execute(new GetWithDrawInfoCmd(requestWithDrawEntity, requestCurrentNode, user, result.isStatus(), result.getMsg()));
			}
			operateEventData.getListenerRunningData().setOperateId(IdGenerator.generate());
			operateEventData.setLogId(IdGenerator.generate());
			resultEntity.getExpandParam().put("operateId",String.valueOf(operateEventData.getListenerRunningData().getOperateId()));
			resultEntity.getExpandParam().put("logId",String.valueOf(operateEventData.getLogId()));
			// Unlike force-back, the stop-flow and archive gates run after locking, inside the
			// try, so their early returns still pass through finally.
			RequestCommonEntity requestCommonEntity = commandExecutor.execute(new LoadRequestCommonDataCmd(requestWithDrawEntity.getRequestId(), user));
			// 判断停止流转是否可以操作
			RequestOperationResultEntity stopFlowRequestOperationResul = StopFlowUtil.stopCanOperation(requestCommonEntity.getRequestBaseInfo(), RequestOperateTypeEnum.WITH_DRAW, user);
			if (!stopFlowRequestOperationResul.isStatus()) {
				return WeaResult.success(stopFlowRequestOperationResul);
			}
			//判断是否历史流程
			RequestOperationResultEntity archiveHistoryOperationResul = RequestShardingTableUtil.isArchiveHistoryData(requestCommonEntity.getRequestBaseInfo(), user);
			if (!archiveHistoryOperationResul.isStatus()) {
				return WeaResult.success(archiveHistoryOperationResul);
			}
			operateEventData.setOperateType(RequestOperateTypeEnum.WITH_DRAW);
			// The command returns a replacement entity that names the node to withdraw. Its new
			// operate node drives the current-node lookup, and its withdraw operate node is
			// recorded by the before-log command.
			requestWithDrawEntity = commandExecutor.execute(new GetNeedWithDrawNodeCmd(requestWithDrawEntity, user,operateEventData));
			// 查询用户操作的节点数据
			List<WfpNodeEntity> currentNodeList = commandExecutor.execute(new GetCurrentNodeEntityCmd(requestWithDrawEntity.getRequestId(), user, requestWithDrawEntity.getNewOperateEntity().getNodeId(), false,
					operateEventData));
			if (currentNodeList.size() > 0) {
				operateEventData.setUserCurrentNode(currentNodeList.get(0));
			}
			operateEventData.setData(params);
			// WITHDRAW_START is dispatched before any data changes, with the caller's params as
			// event data.
			flowExeEventDispatch.dispatch(WorkflowOperateEventType.WITHDRAW_START, operateEventData, null);
			long nodeId = requestWithDrawEntity.getWithdrawOperateEntity().getNodeId();
			// The before and after log commands bracket the four change commands. Each change
			// command returns the updated entity that the next one receives, so their order
			// matters.
			RequestOperationLogEntity requestOperationLogEntity = commandExecutor.execute(
					FlowTransBeforeCmd.init(requestWithDrawEntity.getRequestId(), requestWithDrawEntity.getWorkflowId(), nodeId, user, RequestOperateTypeEnum.WITH_DRAW, DateTimeUtil.getCurrentDate(), params));
			requestWithDrawEntity = commandExecutor.execute(new RequestWithDrawInsertOperatorCmd(requestWithDrawEntity, user));
			requestWithDrawEntity = commandExecutor.execute(new RequestWithDrawUpdateInfoCmd(requestWithDrawEntity, user));
			requestWithDrawEntity = commandExecutor.execute(new RequestWithDrawInsertRemarkCmd(requestWithDrawEntity, user));
			requestWithDrawEntity = commandExecutor.execute(new RequestWithDrawRemindCmd(requestWithDrawEntity, user));
			// Uses the operate log id set during the change commands to complete the operation
			// log.
			commandExecutor.execute(new FlowTransAfterCmd(requestOperationLogEntity, user, requestWithDrawEntity.getOperateLogId()));
			// Event data is filled only after the changes, so WITHDRAW_END listeners see the
			// modified data and the new base info.
			operateEventData.setRequestId(requestWithDrawEntity.getRequestId());
			operateEventData.setWorkflowId(requestWithDrawEntity.getWorkflowId());
			operateEventData.setUser(user);
			operateEventData.setOperateModifyData(requestOperationLogEntity.getOperateModifyData());
			operateEventData.setRequestBaseInfo(requestWithDrawEntity.getBaseInfoEntity());
			flowExeEventDispatch.dispatch(WorkflowOperateEventType.WF_LIST_MAKEDATATOTEMP, operateEventData, null);
			flowExeEventDispatch.dispatch(WorkflowOperateEventType.WITHDRAW_END, operateEventData, null);
			resultEntity.setStatus(true);
			// Only the exact string "true" counts as a test run; in that case the current user is
			// reported as the next operator.
			if (DataTransUtil.null2String(params.get("isTest")).equals("true")) {
				// 是否是测试流程，下一个操作的操作者是当前用户

				resultEntity.getExpandParam().put("nextTestOperateUserId", DataTransUtil.null2String(user.getUserId()));
			}
			//流转完成后自动刷新页面
			resultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_RELOAD_CURRENT_PAGE);
		} catch (Exception e) {
			logger.error("撤回异常!requestid = {}", requestWithDrawEntity.getRequestId(), e);
			resultEntity.setStatus(false);
			// Every failure carries the generic localized message in data. A RequestFlowException
			// also supplies the result message and the flow log.
			resultEntity.setData(I18nUtil.getMsg(180905L, "撤回异常", user));
			//流程中断,页面报错提示：按钮名称|错误信息
			resultEntity.setResultType(RequestOperationResultTypeEnum.FAIL_SHOW_ERROR_MSG);
			if (e instanceof RequestFlowException) {
				RequestFlowException flowException = (RequestFlowException) e;
				resultEntity.setExceptionFlowLog(operateEventData.getFlowLog());
				resultEntity.setResultMessage(flowException.getMessage());
			}
			boolean isPathEditAuth = wfpPathRest.judgePathEditAuth(requestWithDrawEntity.getWorkflowId(), user.getUserId());
			if (isPathEditAuth) {
				RequestFlowLogEntity exceptionFlowLog = resultEntity.getExceptionFlowLog();
				if(exceptionFlowLog != null){
					FlowExMainPromptEntity flowExMainPrompt = exceptionFlowLog.getFlowExMainPrompt();
					if(flowExMainPrompt != null){
						flowExMainPrompt.setModifySetRight(isPathEditAuth);
					}
				}
			}
			long totalFlowTime = Duration.between(start, DateTimeUtil.getCurrentDate()).toMillis();
			flowLogUtil.writeLog(user, params, totalFlowTime, resultEntity);
			// Failures are wrapped with WeaResult.success, so callers must read the entity's
			// status, not the wrapper's.
			return WeaResult.success(resultEntity);
		} finally {
			// 释放撤回锁
			for (String key : lockKeys) {
				try {
					distributionLockInterface.unLock(key);
				} catch (Exception e) {
					logger.error("{}撤回释放锁失败:{}", requestId, key, e);
				}
			}
			// Runs on every exit after the try is entered: it adds showActionFlowTip and removes
			// this request's cached operation modify data.
			resultEntity.getExpandParam().put("showActionFlowTip",operateEventData.getListenerRunningData().isShowActionFlowTip());
			// 清除缓存
			OperateDataCacheUtil.removeOperateModifyData(requestId);
		}
		// Logs the duration only for completed withdrawals; node-name mode and gate returns skip
		// it.
		long totalFlowTime = Duration.between(start, DateTimeUtil.getCurrentDate()).toMillis();
		flowLogUtil.writeLog(user, params, totalFlowTime, resultEntity);

		return WeaResult.success(resultEntity);
	}

	/**
	 * Uses the caller's preloaded common data when present and loads it otherwise. Monitor calls
	 * are decided by the monitor-right command. Other calls pass three judgments in order, and the
	 * first one that clears canForceBack returns its message.
	 */
	@Override
	public RequestOperationResultEntity verifyForceBackRight(RequestTakeBackParamEntity takeBackParam) {
		RequestOperationResultEntity operationResultEntity = new RequestOperationResultEntity();
		RequestCommonEntity requestCommonEntity = takeBackParam.getRequestCommonEntity();
		try {
			boolean isMonitor = takeBackParam.isMonitor();
			if (requestCommonEntity == null) {
				requestCommonEntity = commandExecutor
						.execute(new LoadRequestCommonDataCmd(takeBackParam.getRequestId(), user));
			}
			// Its return value is unused, so only an exception from it stops the check, and the
			// catch turns that exception into the result.
			commandExecutor.execute(new VerifyRequestFlowStatusCmd(takeBackParam, requestCommonEntity, user));
			if (isMonitor) {
				//流程监控调用的强制收回，还需要判断用户是否拥有监控强制收回的权限
				if (takeBackParam.isNeedValidateMonitorAuth()) {
					boolean isMonitorRight = false;
					// A failing remote call is logged and treated as having no monitor permission,
					// which gives a plain status-false result.
					try {
						isMonitorRight = wflRequestMonitorRest.hasMonitorPermission(takeBackParam.getRequestId(), user.getUserId(), RequestMonitorPermissionTypeEnum.FORCE_DRAWBACK);
					} catch (Exception e) {
						logger.error("RequestTakeBackServiceImpl调用list接口异常---", e);
					}
					if (!isMonitorRight) {
						return RequestOperationResultEntity.initOperationResult(false);
					}
				}
				// For monitor calls this command's result is returned as it is, and the three
				// judgments below do not run.
				return commandExecutor.execute(new VerifyMonitorForceBackRightCmd(takeBackParam, requestCommonEntity, user));
			}
			// isMonitor() is always false on this path, so the commands below run in their
			// non-monitor mode.
			RequestForceBackEntity backEntity = commandExecutor.execute(new LoadLastOperateLogCmd(takeBackParam, user, takeBackParam.isMonitor()));
			backEntity = commandExecutor
					.execute(new JudgeForceBackSetCmd(backEntity, user, takeBackParam.isMonitor(), requestCommonEntity));
			if (!backEntity.isCanForceBack()) {
				logger.info(backEntity.getFailMessage());
				operationResultEntity.setStatus(false);
				operationResultEntity.setResultMessage(backEntity.getFailMessage());
				// Data "1" marks a failure at the settings check, which lets callers tell it apart
				// from the two later failures that leave data unset.
				operationResultEntity.setData("1");
				return operationResultEntity;
			}
			backEntity = commandExecutor.execute(new JudgeBackLastOperateCmd(backEntity, user));
			if (!backEntity.isCanForceBack()) {
				logger.info(backEntity.getFailMessage());
				operationResultEntity.setStatus(false);
				operationResultEntity.setResultMessage(backEntity.getFailMessage());
				return operationResultEntity;
			}
			backEntity = commandExecutor.execute(new JudgeBackMiddleCmd(backEntity, user, requestCommonEntity));
			if (!backEntity.isCanForceBack()) {
				logger.info(backEntity.getFailMessage());
				operationResultEntity.setStatus(false);
				operationResultEntity.setResultMessage(backEntity.getFailMessage());
				return operationResultEntity;
			}
			// requestForceBack copies these two entries into its event data, and the back operate
			// name goes into data.
			operationResultEntity.getExpandParam().put("takeBackStartNode", backEntity.getTakeBackStartNode());
			operationResultEntity.getExpandParam().put("takeBackEndNode", backEntity.getBackNodeEntity());
			operationResultEntity.setData(backEntity.getBackOperateName());
		} catch (Exception e) {
			// The log guards against null because the exception may come before the common data is
			// loaded or before a current node is known.
			RequestOperationResultEntity requestOperationResult = RequestExceptionUtil.getRequestOperationResult(e);
			logger.info("强制收回校验失败，ismonitor:{},requestid：{},workflowid:{},nodeid:{},msg:{}", takeBackParam.isMonitor(),
					takeBackParam.getRequestId(),
					requestCommonEntity == null ? null : requestCommonEntity.getWorkflowId(),
					requestCommonEntity == null || requestCommonEntity.getUserCurrentNode() == null ? 0
							: requestCommonEntity.getUserCurrentNode().getId(),
					requestOperationResult.getResultMessage());
			return requestOperationResult;
		}
		operationResultEntity.setStatus(true);
		return operationResultEntity;
	}

}
