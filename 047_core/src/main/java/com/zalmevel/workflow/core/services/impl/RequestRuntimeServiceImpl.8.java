package com.zalmevel.workflow.core.services.impl;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.core.flow.ApiTriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.OvertimeIsprocessedEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuActionType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.BatchRequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCreateParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFreeNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.ConsulParamEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuActionEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuExtendEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.cmd.flow.GetCustomBtnActionCmd;
import com.zalmevel.workflow.core.cmd.flow.ImportRequestCmd;
import com.zalmevel.workflow.core.cmd.flow.RequestRecoverCmd;
import com.zalmevel.workflow.core.cmd.flow.SaveFormDataCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyRecoverRightCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifySuperviseRightCmd;
import com.zalmevel.workflow.core.cmd.flow.custom.GetCustomBtnParamCmd;
import com.zalmevel.workflow.core.cmd.flow.supervise.RequestSuperviseCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GetCurrentNodeEntityCmd;
import com.zalmevel.workflow.core.cmd.flow.view.UpdateReqInfoCmd;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogEntity;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.RequestFlowUtil;
import com.zalmevel.workflow.core.util.flow.RequestParamUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class RequestRuntimeServiceImpl extends WeaService implements RequestRuntimeService {
	private static Logger logger = LoggerFactory.getLogger(RequestRuntimeServiceImpl.class);

	@Autowired
	private WorkflowExeEventDispatch flowExeEventDispatch;
	@Autowired
	RequestCommonUtil requestCommonUtil;
	@Autowired
	private RequestFlowUtil requestFlowUtil;

	private RequestOperationResultEntity operateRequest(long requestId, RequestUserAuthorityDataEntity authData, String remark, long handWrittenSign) {
		RequestParamDataEntity paramData = new RequestParamDataEntity();
		paramData.setRequestId(requestId);
		paramData.setRemark(remark);
		paramData.setHandWrittenSign(DataTransUtil.null2String(handWrittenSign));
		paramData.setUserCurrentNodeId(authData.getUserCurrentNodeId());
		paramData.setWorkflowId(authData.getWorkflowId());
		OperateRemarkEnum isRemark = authData.getIsRemark();
		paramData.setIsRemark(isRemark.getCode());
		// The right checks run in this order and the first match wins. When none match, the method
		// returns null.
		if (OperateRemarkEnum.isSubmitRight(isRemark)) {
			return submitRequest(paramData);
		}
		if (OperateRemarkEnum.isConsulReceiverRemark(isRemark)) {
			ConsulParamEntity consulParamEntity = new ConsulParamEntity();
			// The consultation parameters are filled by copying the same-named properties of
			// paramData.
			BeanUtils.copyProperties(paramData, consulParamEntity);
			return ((RequestConsulServiceImpl)ServiceUtil.getService(RequestConsulServiceImpl.class, user)).doConsulReply(consulParamEntity);
		}
		if (OperateRemarkEnum.isAnnotatedRight(isRemark)) {
			return annotation(paramData);
		}
		// No-feedback operators produce no flow. Only the request info is updated for this user
		// and node, and that command's status and message are passed back.
		if (OperateRemarkEnum.noFeedbackRight(isRemark)) {
			RequestOperationResultEntity resultEntity = new RequestOperationResultEntity();
			Map<String, Object> requestParamData = new HashMap();
			requestParamData.put("requestId", requestId);
			requestParamData.put("workflowId", authData.getWorkflowId());
			requestParamData.put("userCurrentNodeId", authData.getUserCurrentNodeId());

			WeaResult result = (WeaResult) commandExecutor.execute(new UpdateReqInfoCmd(requestParamData,user));
			resultEntity.setStatus(result.isStatus());
			resultEntity.setResultMessage(result.getMsg());
			return resultEntity;
		}
		return null;
	}

	@Override
	public RequestOperationResultEntity requestSupervise(Map<String, Object> requestParamData) {
		RequestOperateEventDataEntity operateEventData = new RequestOperateEventDataEntity();
		operateEventData.setUser(user);
		operateEventData.setRequestId(DataTransUtil.getLongValue(requestParamData.get("requestId")));
		RequestOperationResultEntity result = (RequestOperationResultEntity) this.commandExecutor.execute(new VerifySuperviseRightCmd(requestParamData, user));
		if (!result.isStatus()) {
			return result;
		}
		result = (RequestOperationResultEntity) this.commandExecutor.execute(new RequestSuperviseCmd(requestParamData, user));
		this.flowExeEventDispatch.dispatch(WorkflowOperateEventType.URGE_END, operateEventData, requestParamData);
		return result;
	}

	@Override
	public WeaResult<Object> importRequest(RequestParamDataEntity requestParamData) {
		return (WeaResult) this.commandExecutor.execute(new ImportRequestCmd(requestParamData, user));
	}

	@Override
	public WeaResult<Object> recoverFlow(Map<String, Object> requestParamData) {
		WeaResult result = WeaResult.fail("");
		boolean recoverResult = true;
		String requestIds = DataTransUtil.null2String(requestParamData.get("requestIds"));
		// String.split never returns an empty array, so the length checks below always pass. An
		// empty "requestIds" gives one blank id.
		String[] reqIds = requestIds.split(",");
		// One operateId is shared by every request in the batch. It goes into each event's
		// listener data and is returned in expandParam, so listener runs from one call can be
		// matched up.
		long operateId = IdGenerator.generate();
		boolean showActionFlowTip = false;

		BatchRequestOperationResultEntity batchRequestOperationResultEntity = new BatchRequestOperationResultEntity(reqIds.length);
		try {
			if (reqIds.length > 0) {
				for (String reqId : reqIds) {
					// The sharding key for this id is registered before the base-info lookup and
					// every command for the request.
					RequestShardingTableUtil.addSharingKey(DataTransUtil.getLongValue(reqId));
					RequestBaseInfoEntity baseInfo = this.requestCommonUtil.getRequestByRequestId(DataTransUtil.getLongValue(reqId), user.getTenantKey());
					String requestName = baseInfo == null ? "" : baseInfo.getRequestName();
					RequestOperateEventDataEntity operateEventData = new RequestOperateEventDataEntity();
					try {
						RequestOperationResultEntity operationResult = (RequestOperationResultEntity) this.commandExecutor.execute(new VerifyRecoverRightCmd(baseInfo, user));
						if (!operationResult.isStatus()) {
							// Failure details are taken in priority order: the flow-exception type
							// from the log, then the result type, then the raw message with label
							// -1.
							RequestFlowLogEntity exceptionFlowLog = operationResult.getExceptionFlowLog();
							RequestFlowExceptionTypeEnum flowExceptionType = null;
							if (exceptionFlowLog != null) {
								flowExceptionType = exceptionFlowLog.getFlowExceptionType();
							}
							if (flowExceptionType != null) {
								batchRequestOperationResultEntity.fail(reqId, requestName, flowExceptionType.getLabel(), flowExceptionType.getDesc(), user);
								continue;
							}
							if (operationResult.getResultType() != null) {
								RequestOperationResultTypeEnum resultType = operationResult.getResultType();
								batchRequestOperationResultEntity.fail(reqId, requestName, resultType.getLabel(), resultType.getDesc(), user);
								continue;
							}
							batchRequestOperationResultEntity.fail(reqId, requestName, -1, operationResult.getResultMessage(), user);
							continue;
						}
						Map<String, Object> params = new HashMap();
						long requestId = DataTransUtil.getLongValue(reqId);

						operateEventData.setRequestBaseInfo(baseInfo);
						operateEventData.setUser(user);
						operateEventData.setRequestId(requestId);
						// params is still empty at this point; "requestId" is put into it only
						// just before RequestRecoverCmd runs.
						operateEventData.setWorkflowId(DataTransUtil.getLongValue(params.get("workflowId")));
						operateEventData.getListenerRunningData().setOperateId(operateId);
						operateEventData.setBathOperate(reqIds.length > 1);

						List<WfpNodeEntity> currentNodeList = (List) this.commandExecutor.execute(new GetCurrentNodeEntityCmd(requestId, user, 0L, true,operateEventData));
						operateEventData.setReqCurrentNodes(currentNodeList);
						operateEventData.setOperateType(RequestOperateTypeEnum.RECOVER_TODO);

						// RESTORED_START fires before the recover command. RESTORED_END below
						// fires only when it succeeds.
						this.flowExeEventDispatch.dispatch(WorkflowOperateEventType.RESTORED_START, operateEventData, requestParamData);

						params.put("requestId", Long.valueOf(requestId));
						result = (WeaResult) this.commandExecutor.execute(new RequestRecoverCmd(params, user, operateEventData));
						if (!result.isStatus()) {
							// Only a failed RequestRecoverCmd clears recoverResult. Requests
							// rejected by the right check or ended by an exception are recorded as
							// batch failures, but the overall status stays true.
							recoverResult = false;
							batchRequestOperationResultEntity.fail(reqId, requestName, RequestOperationResultTypeEnum.REQUEST_OPERATED_FAILED
									.getLabel(), RequestOperationResultTypeEnum.REQUEST_OPERATED_FAILED.getDesc(), user);
						}
						if (result.isStatus()) {
							this.flowExeEventDispatch.dispatch(WorkflowOperateEventType.RESTORED_END, operateEventData, requestParamData);
							batchRequestOperationResultEntity.success();
						}
					} catch (Exception e) {
						logger.error("err", e);
						if (e instanceof RequestFlowException) {
							RequestFlowException flowException = (RequestFlowException) e;
							batchRequestOperationResultEntity.fail(reqId, requestName, flowException.getExceptionType().getLabel(), flowException
									.getExceptionType().getDesc(), user);
						} else {
							batchRequestOperationResultEntity.fail(reqId, requestName, RequestOperationResultTypeEnum.REQUEST_OPERATED_FAILED
									.getLabel(), RequestOperationResultTypeEnum.REQUEST_OPERATED_FAILED.getDesc(), user);
						}
					}
					// The tip flag latches: once any request's listeners ask for the action-flow
					// tip, it stays true for the batch. It is also read for requests that failed,
					// because each iteration has its own event data.
					if ((!showActionFlowTip) && operateEventData.getListenerRunningData().isShowActionFlowTip()) {
						showActionFlowTip = true;
					}
				}
				batchRequestOperationResultEntity.getExpandParam().put("operateId", String.valueOf(operateId));
				batchRequestOperationResultEntity.getExpandParam().put("showActionFlowTip", Boolean.valueOf(showActionFlowTip));
			}
		} catch (Exception e) {
			logger.error("err", e);
			result.setStatus(false);
			return result;
		}
		result.setStatus(recoverResult);
		result.setData(batchRequestOperationResultEntity);
		return result;
	}

	@Override
	public RequestOperationResultEntity customBtnOperation(RequestParamDataEntity requestParamData, Map<String, Object> param) {
		RequestOperationResultEntity resultEntity = RequestOperationResultEntity.noOperateRightResult();
		try {
			WfpCustomMenuExtendEntity customMenuExtend = (WfpCustomMenuExtendEntity) this.commandExecutor.execute(new GetCustomBtnActionCmd(requestParamData, user));

			// Only the first configured action of the button is used. An empty action list throws
			// here, and the Throwable catch below turns that into the no-operate-right result
			// carrying errMsg.
			WfpCustomMenuActionEntity customMenuAction = (WfpCustomMenuActionEntity) customMenuExtend.getCustomMenuActionEntityList().get(0);

			requestParamData.setSrc(RequestOperateTypeEnum.CUSTOM_FLOW.getSrc());
			// src is set first so the parameter command sees a custom-flow operation. The returned
			// entity replaces requestParamData, and that replacement is what flowCore receives.
			requestParamData = (RequestParamDataEntity) this.commandExecutor.execute(new GetCustomBtnParamCmd(requestParamData, param, customMenuAction, resultEntity, user));

			WfpMenuActionType actionType = customMenuAction.getActionType();
			// Only these four action types move the request. Any other type is reported through
			// "invalidType", and the no-operate-right result is returned.
			switch (actionType) {
				case FLOW:
				case SUBMIT_TO_NEXT:
				case INTERVENTION:
				case SELECT_FLOW:
					return flowCore(requestParamData);
				default:
					resultEntity.getExpandParam().put("invalidType", actionType);

			}
		} catch (Throwable e) {
			// The exception is the last vararg, so SLF4J logs it as the throwable with its stack
			// trace instead of formatting it into a placeholder.
			logger.error("customBtnOperation err ---> requestId:{},customBtnId:{}", new Object[]{
					Long.valueOf(requestParamData.getRequestId()), Long.valueOf(requestParamData.getCustomBtnId()), e});

			resultEntity.getExpandParam().put("errMsg", e.getMessage());
		}
		return resultEntity;
	}

	@Override
	public RequestOperationResultEntity rejectToStart(RequestParamDataEntity paramData) {
		return null;
	}

	@Override
	public Long saveFormData(Object formData, long workflowId) {
		return (Long) this.commandExecutor.execute(new SaveFormDataCmd(workflowId, formData));
	}

	@Override
	public WeaResult<Object> batchSupervise(Map<String, Object> requestParamData) {
		WeaResult result = WeaResult.fail("");
		RequestOperationResultEntity resultEntity = null;

		String requestIds = DataTransUtil.null2String(requestParamData.get("requestIds"));
		String[] reqIds = requestIds.split(",");
		Map<String, Object> resMap = new HashMap();
		int successNum = 0;
		String errorMsg = "";
		if (reqIds.length > 0) {
			for (String reqId : reqIds) {
				RequestShardingTableUtil.addSharingKey(DataTransUtil.getLongValue(reqId));
				// The caller's map is modified: "requestId" is overwritten for each id, so
				// afterwards it holds the last id as a string.
				requestParamData.put("requestId", reqId);
				RequestOperateEventDataEntity operateEventData = new RequestOperateEventDataEntity();
				operateEventData.setUser(user);
				operateEventData.setRequestId(DataTransUtil.getLongValue(requestParamData.get("requestId")));
				resultEntity = (RequestOperationResultEntity) this.commandExecutor.execute(new VerifySuperviseRightCmd(requestParamData, user));
				if (!resultEntity.isStatus()) {
					return result;
				}
				resultEntity = (RequestOperationResultEntity) commandExecutor.execute(new RequestSuperviseCmd(requestParamData, user));
				if (resultEntity.isStatus()) {
					successNum++;
					flowExeEventDispatch.dispatch(WorkflowOperateEventType.URGE_END, operateEventData, requestParamData);
				} else {
					errorMsg = resultEntity.getResultMessage();
				}
			}
			resMap.put("successNum", Integer.valueOf(successNum));
			// Every id that was not a supervise success counts as a failure, so failNum is the
			// total ids minus successNum.
			resMap.put("failNum", Integer.valueOf(reqIds.length - successNum));
			resMap.put("resultMessage", errorMsg);
			result = WeaResult.success(resMap);
		}
		return result;
	}

	/**
	 * Maps the completed operation type to its end event. Operation types not listed fire no
	 * event.
	 */
	private void dispatchFlowOperateEndEvent(RequestRuntimeDataEntity runtimeData, RequestOperationLogEntity operateLog) {
		RequestOperateTypeEnum operateType = runtimeData.getOperateType();
		RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
		WorkflowOperateEventType operateEvent = null;
		switch (operateType) {
			case RESERVED_OPINIONS:
			case FINISH_TODO:
			case SUBMIT:
			case CUSTOM_FLOW:
			case JOIN_SIGN_AND_SUBMIT:
			case ADD_SIGN_AND_SUBMIT:
			case MINUS_APPROVAL_AND_SUBMIT:
				// Submit-like operations fire the asynchronous end event when the submission ran
				// asynchronously.
				if (requestParamData.isAsync()) {
					operateEvent = WorkflowOperateEventType.ASYN_SUBMIT_END;
				} else {
					operateEvent = WorkflowOperateEventType.SUBMIT_END;
				}
				break;

			case REJECT_APPLY_AGREE:
			case REJECT:
				operateEvent = WorkflowOperateEventType.REJECT_END;
				break;
			case MANDATORY_ARCHIVE:
				operateEvent = WorkflowOperateEventType.FORCE_OVER_END;
				break;
			case INTERVENTION:
				operateEvent = WorkflowOperateEventType.INTERVENTION_END;
				break;
			default:
				break;
		}
		if (operateEvent == null) {
			return;
		}
		// Both the overtime handle type and the list of ids must be present. Only modify-data
		// entries whose operateId appears in that list get the processed state.
		if ((requestParamData.getOvertimeHandleType() != null) && (requestParamData.getOvertimeNeedHandleCids() != null)) {
			OvertimeIsprocessedEnum isProcessed = OvertimeIsprocessedEnum.getHandleTypeByFlowType(requestParamData.getOvertimeHandleType()
					.getType());
			List<Long> overtimeNeedHandleCids = requestParamData.getOvertimeNeedHandleCids();
			for (RequestOperateModifyDataEntity operateModifyData : operateLog.getOperateModifyData()) {
				if (overtimeNeedHandleCids.contains(operateModifyData.getOperateId())) {
					operateModifyData.setIsProcessed(isProcessed);
				}
			}
		}
		// The modify data must be on runtimeData before the events fire. WF_LIST_MAKEDATATOTEMP is
		// always dispatched before the operation's own end event.
		runtimeData.setOperateModifyData(operateLog.getOperateModifyData());
		this.flowExeEventDispatch.dispatch(WorkflowOperateEventType.WF_LIST_MAKEDATATOTEMP, runtimeData, runtimeData
				.getRequestParamData().getAllRequestParams());

		this.flowExeEventDispatch.dispatch(operateEvent, runtimeData, runtimeData.getRequestParamData().getAllRequestParams());
	}

	/**
	 * Refreshes request info for the operators of any next node that is an end node. Every
	 * exception is logged and swallowed, so this never fails the caller.
	 */
	private void updateEndNodeViewTime(RequestRuntimeDataEntity runtimeData) {
		try {
			if (!runtimeData.getRequestParamData().isTest()) {
				return;
			}
			List<Long> operatorUserIds = new ArrayList();
			List<RequestNextNodeInfoEntity> nextNodeInfo = runtimeData.getNextNodeInfo();
			if ((nextNodeInfo != null) && (nextNodeInfo.size() > 0)) {
				for (RequestNextNodeInfoEntity requestNextNodeInfoEntity : nextNodeInfo) {
					WfpNodeEntity nextNode = requestNextNodeInfoEntity.getNextNode();
					if (nextNode.getNodeType() == WfpNodeType.END) {
						List<OperatorInfoEntity> nodeOperators = requestNextNodeInfoEntity.getNodeOperators();
						if ((nodeOperators != null) && (nodeOperators.size() > 0)) {
							// Carbon-copy operators, both submitting and non-submitting, are
							// excluded; only the remaining operators get the update.
							List<Long> collect = (List) nodeOperators.stream().filter(item -> (item.getSignOrder() != SignOrder.CC_SUBMIT)
									&& (item.getSignOrder() != SignOrder.CC_NO_SUBMIT)).map(OperatorInfoEntity::getUserId)
									.collect(Collectors.toList());
							// One update runs per operator, executed as that operator's user
							// object.
							collect.forEach(userId -> this.commandExecutor.execute(new UpdateReqInfoCmd(Long.valueOf(runtimeData.getRequestId()),
									Long.valueOf(runtimeData.getWorkflowId()), Long.valueOf(nextNode.getId()), OrgUtil.getUser(userId
											.longValue()))));
						}
					}
				}
			}
		} catch (Exception e) {
			logger.error("updateEndNodeViewTime:", e);
		}
	}

	/**
	 * 从EXCEL批量导入流程
	 */
	@Override
	public RequestOperationResultEntity importRequestFromExcel(RequestCreateParamEntity createParam, List<RequestFreeNodeInfoEntity> freeNodes) {
		RequestParamDataEntity paramData = RequestParamUtil.toRequestParamData(createParam);
		paramData.setFreeNodes(freeNodes);
		// Imported requests never auto-approve, and they are tagged as coming from flow import.
		paramData.setAllowAutoApprove(false);
		paramData.setApiTriggerSource(ApiTriggerSourceEnum.FLOW_IMPORT);
		paramData.setSecLevel(createParam.getSecLevel());
		paramData.setSecValidity(createParam.getSecValidity());
		RequestOperationResultEntity operationResult = createRequest(paramData);
		if (!operationResult.isStatus()) {
			return operationResult;
		}
		// The request is created first, then walked node by node to the stay node derived from the
		// free nodes. Only the success flag of that walk is returned.
		long stayNodeId = RequestFlowUtil.getImportRequestStayNode(freeNodes);
		boolean flowFlag = requestFlowUtil.recursionFlowToTargetNode(operationResult.getRequestId(), stayNodeId, user);
		return RequestOperationResultEntity.initOperationResult(flowFlag);
	}

	/**
	 *干预节点流转逻辑（不需要设置额外的驳回反馈参数）
	 * @param paramData 流转参数
	 * @return 流转结果
	 */
	@Override
	public RequestOperationResultEntity intervention(RequestParamDataEntity paramData) {
		paramData.setSrc(RequestOperateTypeEnum.INTERVENTION.getSrc());
		// A caller-supplied intervention time is kept; the current time is used only when none is
		// given.
		if(paramData.getInterventionTime() == null){
			paramData.setInterventionTime(LocalDateTime.now());
		}
		return this.flowCore(paramData);
	}
}
