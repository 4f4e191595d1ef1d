/*
 * Provides workflow request operations: marking requests read, updating flow system info, listing
 * node operators, batch force-archiving and restoring to-do items. Most methods wrap a command
 * object with the inherited user and run it through the inherited commandExecutor. The methods
 * that change a request first check the user's view authority through requestAuthUtil.
 * doBatchForceOver works through comma-separated ids, checking the archiving right and then
 * calling the runtime service, and collects every outcome into one batch result tagged with a
 * shared operateId. recoverTodo wraps the recovery command in before/after operation logging and
 * start/end events, and clears cached modify data for the request at the end.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.entity.core.flow.BatchRequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperatorTypeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestReadEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUpdateFlowSysInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewNodeOperatorEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.mandatoryarchiving.RequestMandatoryArchivingParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.OperatorFilterResultEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.cmd.comment.RequestCommentReceiverCmd;
import com.zalmevel.workflow.core.cmd.common.GetAllUnOperateByNodeCmd;
import com.zalmevel.workflow.core.cmd.common.GetNodeAllOperateCmd;
import com.zalmevel.workflow.core.cmd.common.GetNodeOperatorCmd;
import com.zalmevel.workflow.core.cmd.common.RequestReadFlowCmd;
import com.zalmevel.workflow.core.cmd.common.UpdateFlowSysInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.GetAllUserByTypeCmd;
import com.zalmevel.workflow.core.cmd.flow.SaveRequestLogCommonCmd;
import com.zalmevel.workflow.core.cmd.flow.autoapprove.FixAutoApproveExceptionDataCmd;
import com.zalmevel.workflow.core.cmd.flow.flowlog.addactionexecutelog.CountAddActionExecuteLogCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.FlowTransAfterCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.FlowTransBeforeCmd;
import com.zalmevel.workflow.core.cmd.flow.operator.OperatorFilterCmd;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.JudgeRecoverTodoBtnRightCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.RecoverTodoCmd;
import com.zalmevel.workflow.core.cmd.flow.view.UpdateReqInfoCmd;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogEntity;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.services.RequestMandatoryArchivingService;
import com.zalmevel.workflow.core.services.RequestOperateService;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.operate.OperateDataCacheUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description 操作模块接口实现
 */
public class RequestOperateServiceImpl extends WeaService implements RequestOperateService {

	private static Logger logger = LoggerFactory.getLogger(RequestOperateServiceImpl.class);

	/**
	 * Dispatcher for workflow operation events; recoverTodo uses it to fire the start, to-do list
	 * cache and end events around the recovery.
	 */
	@Autowired
	private WorkflowExeEventDispatch flowExeEventDispatch;

	/**
	 * Builds the user's authority data for a request and node; the permission checks in
	 * updateFlowSysInfo and recoverTodo depend on it.
	 */
	@Autowired
	RequestAuthUtil requestAuthUtil;

	/**
	 * Loads request base info and the common request entity that the batch and recovery paths
	 * need.
	 */
	@Autowired
	RequestCommonUtil requestCommonUtil;

