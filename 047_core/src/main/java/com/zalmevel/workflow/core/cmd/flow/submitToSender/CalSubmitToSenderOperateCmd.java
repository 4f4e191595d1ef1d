/*
 * Builds the request parameters that send a workflow request on to the nodes and users recorded in
 * earlier operate logs, or falls back to a plain submit. execute first checks the runtime flags.
 * When the request cannot flow to a next node, it returns a SUBMIT parameter entity at once.
 * Otherwise verifyOperateType collects operate-log ids from the user's unoperated entries, loads
 * those logs and drops any whose operate code or node relation is not allowed, recording the
 * reasons in errorMsg. The surviving list is kept in operateLogEntities, and
 * parseRequestParamDataEntity reads it to build one select-flow entry per log, so
 * verifyOperateType must run first on that path.
 */
package com.zalmevel.workflow.core.cmd.flow.submitToSender;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogCodeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuActionType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperatorEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.operatelog.OperateLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flow.OperateLogDao;
import com.zalmevel.workflow.core.util.publicApi.RequestOperateCheckUtil;
import com.zalmevel.workflow.core.util.publicApi.RequestPAParamUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

/**
 * Each instance carries per-call state in its fields, so one instance serves one request
 * execution.
 */
public class CalSubmitToSenderOperateCmd extends AbstractCommand<RequestOperationResultEntity> {

    private static Logger logger = LoggerFactory.getLogger(CalSubmitToSenderOperateCmd.class);

    /**
     * Diagnostic record for this command: execute exposes it through params under "executeLog",
     * and verifyOperateType adds its inputs and one message per kept or dropped log.
     */
    private CmdExecuteLogEntity cmdExecuteLog = CmdExecuteLogEntity.init(CalSubmitToSenderOperateCmd.class.getName());

	@Autowired
    private OperateLogDao operateLogDao;

    @Lazy
	@Autowired
	RequestOperateCheckUtil operateCheckUtil;

	@RpcReference(group = "workflow_engine")
	WfpLoadNodeConfigRest wfpLoadNodeConfigRest;

    private long requestId;

    private RequestRuntimeDataEntity runtimeData;

	/**
	 * Null until verifyOperateType returns; after that it holds only the logs that passed every
	 * filter, and parseRequestParamDataEntity iterates it on the custom-flow path.
	 */
	private List<OperateLogEntity> operateLogEntities;

	/**
	 * Stays null when verifyOperateType returns early, is "" when nothing was filtered out, and
	 * otherwise holds the combined type and node reasons.
	 */
	private String errorMsg;

	/**
	 * runtimeData must be non-null, since requestId is read from it here.
	 */
	public CalSubmitToSenderOperateCmd(Map<String, Object> params, WeaUser user, RequestRuntimeDataEntity runtimeData) {
		this.params = params;
		this.user = user;
		this.requestId = runtimeData.getRequestId();
		this.runtimeData = runtimeData;
	}

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        // params must be mutable; the same map is later read by parseRequestParamDataEntity.
        params.put("executeLog", cmdExecuteLog);

        RequestOperationResultEntity requestOperationResult = new RequestOperationResultEntity();
        requestOperationResult.setStatus(true);

		// Either flag is enough, so a parallel-shunt request takes the custom-flow path even when
		// isCanFlowToNextNode is false.
		boolean canflowNextNode = runtimeData.isCanFlowToNextNode() || runtimeData.isParalleleShunt();
		// On this branch the status stays true and no operate logs are read or checked.
		if (!canflowNextNode) {
            RequestParamDataEntity requestParamDataEntity = parseRequestParamDataEntity(canflowNextNode);
            requestOperationResult.setData(requestParamDataEntity);
            return requestOperationResult;
        }

		operateLogEntities = verifyOperateType();
		// Also covers the null that verifyOperateType returns when no log ids or no log rows are
		// found.
		if (CollectionUtils.isEmpty(operateLogEntities)) {
			requestOperationResult.setStatus(false);
			requestOperationResult.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
			// The generic label is used when errorMsg is null or empty, as after either early
			// return in verifyOperateType.
			requestOperationResult.setResultMessage(StringUtils.isEmpty(errorMsg) ?
					SystemEnv.getHtmlLabelName(257554L, user.getLanguageId(), user.getTenantKey(), "未获取到操作来源") : errorMsg);
			return requestOperationResult;
		}

        // canflowNextNode is always true here, so the select-flow data is built from the filtered
        // logs.
        RequestParamDataEntity requestParamDataEntity = parseRequestParamDataEntity(canflowNextNode);
        requestOperationResult.setData(requestParamDataEntity);

