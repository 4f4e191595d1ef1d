package com.zalmevel.workflow.core.services.impl;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.core.flow.CalFlowInfoTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.FlowExTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.NodeExceptionHandleTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.flow.RequestExceptionHandleInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.errormsg.FlowExMainPromptEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.NodeStartInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowParamEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.cmd.flow.AddFindOperatorLogCmd;
import com.zalmevel.workflow.core.cmd.flow.GetNewTargetNodeIdCmd;
import com.zalmevel.workflow.core.cmd.flow.GetNodeOperateCmd;
import com.zalmevel.workflow.core.cmd.flow.GetTargetNodeInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.InitFlowInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.InitForkInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.MarkDoingOperateInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.NodeExceptionHandleCmd;
import com.zalmevel.workflow.core.cmd.flow.OperatorFilterCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyMiddleRejectSubmitCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyRequestCanFlowToMergeNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.reject.GetCancleMergeTargetNodeIdCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.GetSelectFlowNodeInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.NodeAddOperatorAddToSelectFlowDataCmd;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.util.flow.RequestFlowUtil;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.springframework.beans.factory.annotation.Autowired;

public class RequestRuntimeServiceImpl extends WeaService implements RequestRuntimeService {
	@Autowired
	private RequestSelectNextFlowUtil requestSelectNextFlowUtil;

	/**
	 * 计算可能提交的人
	 */
	private void calculateSlectFlowOperate(RequestRuntimeDataEntity runtimeData,
			Map<Long, List<OperatorInfoEntity>> nodeAddOperatorMap, List<RequestSelectFlowDataEntity> selectFlowDataEntities,
			RequestFlowTypeEnum flowType, boolean isStartNode) {
		RequestSelectFlowParamEntity selectFlowParam = runtimeData.getRequestParamData().getSelectFlowParam();
		// A null select-flow param counts as not merging. When merging, operators sent by the
		// front end are ignored and every target is recalculated.
		boolean isToMerge = selectFlowParam != null && selectFlowParam.isToMerge();
		for (int i = 0; i < selectFlowDataEntities.size(); i++) {
			RequestSelectFlowDataEntity selectFlowDataEntity = selectFlowDataEntities.get(i);
			// The current entry is put on runtimeData so commands in this pass can read it. It is
			// overwritten on every pass and holds the last entry after the loop.
			runtimeData.setTempSelectFlowDataEntity(selectFlowDataEntity);
			List<RequestNextNodeInfoEntity> nextNodeInfoEntities;
			if (!isToMerge && selectFlowDataEntity.isModifyOperator())// 尝试预测人是前端带来的,则直接试探按前端数据进行预测
			{
				/*
				 * 获取重新设置了操作者的节点(人员范围节点含人员选择)和待处理的节点追加的操作者
				 */
				commandExecutor.execute(
						new NodeAddOperatorAddToSelectFlowDataCmd(runtimeData, selectFlowDataEntity, nodeAddOperatorMap));
				// Added operators are merged into the select-flow data first, so node info is
				// built from the updated entry.
				nextNodeInfoEntities = commandExecutor
						.execute(new GetSelectFlowNodeInfoCmd(runtimeData, selectFlowDataEntity));
				commandExecutor
						.execute(new InitFlowInfoCmd(runtimeData, nextNodeInfoEntities, runtimeData.getUserCurrentNode().getId()));
				commandExecutor.execute(new AddFindOperatorLogCmd(runtimeData, nextNodeInfoEntities, true));
			} else {
				nextNodeInfoEntities = calTargetNodeInfo(runtimeData, selectFlowDataEntity.getNodeId(), flowType);
				// This branch runs when merging or when the front end left operators unchanged.
				// Sign order is adjusted only in the second case, never while merging.
				if (!selectFlowDataEntity.isModifyOperator() && !isToMerge) {
					requestSelectNextFlowUtil.modifySignOrder(nextNodeInfoEntities, selectFlowDataEntity, runtimeData, user);
				}
			}
			setStartNodeOperate(runtimeData, nextNodeInfoEntities, isStartNode);
			// 为起始节点的操作者设置到达轮次
			NodeStartInfoEntity nodeStartInfoEntity = selectFlowDataEntity.getNodeStartInfoEntity();
			if (isStartNode && nodeStartInfoEntity != null) {
				// A non-positive arrival round id counts as unset, so a new id is generated and
				// written back to nodeStartInfoEntity. Every operator of the matching start node
				// then gets this same round id, and any later read of the entity sees the stored
				// value.
				long arrivalRoundId = nodeStartInfoEntity.getArrivalRoundId() <= 0 ? IdGenerator.generate()
						: nodeStartInfoEntity.getArrivalRoundId();
				nodeStartInfoEntity.setArrivalRoundId(arrivalRoundId);
				for (RequestNextNodeInfoEntity nextNodeInfoEntity : nextNodeInfoEntities) {
					if (nextNodeInfoEntity.getNextNode() != null
							&& nextNodeInfoEntity.getNextNode().getId() == nodeStartInfoEntity.getNodeId()) {
						for (OperatorInfoEntity nodeOperator : nextNodeInfoEntity.getNodeOperators()) {
							nodeOperator.setArrivalRoundId(arrivalRoundId);
						}
					}
				}
			}
		}

		// Once every entry is calculated, any exception handle still waiting for an operator
		// aborts the whole selection.
		List<RequestExceptionHandleInfoEntity> filterExceptionHandles = runtimeData.getExceptionHandles().stream()
				.filter(exceptionHandle -> exceptionHandle.isPendingSetOperator()).collect(Collectors.toList());
		if (filterExceptionHandles.size() > 0) {
			throw new RequestFlowException(RequestFlowExceptionTypeEnum.NODE_EXCEPTION_HANDLE_WAY_SET_OPERATOR);
		}
	}