	/**
	 * Starts from a failed result and sets success only after the view check passes and the update
	 * command returns without throwing.
	 */
	@Override
	public RequestOperationResultEntity updateFlowSysInfo(RequestUpdateFlowSysInfoEntity paramData) {
		RequestOperationResultEntity requestOperationResultEntity = RequestOperationResultEntity.initOperationResult(false);

		RequestViewParamEntity viewParam = new RequestViewParamEntity();
		viewParam.setRequestId(paramData.getRequestId());
		viewParam.setUserSpecifiedNodeId(paramData.getUserCurrentNodeId());

		// Authority is computed for the requested node the user specified, not just the request,
		// so the same request can yield different rights per node.
		RequestUserAuthorityDataEntity userAuth = requestAuthUtil.verifyRequest(viewParam,user);

		if(!userAuth.isCanView()){
			requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);
			return requestOperationResultEntity;
		}
		userAuth.getIsRemark();
		// The command's return value is not read, so the success status below only means the
		// command ran without throwing; an exception propagates to the caller.
		commandExecutor.execute(new UpdateFlowSysInfoCmd(paramData,user));
		requestOperationResultEntity.setStatus(true);
		requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_SILENT_REFRESH);
		return requestOperationResultEntity;

	}

	/**
	 * Marks one request as read by updating request info for its request, workflow and node ids;
	 * success is returned whenever the command does not throw.
	 */
	@Override
	public RequestOperationResultEntity doRead(RequestReadEntity requestRead) {
		commandExecutor.execute(new UpdateReqInfoCmd(requestRead.getRequestId(),requestRead.getWorkflowId(),requestRead.getNodeId(),user));
		return RequestOperationResultEntity.initOperationResult(true);
	}

	/**
	 * Marks several requests read in one command; success is returned unless the command throws.
	 */
	@Override
	public RequestOperationResultEntity doBatchRead(List<RequestReadEntity> listParam) {
		commandExecutor.execute(new RequestReadFlowCmd(listParam,user));
		return RequestOperationResultEntity.initOperationResult(true);
	}

	/**
	 * recordlog is passed to the command's three-argument constructor, unlike doBatchRead, which
	 * uses the two-argument one.
	 */
	@Override
	public RequestOperationResultEntity doBatchRead4SDK(List<RequestReadEntity> listParam, int from_type, boolean recordlog) {
		commandExecutor.execute(new RequestReadFlowCmd(listParam, recordlog, user));
		return RequestOperationResultEntity.initOperationResult(true);
	}

	/**
	 * Returns the users at the given node who have not yet operated on the request, as computed by
	 * the command.
	 */
	@Override
	public List<WeaUser> findAllUnOperatedByNode(Long requestId, Long nodeId) {
		return commandExecutor.execute(new GetAllUnOperateByNodeCmd(requestId,user,nodeId));
	}

	/**
	 * otherParams is handed through unchanged to the command that collects the node's operate
	 * records.
	 */
	@Override
	public List<OperateEntity> findOperatedByNode(long requestId, long nodeId, Map<String, Object> otherParams) {
		return commandExecutor.execute(new GetNodeAllOperateCmd(requestId,nodeId,otherParams, user));
	}

	@Override
	public RequestOperationResultEntity getNodeOperateData(RequestViewNodeOperatorEntity requestViewParam) {
		return commandExecutor.execute(new GetNodeOperatorCmd(requestViewParam,user));
	}

	/**
	 * The command's result is cast to a raw Map, so its entries are not type-checked here.
	 */
	@Override
	public Map<String, Object> fixAutoApproveExceptionData(Map<String, Object> params) {
		return (Map)commandExecutor.execute(new FixAutoApproveExceptionDataCmd(params,user));
	}

	/**
	 * Returns a map with the batch's operateId, whether an action tip should be shown, and the
	 * per-request outcomes under forceOverResult.
	 */
	@Override
	public Map<String,Object> doBatchForceOver(String requestids) {
		Map<String,Object> result = new HashMap<String, Object>();
		// Splitting on commas gives one entry per id, e.g. "101,102" becomes ["101","102"] and
		// sizes the batch result at 2.
		List<String> requestidList = Arrays.asList(requestids.split(","));
		BatchRequestOperationResultEntity batchRequestOperationResultEntity = new BatchRequestOperationResultEntity(requestidList.size());
		// One id is shared by every request in this batch; it goes into each request's params and
		// is later used to count action execution logs.
		long operateId = IdGenerator.generate();
		// The loop only runs for a non-empty input string.
		if(requestids.length()>0){
			for(String requestId: requestidList){
				// The id string is parsed to a long with DataTransUtil at each use, and the
				// sharding key is registered before the request is loaded.
				RequestShardingTableUtil.addSharingKey(DataTransUtil.getLongValue(requestId));
				RequestBaseInfoEntity baseInfo = requestCommonUtil.getRequestByRequestId(DataTransUtil.getLongValue(requestId),user.getTenantKey());
				// When the request cannot be found, failure entries carry an empty name rather
				// than failing on null.
				String requestName = baseInfo == null ? "" : baseInfo.getRequestNameHtml();
				RequestOperationResultEntity operationResult = new RequestOperationResultEntity();
				try{
					// Both services are obtained through ServiceUtil for the current user on each
					// iteration.
					RequestMandatoryArchivingService mandatoryArchivingService = (RequestMandatoryArchivingService) ServiceUtil.getService(RequestMandatoryArchivingServiceImpl.class, user);
					RequestMandatoryArchivingParamEntity params = new RequestMandatoryArchivingParamEntity(true,DataTransUtil.getLongValue(requestId));
					params.setNeedValidateMonitorAuth(true);
					operationResult = mandatoryArchivingService.verifyMandatoryArchivingRight(params);
					// A failed right check may carry a RequestFlowException in its data, which
					// supplies a specific label and description; null or any other data falls back
					// to NO_REQUEST_OPERATE_PERMISSION.
					if(!operationResult.isStatus()){
						Object e = operationResult.getData();
						if(e == null){
							batchRequestOperationResultEntity.fail(requestId,requestName,RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION.getLabel(),RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION.getDesc(),user);
						}else{
							if(e instanceof RequestFlowException){
								RequestFlowException flowException = (RequestFlowException)e;
								batchRequestOperationResultEntity.fail(requestId,requestName,flowException.getExceptionType().getLabel(),flowException.getExceptionType().getDesc(),user);
							}else{
								batchRequestOperationResultEntity.fail(requestId,requestName,RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION.getLabel(),RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION.getDesc(),user);
							}
						}
						// Skips the archiving step and the success count for this id; the loop
						// goes on with the next id.
						continue ;
					}

					// Parameters mark this as a monitor-driven batch operation on an existing
					// request, with the shared operateId added to the request params.
					RequestParamDataEntity requestParamDataEntity = new RequestParamDataEntity();
					requestParamDataEntity.setRequestId(DataTransUtil.getLongValue(requestId));
					requestParamDataEntity.setCreate(false);
					requestParamDataEntity.setMonitor(true);
					requestParamDataEntity.setBathOperate(true);
					requestParamDataEntity.getAllRequestParams().put("operateId",operateId);
					operationResult = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user).mandatoryArchiving(requestParamDataEntity);
					if(!operationResult.isStatus()){
						// Listener failures are recorded with label -1 and the log's message
						// title. Every other exception type uses its enum label and description. A
						// failed result is expected to carry an exception flow log.
						if(operationResult.getExceptionFlowLog().getFlowExceptionType()
								== RequestFlowExceptionTypeEnum.EXE_LISTENER_EXCEPTION){
							batchRequestOperationResultEntity.fail(requestId,requestName,-1,operationResult.getExceptionFlowLog().getMsgTitle(),user);
						}else{
							batchRequestOperationResultEntity.fail(requestId,requestName,operationResult.getExceptionFlowLog().getFlowExceptionType().getLabel(),operationResult.getExceptionFlowLog().getFlowExceptionType().getDesc(),user);

						}
						// A failed archive skips the success count and leaves the remaining ids
						// unaffected.
						continue ;
					}
					batchRequestOperationResultEntity.success();
				}catch (Exception e) {
					logger.error("err", e);
					if (e instanceof RequestFlowException) {
						RequestFlowException flowException = (RequestFlowException) e;
						batchRequestOperationResultEntity.fail(requestId, requestName, flowException.getExceptionType().getLabel(), flowException.getExceptionType().getDesc(), user);
					} else {
						batchRequestOperationResultEntity.fail(requestId, requestName,RequestOperationResultTypeEnum.REQUEST_OPERATED_FAILED.getLabel(), RequestOperationResultTypeEnum.REQUEST_OPERATED_FAILED.getDesc(), user);
					}
				}

			}
		}
		// operateId is returned as a String.
		result.put("operateId",String.valueOf(operateId));
		// True only if at least one add-action execute log exists for this batch, e.g. a count of
		// 3 gives true; a null count gives false.
		result.put("showActionFlowTip",Optional.ofNullable(commandExecutor.execute(new CountAddActionExecuteLogCmd(operateId,user))).map(n->n > 0).orElse(false));
		result.put("forceOverResult",batchRequestOperationResultEntity);
		return result;
	}

	/**
	 * Returns noRightResult when either the view check or the recover-button check fails.
	 * Exceptions from the recovery steps propagate after the finally block runs.
	 */
	@Override
	public RequestOperationResultEntity recoverTodo(RequestParamDataEntity requestParamData) {
		RequestOperationResultEntity requestOperationResultEntity = RequestOperationResultEntity.initOperationResult(false);

		RequestViewParamEntity viewParam = new RequestViewParamEntity();
		viewParam.setRequestId(requestParamData.getRequestId());
		viewParam.setUserSpecifiedNodeId(requestParamData.getUserCurrentNodeId());
		RequestUserAuthorityDataEntity userAuth = requestAuthUtil.verifyRequest(viewParam,user);
		if(!userAuth.isCanView()){
			return noRightResult();
		}

		// The common entity supplies the workflow id and base info that the logging, recovery and
		// event steps below rely on.
		RequestCommonEntity requestCommonEntity= requestCommonUtil.loadRequestCommonEntity(userAuth);

		// Beyond plain view rights, the user must also be allowed the recover-to-do action for the
		// current state of the request.
		Boolean right = commandExecutor.execute(new JudgeRecoverTodoBtnRightCmd(userAuth,requestCommonEntity));
		if(!right){
			return noRightResult();
		}
		// One event payload is shared by the start, list-cache and end dispatches; its modify data
		// is filled in only after the after-log step.
		final RequestOperateEventDataEntity requestData =new RequestOperateEventDataEntity();
		requestData.setRequestId(requestParamData.getRequestId());
		requestData.setRequestBaseInfo(requestCommonEntity.getRequestBaseInfo());
		requestData.setOperateType(RequestOperateTypeEnum.RECOVER_TODO);
		requestData.setUser(user);
		//接口调用:调用恢复流程开始接口
		flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.RECOVERY_TODO_START},requestData,requestParamData.getAllRequestParams());
		try {

			// The before-log is taken before RecoverTodoCmd so that FlowTransAfterCmd can complete
			// the same operation log once recovery is done; it records the user's current node
			// from the authority data.
			RequestOperationLogEntity requestOperationLog = commandExecutor.execute(FlowTransBeforeCmd.init(requestParamData.getRequestId(), requestCommonEntity.getWorkflowId(), userAuth.getUserCurrentNode().getId(), user,
					RequestOperateTypeEnum.RECOVER_TODO, DateTimeUtil.getCurrentDate(), requestParamData));

				commandExecutor.execute(new RecoverTodoCmd(userAuth,requestCommonEntity));

				RequestLogEntity requestLog = new RequestLogEntity();
				// A fresh id is generated for the comment log written by this recovery.
				requestLog.setId(IdGenerator.generate());

				// The current user is the only comment receiver, recorded as a USER type with
				// their display name.
				Set<OperatorInfoEntity> operatorInfoEntities = new HashSet<>();
				OperatorInfoEntity operatorInfo = new OperatorInfoEntity();
				operatorInfo.setUserId(user.getUserId());
				operatorInfo.setUserType(UserType.USER);
				operatorInfo.setShowName(OrgUtil.getUser(operatorInfo.getUserId()).getUserName());
				operatorInfoEntities.add(operatorInfo);

				// The command returns the log entity with receivers applied, which replaces the
				// local one before saving.
				requestLog = commandExecutor.execute(new RequestCommentReceiverCmd(new ArrayList<>(operatorInfoEntities),requestLog));
				commandExecutor.execute(new SaveRequestLogCommonCmd(requestCommonEntity,requestParamData,userAuth,requestLog));
				// Completes the operation log opened by FlowTransBeforeCmd; its modify data is
				// then copied into the event payload so the following dispatches can see it.
				commandExecutor.execute(new FlowTransAfterCmd(requestOperationLog, user));
				requestData.setOperateModifyData(requestOperationLog.getOperateModifyData());
				//接口调用:调用构建待办箱缓存
				flowExeEventDispatch.dispatch(WorkflowOperateEventType.WF_LIST_MAKEDATATOTEMP,requestData,requestParamData.getAllRequestParams());
				//接口调用:调用恢复流程结束接口
				flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.RECOVERY_TODO_END},requestData,requestParamData.getAllRequestParams());
				requestOperationResultEntity.setStatus(true);
				requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_RELOAD_CURRENT_PAGE);


		} finally {
			// Cached modify data for this request is removed whether recovery succeeds or throws.
			OperateDataCacheUtil.removeOperateModifyData(requestParamData.getRequestId());
		}
		return requestOperationResultEntity;
	}

	/**
	 * Builds the shared permission-denied result with the localized label for the user's language,
	 * falling back to the built-in default text.
	 */
	private RequestOperationResultEntity noRightResult() {
		RequestOperationResultEntity requestOperationResultEntity = RequestOperationResultEntity.initOperationResult(false);
		requestOperationResultEntity.setResultMessage(SystemEnv.getHtmlLabelName(66443L,user.getLanguageId(),"无流程操作权限"));
		requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);
		requestOperationResultEntity.setStatus(false);
		return requestOperationResultEntity;
	}

	/**
	 * Wraps the user list in a single-entry map under the key allUser.
	 */
	@Override
	public Map<String, Object> getAllUserByTypeAndId(RequestOperatorTypeEntity paramEntity) {
		List<WeaUser> allUser =commandExecutor.execute(new GetAllUserByTypeCmd(paramEntity,user));
		Map<String, Object> map=new HashMap<String, Object>(1);
		map.put("allUser",allUser);
		return map;
	}

	/**
	 * The user parameter shadows the inherited field, so the filter runs for the caller-supplied
	 * user.
	 */
	@Override
	public OperatorFilterResultEntity operatorFilter(RequestRuntimeDataEntity requestInfo, WfpNodeEntity calNodeEntity, List<OperatorInfoEntity> operatorInfoEntities, WeaUser user) {
		return commandExecutor.execute(new OperatorFilterCmd(requestInfo,calNodeEntity,operatorInfoEntities,user));
	}
}
