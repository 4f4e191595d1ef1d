/*
 * Forwards workflow requests to further receivers, and also loads the forward dialog's settings,
 * forwards in batches, takes forwards back and lists them. doForward is the core path: it gets the
 * user's authority on the request, runs the permission and batch-only checks, then dispatches a
 * start event. Inside a try it takes a before-log, resolves the receivers, saves them and a
 * request log, takes an after-log and dispatches an end event. batchForward hands each native
 * request id to forwardSingle4Batch, which checks rights first and puts the verified authority
 * into the shared parameter map under "userAuth" so doForward reuses it. SDK requests go instead
 * to a per-module RPC bean. One RequestForwardParamEntity is reused and changed for every request
 * in a batch, and the operate-modify cache for a request is cleared when its forward ends.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowViewTypeEnum;
import com.zalmevel.workflow.common.dto.limitreceiver.WfpLimitReceiverRpcDTO;
import com.zalmevel.workflow.common.dto.sign.WfpSignInputConfigDto;
import com.zalmevel.workflow.common.entity.core.batch.BatchSubmitRequestEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.circulate.CirculateBackParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.forward.ForwardConfigEntity;
import com.zalmevel.workflow.common.entity.core.flow.forward.RequestForwardParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.sdk.SdkRequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.sdk.SdkRequestParamEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.forward.WfpNodeForwardSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcBatchOperateRest;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.cmd.circulate.DoCirculateBackCmd;
import com.zalmevel.workflow.core.cmd.circulate.GetCirculateBackListDataCmd;
import com.zalmevel.workflow.core.cmd.circulate.GetCirculateBackSearchAdCmd;
import com.zalmevel.workflow.core.cmd.comment.RequestCommentReceiverCmd;
import com.zalmevel.workflow.core.cmd.common.BatchGetRequestBaseInfoCmd;
import com.zalmevel.workflow.core.cmd.common.GetReceiverRangeInfoCmd;
import com.zalmevel.workflow.core.cmd.common.GetSignConfigCmd;
import com.zalmevel.workflow.core.cmd.common.JudgeNatureTypeCmd;
import com.zalmevel.workflow.core.cmd.common.ReceiverRangeIsAllowAll;
import com.zalmevel.workflow.core.cmd.flow.SaveRequestLogCommonCmd;
import com.zalmevel.workflow.core.cmd.flow.batchsubmit.JudgeBatchSubmitSecondVerifyCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.FlowTransAfterCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.FlowTransBeforeCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.InitOperationLodParamCmd;
import com.zalmevel.workflow.core.cmd.flow.signiput.NodeRowSignConfigCmd;
import com.zalmevel.workflow.core.cmd.forward.GetForwardBackListTotalCmd;
import com.zalmevel.workflow.core.cmd.forward.GetForwardOperatorInfoCmd;
import com.zalmevel.workflow.core.cmd.forward.GetNodeForwardConfigCmd;
import com.zalmevel.workflow.core.cmd.forward.JudgeForwardBtnRightCmd;
import com.zalmevel.workflow.core.cmd.forward.LoadForwardConfigCmd;
import com.zalmevel.workflow.core.cmd.forward.RequestVerifyForwardRightCmd;
import com.zalmevel.workflow.core.cmd.forward.SaveOperatorInfoCmd;
import com.zalmevel.workflow.core.cmd.limitreceiver.GetLimitReceiverInfoCmd;
import com.zalmevel.workflow.core.cmd.limitreceiver.JudgeLimitReceiverCmd;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogEntity;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogParamEntity;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.RequestForwardService;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;
import com.zalmevel.workflow.core.util.flow.BatchOperateUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.core.util.flow.operate.OperateDataCacheUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.list.api.rest.titleparse.WflRequestNameHtmlRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpSignInputConfigRest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * <p>ClassName: RequestForwardServiceImpl
 * <p>Description:  转发
 **/
public class RequestForwardServiceImpl extends WeaService implements RequestForwardService {

	private static Logger logger = LoggerFactory.getLogger(RequestForwardServiceImpl.class);

	/**
	 * Dispatches the FORWARD_START/FORWARD_END and FORWARD_BACK_START/FORWARD_BACK_END events
	 * around the forward and take-back operations.
	 */
	@Autowired
	private WorkflowExeEventDispatch flowExeEventDispatch;