	private void setStartNodeOperate(RequestRuntimeDataEntity runtimeData,
			List<RequestNextNodeInfoEntity> nextNodeInfoEntities, boolean isStartNode) {
		// Nodes that are not start nodes are appended in the order they are calculated.
		if (!isStartNode) {
			runtimeData.getNextNodeInfo().addAll(nextNodeInfoEntities);
			return;
		}

		for (RequestNextNodeInfoEntity nextNodeInfoEntity : nextNodeInfoEntities) {
			List<RequestNextNodeInfoEntity> nextNodeInfo = runtimeData.getNextNodeInfo();
			int index = 0;
			for (int i = 0; i < nextNodeInfo.size(); i++) {
				if (nextNodeInfo.get(i).getNextNode().getId() == nextNodeInfoEntity.getNextNode().getId()) {
					index = i;
				}
			}
			runtimeData.getNextNodeInfo().addAll(index, nextNodeInfoEntities);

		}

	}

	/**
	 * 计算目标节点的人员信息
	 */
	private List<RequestNextNodeInfoEntity> calTargetNodeInfo(RequestRuntimeDataEntity runtimeData, long targetNodeId,
			RequestFlowTypeEnum flowType) {
		// Submitting back to rejecting middle nodes ignores targetNodeId and calculates every id
		// from getSubmitToRejectNodeIds. Fork info is then initialised over the combined list,
		// even when that list is empty.
		if (flowType == RequestFlowTypeEnum.SUBMIT_TO_REJECT_MIDDLE_NODE) {
			List<Long> rejectNodeIds = runtimeData.getRequestParamData().getSubmitToRejectNodeIds();
			List<RequestNextNodeInfoEntity> tempNextNodeInfos = new ArrayList<>();
			for (Long rejectNodeId : rejectNodeIds) {
				tempNextNodeInfos.addAll(
						calTargetNodeInfo(runtimeData, runtimeData.getUserCurrentNode().getId(), rejectNodeId, flowType, null));
			}
			runtimeData = commandExecutor.execute(new InitForkInfoCmd(runtimeData, tempNextNodeInfos));
			return tempNextNodeInfos;
		}
		// The user's current node is the operating node, and no calculation type is passed.
		return calTargetNodeInfo(runtimeData, runtimeData.getUserCurrentNode().getId(), targetNodeId, flowType, null);
	}

	private List<RequestNextNodeInfoEntity> calTargetNodeInfo(RequestRuntimeDataEntity runtimeData,
			List<Long> rejectNodeIds, RequestFlowTypeEnum flowType, CalFlowInfoTypeEnum calFlowInfoType) {
		List<RequestNextNodeInfoEntity> tempNextNodeInfos = new ArrayList<>();
		for (Long rejectNodeId : rejectNodeIds) {
			tempNextNodeInfos
					.addAll(calTargetNodeInfo(runtimeData, runtimeData.getUserCurrentNode().getId(), rejectNodeId, flowType, null));
		}
		runtimeData = commandExecutor.execute(new InitForkInfoCmd(runtimeData, tempNextNodeInfos));
		return tempNextNodeInfos;
	}