        return requestOperationResult;
    }

    /**
     * Returns null when there is nothing to look up, or else the loaded logs with the disallowed
     * ones removed in place, while building errorMsg as a side effect.
     */
    private List<OperateLogEntity> verifyOperateType() {
        List<OperateEntity> userUnOperatedList = runtimeData.getUserUnOperatedList();
        List<Long> canflowNextNodeArrivalRoundId = runtimeData.getCanflowNextNodeArrivalRoundId();
        
        // An entry counts if its arrival round is one that can flow on, or if its user source is
        // parallel shunt; ids of 0 or below are dropped and repeats collapse, so log ids 5, 5 and
        // 0 give [5].
        List<Long> operateLogIds = userUnOperatedList.stream().filter(e -> canflowNextNodeArrivalRoundId.contains(e.getArrivalRoundId()) || OperateUserSourceEnum.isParallel_shunt(e.getUserSource()))
				.map(e -> e.getFormOperateLogId()).filter(e -> e > 0).distinct().collect(Collectors.toList());
        
        // Recorded before the emptiness check, so the diagnostic log shows the inputs even on an
        // early return.
        cmdExecuteLog.getExeCmdData().put("userUnOperatedList", userUnOperatedList);
        cmdExecuteLog.getExeCmdData().put("canflowNextNodeArrivalRoundId", canflowNextNodeArrivalRoundId);
        if (CollectionUtils.isEmpty(operateLogIds)) {
                cmdExecuteLog.addExeCmdMsg("operateLogIds is empty");
                return null;
        }
        List<OperateLogEntity> operateLogEntities = operateLogDao.findByOperateLogIds(operateLogIds, user.getTenantKey());
        if (CollectionUtils.isEmpty(operateLogEntities)) {
			cmdExecuteLog.addExeCmdMsg("operateLogEntities is empty");
            return null;
        }

		// Each node is looked up once; the returned map is keyed by the node id as a string.
		List<Long> operateNodeIds = operateLogEntities.stream().map(e -> e.getNodeId()).distinct().collect(Collectors.toList());
		Map<String, WfpNodeBaseEntity> nodeBaseEntityMap = wfpLoadNodeConfigRest.getNodeInfoMapByNodeIds(operateNodeIds, user.getUserId());

		Iterator<OperateLogEntity> iterator = operateLogEntities.iterator();
		StringBuilder errorTypeMsgBuilder = new StringBuilder();
		StringBuilder errorNodeMsgBuilder = new StringBuilder();
		// The current node's attribute and branch start are compared against each log's node
		// below.
		WfpNodeAttr currentNodeAttr = runtimeData.getUserCurrentNode().getNodeAttr();
		long branchStartNodeId = runtimeData.getUserCurrentNode().getBaseInfo().getBranchStartNodeId();
		while (iterator.hasNext()) {
			OperateLogEntity operateLog = iterator.next();
			OperateLogCodeEnum operateCode = operateLog.getOperateCode();
			long nodeId = operateLog.getNodeId();

			// The readable label is used only in messages; a missing code shows as the text
			// "null".
			String operateType = operateCode == null ? "null" : SystemEnv.getHtmlLabelName(operateCode.getLabel(), user.getLanguageId(), user.getTenantKey(), operateCode.getDesc());

			// A log with no code, or with one of these delegation, transfer or withdraw codes, is
			// removed and its label is added to the type reasons.
			if (operateCode == null
					|| operateCode == OperateLogCodeEnum.INTERVENOR
					|| operateCode == OperateLogCodeEnum.EXCEPTION_DESIGNATE_INTERVENER
					|| operateCode == OperateLogCodeEnum.OVERTIME_DESIGNATE_INTERVENER
					|| operateCode == OperateLogCodeEnum.TURNTODO
					|| operateCode == OperateLogCodeEnum.MANUAL_AGENT
					|| operateCode == OperateLogCodeEnum.WITHDRAW) {
				errorTypeMsgBuilder.append(",").append(operateType);
				cmdExecuteLog.addExeCmdMsg("类型不满足排除:id:" + operateLog.getId() + ", operateType:" + operateType);
				iterator.remove();
				continue;
			}

			//判断跨节点提交
			WfpNodeBaseEntity nodeBaseEntity = nodeBaseEntityMap.get(nodeId + "");
			if (nodeBaseEntity == null) {
				cmdExecuteLog.addExeCmdMsg("没拿到有效节点排除:" + nodeId);
				errorNodeMsgBuilder.append(";" + SystemEnv.getHtmlLabelName(257555L, user.getLanguageId(), user.getTenantKey(), "没拿到有效节点排除"));
				iterator.remove();
				continue;
			}
			WfpNodeAttr nodeAttr = nodeBaseEntity.getNodeAttr();
			// Common and fork-middle nodes may not target each other, in either direction.
			if (nodeAttr == WfpNodeAttr.COMMON && currentNodeAttr == WfpNodeAttr.FORK_MIDDLE) {
				cmdExecuteLog.addExeCmdMsg("不允许分叉中间节点提交到普通节点:" + nodeId);
				errorNodeMsgBuilder.append(";" + SystemEnv.getHtmlLabelName(257556L, user.getLanguageId(), user.getTenantKey(), "不允许分叉中间节点提交到普通节点"));
				iterator.remove();
				continue;
			}
			if (nodeAttr == WfpNodeAttr.FORK_MIDDLE && currentNodeAttr == WfpNodeAttr.COMMON) {
				cmdExecuteLog.addExeCmdMsg("不允许普通节点提交到分叉中间节点:" + nodeId);
				errorNodeMsgBuilder.append(";" + SystemEnv.getHtmlLabelName(257557L, user.getLanguageId(), user.getTenantKey(), "不允许普通节点提交到分叉中间节点"));
				iterator.remove();
				continue;
			}
			// Between two fork-middle nodes the branch start must match: current branch start 10
			// against a log node with branch start 12 removes the log.
			if (nodeAttr == WfpNodeAttr.FORK_MIDDLE && currentNodeAttr == WfpNodeAttr.FORK_MIDDLE
					&& nodeBaseEntity.getBranchStartNodeId() != branchStartNodeId) {
				cmdExecuteLog.addExeCmdMsg("不允许跨分支提交:" + nodeId);
				errorNodeMsgBuilder.append(";" + SystemEnv.getHtmlLabelName(257558L, user.getLanguageId(), user.getTenantKey(), "不允许跨分支提交"));
				iterator.remove();
				continue;
			}
			cmdExecuteLog.addExeCmdMsg("类型满足:id:" + operateLog.getId() + ", operateType:" + operateType);
        }
		// substring(1) drops the leading comma, so excluded types A and B turn ",A,B" into "A,B"
		// for the {0} placeholder.
		errorMsg = errorTypeMsgBuilder.length() > 0 ?
				SystemEnv.getHtmlLabelName(257564L, user.getLanguageId(), user.getTenantKey(), "{0}操作不支持提交发送人",
						new String[] {errorTypeMsgBuilder.substring(1)}) : "";
		// The node reasons begin with ";", which serves as the separator after a type message and
		// is dropped when no type message exists.
		if (errorNodeMsgBuilder.length() > 0) {
			errorMsg = errorMsg.length() > 0 ? errorMsg + errorNodeMsgBuilder
					: errorNodeMsgBuilder.toString().substring(1);
		}

		// The list may now be empty; execute treats that as a failure and shows errorMsg.
		return operateLogEntities;
	}

	/**
	 * Starts from the incoming params and sets the fields both paths share; only the custom-flow
	 * path adds select-flow data.
	 */
	private RequestParamDataEntity parseRequestParamDataEntity(boolean canflowNextNode) {
		RequestParamDataEntity requestParamData = RequestPAParamUtil.mapTrans2Entity(params, user, RequestParamDataEntity.class);

		WfpNodeType nodeType = runtimeData.getUserCurrentNode().getNodeType();
		// COMMIT nodes default to VERIFY and other nodes to APPROVE; this default is passed as the
		// fallback when reading customOperateTypeCode from params.
		int defaultType = nodeType == WfpNodeType.COMMIT ? RequestLogTypeEnum.VERIFY.getCode() : RequestLogTypeEnum.APPROVE.getCode();
		int customOperateTypeCode = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("customOperateTypeCode")), defaultType);

		requestParamData.setWorkflowId(runtimeData.getWorkflowId());
		requestParamData.setUserCurrentNodeId(runtimeData.getUserCurrentNode().getId());
		requestParamData.setCustomOperateTypeCode(customOperateTypeCode);
		requestParamData.setFlowOperateSource(FlowOperateSourceEnum.OPEN_API);

		// This branch never touches operateLogEntities, which is still null when execute comes
		// here directly.
		if (!canflowNextNode) {
			requestParamData.setSrc(RequestOperateTypeEnum.SUBMIT.getSrc());
			return requestParamData;
		}

		requestParamData.setSrc(RequestOperateTypeEnum.CUSTOM_FLOW.getSrc());
		// SELECT_FLOW is set as the action type inside the raw request params, next to the
		// CUSTOM_FLOW src.
		requestParamData.getAllRequestParams().put("actionType", WfpMenuActionType.SELECT_FLOW.getType());
		RequestSelectFlowParamEntity requestSelectFlowParamEntity = new RequestSelectFlowParamEntity();
		requestParamData.setSelectFlowParam(requestSelectFlowParamEntity);

		List<RequestSelectFlowDataEntity> selectNextFlowData = new ArrayList<>();
		// One entry per surviving log, so a node with two kept logs gets two entries.
		for (OperateLogEntity operateLog : operateLogEntities) {
			RequestSelectFlowDataEntity requestSelectFlowData = new RequestSelectFlowDataEntity();
			// Each entry allows operator changes, has no CC operators and uses the SIGN sign
			// order.
			requestSelectFlowData.setModifyOperator(true);
			requestSelectFlowData.setNodeCCOperators(new ArrayList<>());
			requestSelectFlowData.setNodeId(operateLog.getNodeId());
			requestSelectFlowData.setSignOrder(SignOrder.SIGN.getValue());
			List<RequestOperatorEntity> nodeOperators = new ArrayList<>();
			// The only operator for the entry is the user who wrote that log.
			RequestOperatorEntity requestOperatorEntity = new RequestOperatorEntity();
			requestOperatorEntity.setUserId(operateLog.getUserId());
			nodeOperators.add(requestOperatorEntity);
			requestSelectFlowData.setNodeOperators(nodeOperators);
			selectNextFlowData.add(requestSelectFlowData);
		}
		requestSelectFlowParamEntity.setSelectNextFlowData(selectNextFlowData);
		return requestParamData;
	}
}