	/**
	 * Verifies a request id for a user and returns the authority data; used by the batch path and
	 * by verifyForwardRight.
	 */
	@Autowired
	private RequestAuthUtil requestAuthUtil;

	/**
	 * Builds the RequestCommonEntity (request base info and related data) from authority data;
	 * doForward and both right checks need it.
	 */
	@Autowired
	RequestCommonBaseUtil requestCommonUtil;

	/**
	 * Remote client that renders a request name as HTML and strips its tags; setRequestBaseInfo is
	 * its only user here.
	 */
	@RpcReference(group = "workflow_engine")
	WflRequestNameHtmlRest wflRequestNameHtmlRest;

	/**
	 * 自定义Bul-rpc 接口
	 */
	@RpcReference(group = "workflow_engine")
	WfpSignInputConfigRest wfpSignInputConfigRest;


	/**
	 * Verifies view authority first, then puts together the dialog settings. It merges
	 * LoadForwardConfigCmd's result with the "forward" row sign settings (must-sign flag, button
	 * name, agent data), the receiver range, the sign input settings, the allow-all flag and the
	 * limit-receiver settings.
	 */
	@Override
	public ForwardConfigEntity getForwardConfig(RequestBaseParamEntity requestBaseParam) {
		RequestViewParamEntity viewParam = new RequestViewParamEntity();
		viewParam.setRequestId(requestBaseParam.getRequestId());

		RequestAuthenticationService authenticationService = ServiceUtil.getService(RequestAuthenticationServiceImpl.class, user);
		RequestUserAuthorityDataEntity userAuth = authenticationService.verifyRequestViewAuthority(viewParam);
		// NodeRowSignConfigCmd must read the node the user is actually on, so the node id from the
		// authority check is copied in before it runs.
		viewParam.setUserCurrentNodeId(userAuth.getUserCurrentNodeId());

		LoadForwardConfigCmd loadForwardConfigCmd = new LoadForwardConfigCmd(requestBaseParam, user);
		ForwardConfigEntity result = commandExecutor.execute(loadForwardConfigCmd);

		Map<String, Object> forward = this.commandExecutor.execute(new NodeRowSignConfigCmd(user, viewParam, "forward"));
		result.setMustSignInput((Boolean) forward.get("mustSignInput"));

		result.setButtonName(DataTransUtil.null2String(forward.get("buttonName")));

		// The agent flag is compared as text with "true", so only that text (or a value whose
		// string form is "true") marks the user as an agent.
		result.setAgent(DataTransUtil.null2String(forward.get("isAgent")).equals("true"));
		result.setBeAgentId(DataTransUtil.getLongValue(forward.get("beAgentId")));
		result.setBeAgentUserName(DataTransUtil.null2String(forward.get("beAgentUserName")));
		// Later commands read the workflow from requestBaseParam, so the workflow id from the
		// authority data is set here first, before the receiver range, sign and limit lookups.
		requestBaseParam.setWorkflowId(userAuth.getWorkflowId());
		// A positive node id from the caller is kept; only 0 or a negative value is replaced.
		// Example: the caller sends 0 and authority says node 15, so node 15 is used for the range
		// and sign settings.
		if (requestBaseParam.getUserCurrentNodeId() <= 0) {
			requestBaseParam.setUserCurrentNodeId(userAuth.getUserCurrentNodeId());
		}
		// The receiver range is loaded for the FORWARD scene. It depends on the workflow and node
		// ids fixed just above, so this order must stay.
		RequestReceiverRangInfoEntity receiverRangInfo = commandExecutor.execute(new GetReceiverRangeInfoCmd(requestBaseParam, user, ReceiverRangeSceneEnum.FORWARD));
		result.setRangeFilter(receiverRangInfo);

		WfpSignInputConfigDto signInputConfigDto = commandExecutor.execute(new GetSignConfigCmd(user, requestBaseParam.getWorkflowId(), requestBaseParam.getUserCurrentNodeId(), requestBaseParam.getRequestId()));
		result.setSignInputCfg(signInputConfigDto);

		//接收人范围配置生效后，则返为false。 为true的时候返回的json配置数据没用
		result.setAllowAll(commandExecutor.execute(new ReceiverRangeIsAllowAll(user)));

		//获取限制接收人相关配置
		WfpLimitReceiverRpcDTO wfpLimitReceiverRpcDTO = commandExecutor.execute(new GetLimitReceiverInfoCmd(requestBaseParam.getWorkflowId(), user));
		result.setLimitReceiverConfig(wfpLimitReceiverRpcDTO);

		return result;
	}