	/**
	 * 计算目标节点信息
	 */
	public List<RequestNextNodeInfoEntity> calTargetNodeInfo(RequestRuntimeDataEntity runtimeData, long operateNodeId,
			long targetNodeId, RequestFlowTypeEnum flowType, CalFlowInfoTypeEnum calFlowInfoType) {
		List<RequestNextNodeInfoEntity> targetNodeInfos = new ArrayList<>();
		RequestFlowTempDataEntity flowTempData = null;
		// A middle reject submit goes to the node from GetNewTargetNodeIdCmd and always continues
		// as NORMAL_SUBMIT. It returns before the operator calculation below.
		boolean isMiddleRejectSubmit = commandExecutor
				.execute(new VerifyMiddleRejectSubmitCmd(runtimeData, user, targetNodeId));
		if (isMiddleRejectSubmit) {// 判断是否为中间跳转提交
			long newTargetNodeId = commandExecutor.execute(new GetNewTargetNodeIdCmd(runtimeData, targetNodeId, user));
			flowTempData = commandExecutor.execute(new GetTargetNodeInfoCmd(runtimeData, operateNodeId, newTargetNodeId, flowType));
			commandExecutor.execute(new InitFlowInfoCmd(runtimeData, runtimeData.getUserCurrentNode().getId(), flowTempData));

			if (flowTempData.getNextNode().getNodeAttr() == WfpNodeAttr.FORK_START) {
				runtimeData.getCalFlowInfoGlobalEntity().setForkStart(true);
			}
			// In predict-only mode, the fork start node itself is listed before the nodes behind
			// it.
			if (calFlowInfoType == CalFlowInfoTypeEnum.CAN_ONLY_PREDICT) {
				targetNodeInfos.add(RequestNextNodeInfoEntity.initNextNodeInfo(flowTempData));
			}
			targetNodeInfos.addAll(calFlowInfo4TargetNode(runtimeData, newTargetNodeId, CalFlowInfoTypeEnum.NORMAL_SUBMIT));
			return targetNodeInfos;
		} else {
			runtimeData.getCalFlowInfoGlobalEntity().setStartCalFlowInfoType(calFlowInfoType);
			if (CalFlowInfoTypeEnum.CAN_ONLY_PREDICT == calFlowInfoType) {// 尝试预测数据时不进行日志记录
				runtimeData.getFlowLogRuntimeData().setNeedRecord(false);
			}
			flowTempData = commandExecutor
					.execute(new GetTargetNodeInfoCmd(runtimeData, operateNodeId, targetNodeId, flowType));
		}

		WfpNodeEntity nextNode = flowTempData.getNextNode();
		if (nextNode.getNodeAttr() == WfpNodeAttr.FORK_START) {
			if (flowTempData.getNextNode().getNodeAttr() == WfpNodeAttr.FORK_START) {
				runtimeData.getCalFlowInfoGlobalEntity().setForkStart(true);
			}
			// In predict-only mode, the fork start node itself is listed before the nodes behind
			// it.
			if (calFlowInfoType == CalFlowInfoTypeEnum.CAN_ONLY_PREDICT) {
				targetNodeInfos.add(RequestNextNodeInfoEntity.initNextNodeInfo(flowTempData));

			}
			commandExecutor.execute(new InitFlowInfoCmd(runtimeData, runtimeData.getUserCurrentNode().getId(), flowTempData));
			targetNodeInfos.addAll(calFlowInfo4TargetNode(runtimeData, targetNodeId, CalFlowInfoTypeEnum.NORMAL_SUBMIT));
			return targetNodeInfos;
		} else if (nextNode.getNodeAttr() == WfpNodeAttr.FORK_END) {// 目标节点为合并节点
			// Rejecting onto a merge node cancels the merge. Each node from
			// GetCancleMergeTargetNodeIdCmd is calculated recursively with the same flowType. Fork
			// info is initialised only for REJECT_BY_STEP, not for REJECT_TO_NODE.
			if (flowType == RequestFlowTypeEnum.REJECT_TO_NODE || flowType == RequestFlowTypeEnum.REJECT_BY_STEP) {
				runtimeData.getCalFlowInfoGlobalEntity().setCancleMerge(true);
				List<Long> rejectNodeIds = commandExecutor.execute(new GetCancleMergeTargetNodeIdCmd(nextNode.getBaseInfo(),
						runtimeData.getRequestId(), runtimeData.getWorkflowId(), user));
				List<RequestNextNodeInfoEntity> tempNextNodeInfos = new ArrayList<>();
				for (Long rejectNodeId : rejectNodeIds) {
					tempNextNodeInfos.addAll(calTargetNodeInfo(runtimeData, operateNodeId, rejectNodeId, flowType, null));
				}
				if (flowType != RequestFlowTypeEnum.REJECT_TO_NODE) {
					commandExecutor.execute(new InitForkInfoCmd(runtimeData, tempNextNodeInfos));
				}
				return tempNextNodeInfos;
			} else {
				// Any other flow waits at the merge node. If VerifyRequestCanFlowToMergeNodeCmd
				// says the request cannot reach it, flow info is still recorded and an empty list
				// is returned.
				runtimeData.getCalFlowInfoGlobalEntity().setLastBranchMergeNode(flowTempData.getNextNode());
				runtimeData.getCalFlowInfoGlobalEntity().setPendingMerge(true);
				boolean canFlowToMergeNode = commandExecutor
						.execute(new VerifyRequestCanFlowToMergeNodeCmd(runtimeData, flowTempData));
				if (!canFlowToMergeNode) {
					commandExecutor.execute(new InitFlowInfoCmd(runtimeData, operateNodeId, flowTempData));
					return targetNodeInfos;
				}
				commandExecutor.execute(new InitFlowInfoCmd(runtimeData, operateNodeId, flowTempData));
				runtimeData.getCalFlowInfoGlobalEntity().setForkStart(nextNode.getNodeAttr() == WfpNodeAttr.FORK_START);
				runtimeData.getCalFlowInfoGlobalEntity().setPreNodeId(operateNodeId);

				// This reads the start calculation type from the global entity, not this call's
				// parameter, because recursive calls pass other types such as BRANCH_JUMP_OVER.
				if (runtimeData.getCalFlowInfoGlobalEntity()
						.getStartCalFlowInfoType() == CalFlowInfoTypeEnum.CAN_ONLY_PREDICT) {
					targetNodeInfos.add(RequestNextNodeInfoEntity.initNextNodeInfo(flowTempData));
				}

				runtimeData = commandExecutor.execute(
						new MarkDoingOperateInfoCmd(runtimeData, null, nextNode.getNodeAttr() == WfpNodeAttr.FORK_END));
				// Calculation continues past the merge node as BRANCH_JUMP_OVER.
				targetNodeInfos.addAll(
						calFlowInfo4TargetNode(runtimeData, nextNode.getId(), CalFlowInfoTypeEnum.BRANCH_JUMP_OVER));
				return targetNodeInfos;
			}
		}

		// 计算当前节点人员信息
		flowTempData = commandExecutor.execute(new GetNodeOperateCmd(runtimeData, flowTempData));
		// The filtered list, not the raw one, decides whether exception handling below applies.
		flowTempData = commandExecutor.execute(new OperatorFilterCmd(runtimeData, flowTempData, user));
		commandExecutor.execute(new AddFindOperatorLogCmd(runtimeData, flowTempData));

		boolean cancleMerge = runtimeData.getCalFlowInfoGlobalEntity().isCancleMerge();
		if (!RequestFlowUtil.judgeNodeHasQualifiedOperators(flowTempData.getNodeFilteredOperates())) {
			/**
			 * 获取节点配置的异常处理方式（指定节点、指定人员、由前端设置数据）先从节点上看有没有有指定的处理
			 *
			 **/
			NodeExceptionHandleTypeEnum exceptionHandleType = commandExecutor
					.execute(new NodeExceptionHandleCmd(runtimeData, flowTempData, calFlowInfoType));
			// When a merge is being cancelled, an operator exception gets no handling here. Its
			// prompt is marked OPERATOR and attached to the last flow log, and nothing is attached
			// when there are no logs. The checks below still throw CAL_NODE_NOT_FOUND_OPERATOR if
			// a handle is pending or the node has no operators.
			if (cancleMerge && NodeExceptionHandleTypeEnum.isNodeOperateException(exceptionHandleType)) {
				FlowExMainPromptEntity flowExMainPrompt = flowTempData.getFlowExMainPrompt();
				if (flowExMainPrompt != null && runtimeData.getRequestFlowLogs().size() > 0) {
					flowExMainPrompt.setFlowExType(FlowExTypeEnum.OPERATOR);
					((RequestFlowLogEntity) runtimeData.getRequestFlowLogs().get(runtimeData.getRequestFlowLogs().size() - 1))
							.setFlowExMainPrompt(flowExMainPrompt);
				}
			} else {
				switch (exceptionHandleType) {

				case FLOW_TO_NEXT_NODE: {// 保存日志记录 流程转交至下一节点（使用异常处理方式）
					commandExecutor.execute(new InitFlowInfoCmd(runtimeData, operateNodeId, flowTempData));
					// The user's current node becomes the previous node, and the next node is
					// calculated as EXCEPTION_FLOW.
					runtimeData.getCalFlowInfoGlobalEntity().setPreNodeId(runtimeData.getUserCurrentNode().getId());
					return calFlowInfo4TargetNode(runtimeData, flowTempData.getNextNode().getId(),
							CalFlowInfoTypeEnum.EXCEPTION_FLOW);
				}
				case SUBMIT_TO_DESIGNATED_NODE:
					// 跳转到指定节点
					runtimeData.getCalFlowInfoGlobalEntity().setPreNodeId(targetNodeId);
					return calTargetNodeInfo(runtimeData, targetNodeId, flowTempData.getTargetNodeId(),
							RequestFlowTypeEnum.SUBMIT_TO_NODE, CalFlowInfoTypeEnum.EXCEPTION_FLOW);
				case NODE_DESIGNATED_PERSON:// 指定节点人员
					// Operators are filtered again after the designated person is applied. If none
					// qualify, the calculation fails.
					flowTempData = commandExecutor.execute(new OperatorFilterCmd(runtimeData, flowTempData, user));
					if (!RequestFlowUtil.judgeNodeHasQualifiedOperators(flowTempData.getNodeFilteredOperates())) {
						throw new RequestFlowException(RequestFlowExceptionTypeEnum.CAL_NODE_NOT_FOUND_OPERATOR);
					}
					break;
				case USER_SET_NODE_OPERATOR:// 用户设置节点操作者
					// A normal submit that reached this node through exception flow returns the
					// empty list and skips the checks below.
					if (runtimeData.getCalFlowInfoGlobalEntity()
							.getStartCalFlowInfoType() == CalFlowInfoTypeEnum.NORMAL_SUBMIT
							&& calFlowInfoType == CalFlowInfoTypeEnum.EXCEPTION_FLOW) {
						return targetNodeInfos;
					}
					break;
				default:
					break;
				}
			}
		}

		List<RequestExceptionHandleInfoEntity> filterExceptionHandles = runtimeData.getExceptionHandles().stream()
				.filter(exceptionHandle -> exceptionHandle.isPendingSetOperator()).collect(Collectors.toList());
		// SELECT_NEXT_FLOW tolerates pending handles. Otherwise a cancelled merge reports
		// not-found, and other flows report that an operator must be set.
		if (filterExceptionHandles.size() > 0 && flowType != RequestFlowTypeEnum.SELECT_NEXT_FLOW) {// 选择下一条路径不用理解等待前端传人信息
			if (cancleMerge) {
				throw new RequestFlowException(RequestFlowExceptionTypeEnum.CAL_NODE_NOT_FOUND_OPERATOR);
			} else {
				throw new RequestFlowException(RequestFlowExceptionTypeEnum.NODE_EXCEPTION_HANDLE_WAY_SET_OPERATOR);
			}
		}

		List<OperatorInfoEntity> nodeFilteredOperates = flowTempData.getNodeFilteredOperates();
		// A null or empty operator list is an error, except for SELECT_NEXT_FLOW, where the node
		// is returned without operators.
		if ((nodeFilteredOperates == null || nodeFilteredOperates.size() == 0)
				&& flowType != RequestFlowTypeEnum.SELECT_NEXT_FLOW) {
			throw new RequestFlowException(RequestFlowExceptionTypeEnum.CAL_NODE_NOT_FOUND_OPERATOR);
		}

		// An operateNodeId of 0 means none was given, so the user's current node is used.
		commandExecutor.execute(new InitFlowInfoCmd(runtimeData,
				operateNodeId != 0 ? operateNodeId : runtimeData.getUserCurrentNode().getId(), flowTempData));

		targetNodeInfos.add(RequestNextNodeInfoEntity.initNextNodeInfo(flowTempData));
		return targetNodeInfos;

	}

	/**
	 * This writes into the runtime's own param object and returns that same instance. The two map
	 * entries replace any earlier values under the same keys.
	 */
	private RequestParamDataEntity setCreateRequestFlowRequestParam(RequestRuntimeDataEntity runtimeData,
			Map<String, Object> createTaskInfo) {
		RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
		requestParamData.setRequestId(runtimeData.getRequestId());
		requestParamData.setUserCurrentNodeId(runtimeData.getUserCurrentNode().getId());
		requestParamData.setSrc(RequestOperateTypeEnum.SUBMIT.getSrc());
		requestParamData.getAllRequestParams().put("crateFlowLogs", runtimeData.getRequestFlowLogs());
		requestParamData.getAllRequestParams().put("createTaskInfo", createTaskInfo);

		return requestParamData;
	}

}