	/**
	 * A lighter form of getForwardConfig that runs no authority check. It fills only the allow-all
	 * flag and the limit-receiver settings, and every other field keeps the default of a new
	 * entity.
	 */
	@Override
	public ForwardConfigEntity getReceiverAllowAllConfig(RequestBaseParamEntity requestBaseParam) {
		ForwardConfigEntity forwardConfigEntity = new ForwardConfigEntity();

		//接收人范围配置生效后，则返为false。 为true的时候返回的json配置数据没用
		forwardConfigEntity.setAllowAll(commandExecutor.execute(new ReceiverRangeIsAllowAll(user)));

		//获取限制接收人相关配置
		WfpLimitReceiverRpcDTO wfpLimitReceiverRpcDTO = commandExecutor.execute(new GetLimitReceiverInfoCmd(requestBaseParam.getWorkflowId(), user));
		forwardConfigEntity.setLimitReceiverConfig(wfpLimitReceiverRpcDTO);
		return forwardConfigEntity;
	}

	/**
	 * Performs one forward. The result starts with status false, and only the full success path at
	 * the end sets it to true, so every early return reports failure with its own result type or
	 * message.
	 */
	@Override
	public RequestOperationResultEntity doForward(RequestForwardParamEntity forwardParam) {

		WfcStopWatch wfcStopWatch = WfcStopWatch.initAndStart("loadBaseData");

		RequestOperationResultEntity requestOperationResultEntity = RequestOperationResultEntity.initOperationResult(false);

		RequestViewParamEntity viewParam = new RequestViewParamEntity();
		viewParam.setRequestId(forwardParam.getRequestId());
		// The caller's node id is passed as the specified node, so authority is resolved for that
		// node.
		viewParam.setUserSpecifiedNodeId(forwardParam.getUserCurrentNodeId());
		RequestUserAuthorityDataEntity userAuth = null;
		RequestCommonEntity requestCommonEntity = null;
		// In a batch, forwardSingle4Batch has already verified authority and forward rights and
		// stored the authority data. Reusing it avoids a second verification and skips the button
		// check below.
		if (forwardParam.isBatchForward()) {
			RequestUserAuthorityDataEntity batchAuth = getBatchAuth(forwardParam);
			if (batchAuth != null) {
				userAuth = batchAuth;
				requestCommonEntity = requestCommonUtil.loadRequestCommonEntity(userAuth);
			}
		}
		// This path runs for single forwards, and for batch calls that carry no stored authority.
		// Here authority is verified fresh and the forward button setting must allow the
		// operation.
		if (userAuth == null) {
			RequestAuthenticationService authenticationService = ServiceUtil.getService(RequestAuthenticationServiceImpl.class, user);
			userAuth = authenticationService.verifyRequestViewAuthority(viewParam);
			requestCommonEntity = requestCommonUtil.loadRequestCommonEntity(userAuth);
			//通过了校验后,再判断转发权限
			if (!judgeForwardBtnRight(null, userAuth, requestCommonEntity, new HashMap())) {
				requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);
				return requestOperationResultEntity;
			}
		}
		// These checks apply to batch forwards only. If the receiver range is open for the node,
		// the batch is refused with BATCH_FORWARD_RECEIVER_FAILED. The second-verification command
		// must also return true, or the result is BATCH_FORWARD_SECOND_FAILED. Both messages are
		// localized labels.
		if (forwardParam.isBatchForward()) {
			RequestReceiverRangInfoEntity receiverRangInfo = commandExecutor.execute(new GetReceiverRangeInfoCmd(
					userAuth.getRequestId(), userAuth.getWorkflowId(), userAuth.getUserCurrentNodeId(), user, ReceiverRangeSceneEnum.FORWARD));
			if (receiverRangInfo.getIsOpen()) {
				requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.BATCH_FORWARD_RECEIVER_FAILED);
				requestOperationResultEntity.setResultMessage(SystemEnv.getHtmlLabelName(RequestOperationResultTypeEnum.BATCH_FORWARD_RECEIVER_FAILED.getLabel(), RequestOperationResultTypeEnum.BATCH_FORWARD_RECEIVER_FAILED.getDesc()));
				return requestOperationResultEntity;
			}
			boolean second = commandExecutor.execute(new JudgeBatchSubmitSecondVerifyCmd(userAuth.getWorkflowId(), userAuth.getUserCurrentNodeId(), user, "2"));
			if (!second) {
				requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.BATCH_FORWARD_SECOND_FAILED);
				requestOperationResultEntity.setResultMessage(SystemEnv.getHtmlLabelName(RequestOperationResultTypeEnum.BATCH_FORWARD_SECOND_FAILED.getLabel(), RequestOperationResultTypeEnum.BATCH_FORWARD_SECOND_FAILED.getDesc()));
				return requestOperationResultEntity;
			}
		}

		// One event data object is used for both the start and the end event, so the end listeners
		// see the same request and base info.
		RequestOperateEventDataEntity requestData = RequestOperateEventDataEntity.init(forwardParam.getRequestId(), user, RequestOperateTypeEnum.FORWARD);
		requestData.setRequestBaseInfo(requestCommonEntity.getRequestBaseInfo());
		// When the request is archived history data, the util's result has status false and is
		// returned as is. This happens before any event or log is written.
		RequestOperationResultEntity archiveHistoryOperationResul = RequestShardingTableUtil.isArchiveHistoryData(requestCommonEntity.getRequestBaseInfo(), user);
		if (!archiveHistoryOperationResul.isStatus()) {
			return archiveHistoryOperationResul;
		}
		// The operation-log parameters are prepared from the param, common entity and authority.
		// FlowTransBeforeCmd then turns them into the log entity that FlowTransAfterCmd completes
		// later.
		RequestOperationLogParamEntity operationLogParam = commandExecutor.execute(new InitOperationLodParamCmd(forwardParam, requestCommonEntity, userAuth));
		flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.FORWARD_START}, requestData, forwardParam.getAllRequestParams());
		try {
			RequestOperationLogEntity requestOperationLog = commandExecutor.execute(new FlowTransBeforeCmd(operationLogParam, user));
			wfcStopWatch.startWatch("loadForwardOperator");
			GetForwardOperatorInfoCmd initforwardOperatorInfoCmd = new GetForwardOperatorInfoCmd(forwardParam, userAuth, requestCommonEntity);
			List<OperatorInfoEntity> operatorInfos = commandExecutor.execute(initforwardOperatorInfoCmd);
			// The command's execution log is returned to the caller in expandParam together with
			// the result.
			requestOperationResultEntity.getExpandParam().put("initforwardOperatorInfoCmd", initforwardOperatorInfoCmd.getCmdExecuteLog());
			//每个节点均没有接收人，那么阻断操作
			if (operatorInfos == null || operatorInfos.size() == 0) {
				requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
				requestOperationResultEntity.setResultMessage(I18nUtil.getMsg(182476L, "无符合的{0}接收人", user, "转发&57697"));
				return requestOperationResultEntity;
			}
			//校验批量接保存时，校验限制接收人
			if (forwardParam.isBatchForward()) {
				WfpLimitReceiverRpcDTO wfpLimitReceiverRpcDTO = commandExecutor.execute(new GetLimitReceiverInfoCmd(userAuth.getWorkflowId(), user));
				if (wfpLimitReceiverRpcDTO != null) {
					Boolean limitReceiverPassed = commandExecutor.execute(new JudgeLimitReceiverCmd(wfpLimitReceiverRpcDTO, userAuth.getWorkflowId(), userAuth.getUserCurrentNodeId(), WfpSignShowViewTypeEnum.VIEW_TYPE_FORWARD, operatorInfos.size(), user));
					if (!limitReceiverPassed) {
						requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.REQUEST_OPERATED_FAILED);
						requestOperationResultEntity.setResultMessage(wfpLimitReceiverRpcDTO.getPrompt());
						return requestOperationResultEntity;
					}
				}
			}

			wfcStopWatch.startWatch("loadForwardConfig");
			// The node's forward settings are needed by SaveOperatorInfoCmd. If they cannot be
			// loaded, the forward stops with a message and no receivers are saved.
			WfpNodeForwardSetEntity nodeForwardConfig = commandExecutor.execute(new GetNodeForwardConfigCmd(requestCommonEntity, userAuth));
			if (nodeForwardConfig == null) {
				requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
				requestOperationResultEntity.setResultMessage(I18nUtil.getMsg(180910L, "转发设置加载异常", user));
				return requestOperationResultEntity;
			}
			wfcStopWatch.startWatch("insertOperator");
			// One id is generated for the request log and given to SaveOperatorInfoCmd, so the
			// saved receivers and the log row share it. A separate batch number is put on the
			// common entity and later passed to FlowTransAfterCmd.
			Long requestLogId = IdGenerator.generate();
			requestCommonEntity.setBatchNumber(IdGenerator.generate());
			SaveOperatorInfoCmd saveOperatorInfoCmd = new SaveOperatorInfoCmd(userAuth, requestCommonEntity, operatorInfos, nodeForwardConfig, forwardParam, requestLogId);
			commandExecutor.execute(saveOperatorInfoCmd);
			requestOperationResultEntity.getExpandParam().put("SaveOperatorInfoCmdLog", saveOperatorInfoCmd.getCmdExecuteLog());
			wfcStopWatch.startWatch("saveLog");
			RequestLogEntity requestLog = new RequestLogEntity();
			requestLog.setId(requestLogId);
			// RequestCommentReceiverCmd fills the log from the resolved receivers and returns the
			// entity to use. That returned object replaces the local one before it is saved and
			// before it goes into the event parameters.
			requestLog = commandExecutor.execute(new RequestCommentReceiverCmd(operatorInfos, requestLog));
			commandExecutor.execute(new SaveRequestLogCommonCmd(requestCommonEntity, forwardParam, userAuth, requestLog));


			wfcStopWatch.startWatch("transAfter");
			// This completes the operation log started by FlowTransBeforeCmd, tagged with the
			// batch number set above. Its flow log is returned in expandParam.
			FlowTransAfterCmd flowTransAfterCmd = new FlowTransAfterCmd(requestOperationLog, user, requestCommonEntity.getBatchNumber());
			commandExecutor.execute(flowTransAfterCmd);
			requestOperationResultEntity.getExpandParam().put("flowTransAfterCmdLog", flowTransAfterCmd.getFlowLog());
			wfcStopWatch.startWatch("other");
			// The modify data gathered in the before-log is copied into the event data, so
			// FORWARD_END listeners can read it.
			requestData.setOperateModifyData(requestOperationLog.getOperateModifyData());
			// The saved request log is given to the end event only when the caller supplied a
			// parameter map.
			if (forwardParam.getAllRequestParams() != null) {
				forwardParam.getAllRequestParams().put("requestLog", requestLog);
			}
			flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.FORWARD_END}, requestData, forwardParam.getAllRequestParams());

			// This is the only place the status becomes true. The result type asks for a silent
			// refresh, and the stopwatch timings for each phase are added to expandParam.
			requestOperationResultEntity.setStatus(true);
			requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_SILENT_REFRESH);
			requestOperationResultEntity.getExpandParam().putAll(wfcStopWatch.getTaskDetailInfo());
		} finally {
			// Runs on every exit from the try, including its early returns and exceptions. It
			// clears the operate-modify data cached for this request id.
			OperateDataCacheUtil.removeOperateModifyData(forwardParam.getRequestId());
		}
		return requestOperationResultEntity;
	}

	/**
	 * Splits the input into native request ids and SDK requests. If both are empty, it returns
	 * status false with a localized message. Otherwise it returns the per-request results under
	 * "submitResult" and the phase timings under "timeDetail"; there is no "status" key on that
	 * path.
	 */
	@Override
	public Map<String, Object> batchForward(RequestForwardParamEntity forwardParam) {
		WfcStopWatch wfcStopWatch = WfcStopWatch.initAndStart("parseRequestId");
		BatchSubmitRequestEntity batchSubmitRequestEntity = BatchOperateUtil.parseRequestId(forwardParam);
		List<Long> batchForwardRequestIds = batchSubmitRequestEntity.getRequestIds();
		List<SdkRequestParamEntity> sdkRequests = batchSubmitRequestEntity.getSdkRequests();
		Map<String, Object> apiResult = new HashMap<>();
		if (batchSubmitRequestEntity.size() == 0) {
			apiResult.put("status", false);
			apiResult.put("msg", I18nUtil.getMsg(180911L, "无符合条件的流程 ID", user));
			return apiResult;
		}
		List<RequestOperationResultEntity> submitResult = new ArrayList<>();

		wfcStopWatch.startWatch("getBatchBaseInfo");
		if (!CollectionUtils.isEmpty(batchForwardRequestIds)) {
			// Base info for all native ids is loaded in one command and looked up by id for each
			// request.
			Map<Long, RequestBaseInfoEntity> requestBaseInfoMap = commandExecutor.execute(new BatchGetRequestBaseInfoCmd(batchForwardRequestIds, user));
			for (Long requestId : batchForwardRequestIds) {
				wfcStopWatch.startWatch("batchWorkflow->" + requestId);
				// The same param object is reused. Each pass overwrites its request id, and
				// forwardSingle4Batch overwrites the "userAuth" entry before calling doForward.
				forwardParam.setRequestId(requestId);
				RequestOperationResultEntity operationResult = forwardSingle4Batch(forwardParam, requestBaseInfoMap);
				// A null result means a refused request with no base info; it is left out of the
				// list.
				if (operationResult != null) {
					submitResult.add(operationResult);
				}
			}
		}
		if (!CollectionUtils.isEmpty(sdkRequests)) {
			batchForwardSdk(sdkRequests, forwardParam, submitResult, wfcStopWatch);
		}

		apiResult.put("submitResult", submitResult);
		apiResult.put("timeDetail", wfcStopWatch.getTaskDetailInfo());
		return apiResult;
	}

	@Override
	public RequestOperationResultEntity forwardSingle4Batch(RequestForwardParamEntity forwardParam, Map<Long, RequestBaseInfoEntity> requestBaseInfoMap) {
		forwardParam.setBatchForward(true);
		long requestId = forwardParam.getRequestId();
		// The sharding key for this request is registered before any lookup runs for it.
		RequestShardingTableUtil.addSharingKey(requestId);
		RequestUserAuthorityDataEntity userAuth = requestAuthUtil.verifyRequest(requestId, user);
		boolean forwardRight = verifyForwardRight(userAuth, user);
		if (!forwardRight) {
			RequestOperationResultEntity operationResult = RequestOperationResultEntity.noForwardRightResult(user);
			RequestBaseInfoEntity baseInfoEntity = requestBaseInfoMap.get(requestId);
			if (baseInfoEntity == null) {
				return null;
			}
			//加载流程基础数据：流程ID、流程标题、流转至
			setRequestBaseInfo(requestId, operationResult, baseInfoEntity);
			return operationResult;
		}
		// The sign-nature rule is checked for the forward view type. false gives the
		// must-sign-nature result instead of forwarding.
		Boolean natureType = commandExecutor.execute(new JudgeNatureTypeCmd(user, userAuth.getWorkflowId(), userAuth.getUserCurrentNodeId(), requestId, WfpSignShowViewTypeEnum.VIEW_TYPE_FORWARD.getCode()));
		if (!natureType) {
			RequestOperationResultEntity operationResult = RequestOperationResultEntity.mustSignNatureResult(user);
			RequestBaseInfoEntity baseInfoEntity = requestBaseInfoMap.get(requestId);
			if (baseInfoEntity == null) {
				return null;
			}
			//加载流程基础数据：流程ID、流程标题、流转至
			setRequestBaseInfo(requestId, operationResult, baseInfoEntity);
			return operationResult;
		}
		forwardParam.getAllRequestParams().put("userAuth", userAuth);

		RequestOperationResultEntity operationResult = doForward(forwardParam);
		// Unlike the refusal branches, a forward result is returned even when no base info exists;
		// it simply has no name fields.
		RequestBaseInfoEntity baseInfoEntity = requestBaseInfoMap.get(requestId);
		if (baseInfoEntity != null) {
			setRequestBaseInfo(requestId, operationResult, baseInfoEntity);
		}
		return operationResult;
	}

	/**
	 * 判断转发批量提交是否获取过用户权限
	 *
	 * @param forwardParam
	 * @return
	 */
	private RequestUserAuthorityDataEntity getBatchAuth(RequestForwardParamEntity forwardParam) {
		// Returns the stored authority only for batch forwards, and only when the "userAuth" entry
		// has the authority type. Otherwise it returns null, and doForward verifies authority
		// itself.
		boolean batch = forwardParam.isBatchForward();
		if (batch) {
			Object userAuth = forwardParam.getAllRequestParams().get("userAuth");
			if (userAuth != null && userAuth instanceof RequestUserAuthorityDataEntity) {
				return (RequestUserAuthorityDataEntity) userAuth;
			}
		}
		return null;
	}

	/**
	 * Forwards each SDK request through the RPC bean of its module. A request is skipped when it
	 * is null, when its code converts to 0 or less, when its module is not allowed for FORWARD, or
	 * when no bean exists for the module. Each remote call first loads base info for that one id.
	 */
	private void batchForwardSdk(List<SdkRequestParamEntity> sdkRequests, RequestForwardParamEntity forwardParam, List<RequestOperationResultEntity> submitResult, WfcStopWatch wfcStopWatch) {
		try {
			wfcStopWatch.startWatch("getBatchRpcBeans");
			Map<String, WfcBatchOperateRest> batchRpcBeans = BatchOperateUtil.getBatchRpcBeans();
			for (SdkRequestParamEntity sdkRequest : sdkRequests) {
				if (sdkRequest == null) {
					continue;
				}
				long requestId = DataTransUtil.getLongValue(sdkRequest.getRequestCode());
				if (requestId <= 0) {
					continue;
				}
				wfcStopWatch.startWatch("batchSdk->" + requestId);
				if (!BatchOperateUtil.checkBatchModule(sdkRequest.getModule(), RequestOperateTypeEnum.FORWARD)) {
					continue;
				}
				WfcBatchOperateRest batchRpcBean = BatchOperateUtil.getBatchRpcBean(batchRpcBeans, sdkRequest.getModule());
				if (batchRpcBean == null) {
					continue;
				}
				forwardParam.setRequestId(requestId);
				RequestOperationResultEntity requestOperationResult = null;
				try {
					wfcStopWatch.startWatch("getBatchRpcBeans");
					Map<Long, RequestBaseInfoEntity> sdkRequestBaseInfo = batchRpcBean.getRequestBaseInfo(Collections.singletonList(requestId), user);
					requestOperationResult = batchRpcBean.forwardSingle4Batch(forwardParam, sdkRequestBaseInfo, user);
				} catch (Exception e) {
					// A failing remote call becomes an exception result for that id, so the loop
					// continues with the next request.
					logger.error("batchForwardSdk err", e);
					requestOperationResult = BatchOperateUtil.getExceptionResult(requestId, e);
				} finally {
					// The result is turned into an SDK result carrying the module, request code,
					// id and data source 3. It is appended whether it came from the bean or from
					// the exception path, so only a null return from the bean adds nothing.
					if (requestOperationResult != null) {
						SdkRequestOperationResultEntity sdkRequestOperationResult = BatchOperateUtil.trans2SdkRes(requestOperationResult);
						sdkRequestOperationResult.setDataSrc(3);
						sdkRequestOperationResult.setRequestCode(String.valueOf(requestId));
						sdkRequestOperationResult.setRequestId(requestId);
						sdkRequestOperationResult.setModule(sdkRequest.getModule());
						submitResult.add(sdkRequestOperationResult);
					}
				}
			}
		} catch (Exception e) {
			// An error outside the per-request try ends the loop. The results already added stay
			// in submitResult.
			logger.error("err", e);
		}

	}

	/**
	 * 加载流程基础数据：流程ID，流程标题，转至
	 *
	 * @param requestId
	 * @param operationResult
	 * @param baseInfoEntity
	 */
	private void setRequestBaseInfo(Long requestId, RequestOperationResultEntity operationResult, RequestBaseInfoEntity baseInfoEntity) {
		// Copies the id, plain name, HTML name and title onto the result. Only an exactly empty
		// stored HTML name causes a remote render; any other stored value is used as is. The title
		// is the HTML with its tags stripped remotely. If a remote call throws, the values not yet
		// set stay empty strings.
		String requestName = baseInfoEntity.getRequestName();
		String requestNameHtml = "";
		String requestTitle = "";
		try {
			requestNameHtml = "".equals(baseInfoEntity.getRequestNameHtml()) ? wflRequestNameHtmlRest.getRequestNameHtml(requestId, Long.valueOf(baseInfoEntity.getWorkflowId()), user.getUserId()) : baseInfoEntity.getRequestNameHtml();
			requestTitle = wflRequestNameHtmlRest.delRequestNameHtmlTag(requestNameHtml);
		} catch (Exception e) {
			logger.error("RequestForwardServiceImpl调用list接口异常---", e);
		}
		operationResult.setRequestId(requestId);
		operationResult.setRequestName(requestName);
		operationResult.setRequestNameTitle(requestTitle);
		operationResult.setRequestNameHtml(requestNameHtml);
	}

	@Override
	public RequestOperationResultEntity doForwardBack(CirculateBackParamEntity forwardBackParam) {
		RequestOperateEventDataEntity requestData = RequestOperateEventDataEntity.init(forwardBackParam.getRequestId(), user, RequestOperateTypeEnum.FORWARD_BACK);
		try {
			flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.FORWARD_BACK_START}, requestData, null);
			forwardBackParam.setOperateType(RequestOperateTypeEnum.FORWARD);
			RequestOperationResultEntity operationResult = commandExecutor.execute(new DoCirculateBackCmd(forwardBackParam, user, requestData));
			flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.FORWARD_BACK_END}, requestData, null);
			if (!operationResult.isStatus()) {
				operationResult.setResultMessage(I18nUtil.getMsg(65319L, "转发收回", user) + I18nUtil.getMsg(117088L, "失败", user));
			}
			return operationResult;
		} catch (Exception e) {
			logger.error("forward back error ", e);
			return RequestOperationResultEntity.failResult();
		}
	}

	@Override
	public WeaSearchCondition getForwardBackSearchAd(Map<String, Object> requestParam) {
		// The shared circulate-back search command is limited to forwards by the FORWARD type.
		return commandExecutor.execute(new GetCirculateBackSearchAdCmd(requestParam, user, RequestOperateTypeEnum.FORWARD));
	}

	@Override
	public Map<String, Object> getForwardBackListTotal(Map<String, Object> queryParam) {
		// The total count comes from a forward-specific command, not from the shared
		// circulate-back one.
		return commandExecutor.execute(new GetForwardBackListTotalCmd(queryParam, user));
	}

	@Override
	public WeaTable getForwardBackListData(Map<String, Object> queryParam) {
		// The same shared circulate-back list command as the search, limited to forwards.
		return commandExecutor.execute(new GetCirculateBackListDataCmd(queryParam, user, RequestOperateTypeEnum.FORWARD));
	}

	@Override
	public boolean verifyForwardRight(Long requestId, WeaUser user) {
		// Verifies the request by id and then applies the same two checks as the overload that
		// takes authority data.
		RequestUserAuthorityDataEntity userAuth = requestAuthUtil.verifyRequest(requestId, user);
		//校验转发权限
		Boolean hasForwardRight = commandExecutor.execute(new RequestVerifyForwardRightCmd(userAuth, user));
		// The forward-right command must return true before the button setting is checked; if it
		// returns false, that false is returned directly.
		if (hasForwardRight) {
			//加载流程基础信息。。。   因为批量运行模块，这几个数据可能已经被加载过了
			RequestCommonEntity requestCommonEntity = requestCommonUtil.loadRequestCommonEntity(userAuth);
			//校验转发按钮设置
			return judgeForwardBtnRight(null, userAuth, requestCommonEntity, new HashMap());
		}
		return hasForwardRight;
	}

	/**
	 * Used by forwardSingle4Batch, which already holds verified authority. It needs both the
	 * forward-right command and the node's forward button setting to allow the forward.
	 */
	public boolean verifyForwardRight(RequestUserAuthorityDataEntity userAuth, WeaUser user) {
		//校验转发权限
		Boolean hasForwardRight = commandExecutor.execute(new RequestVerifyForwardRightCmd(userAuth, user));
		if (hasForwardRight) {
			//加载流程基础信息。。因为批量运行模块，这几个数据可能已经被加载过了
			RequestCommonEntity requestCommonEntity = requestCommonUtil.loadRequestCommonEntity(userAuth);
			//校验转发按钮设置
			return judgeForwardBtnRight(null, userAuth, requestCommonEntity, new HashMap());
		}
		return hasForwardRight;
	}
 
	/**
	 * Loads the node's forward settings for the request and node, then decides the button right
	 * from the menu entry (which may be null), the authority, the common entity, those settings
	 * and the extra parameters.
	 */
	@Override
	public boolean judgeForwardBtnRight(WfpNodeMenuEntity nodeMenu, RequestUserAuthorityDataEntity userAuth, RequestCommonEntity requestCommonEntity, Map<String, Object> params) {
		WfpNodeForwardSetEntity wfpNodeForwardConfig = commandExecutor.execute(new GetNodeForwardConfigCmd(requestCommonEntity, userAuth));
		return commandExecutor.execute(new JudgeForwardBtnRightCmd(nodeMenu, userAuth, requestCommonEntity, wfpNodeForwardConfig, params));
	}


}
