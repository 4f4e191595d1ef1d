/*
 * Force-ends (archives) a request whose time limit has run out, acting as the user chosen by the
 * base command. execute marks the shared request parameters as an overtime force-end with one-vote
 * approval and calls mandatoryArchiving. The outcome goes into the command log and onto
 * runningData as flowResult. Only on failure does it build a request log comment on the current
 * node that explains why, with the node's receivers and agent details attached.
 */
package com.zalmevel.workflow.core.cmd.limittime.handle;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOvertimeHandleType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.ReceivePersonsEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeRunningDataEntity;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LimitTimeForceEndCmd extends LimitTimeHandleCommonCmd<LimitTimeRunningDataEntity> {
	private static Logger logger = LoggerFactory.getLogger(LimitTimeForceEndCmd.class);

	public LimitTimeForceEndCmd(LimitTimeRunningDataEntity runningData) {
		super(runningData);
	}

	@Override
	public LimitTimeRunningDataEntity execute(CommandContext commandContext) {
		// flowRemark is the per-language remark resolved by the base constructor, with its
		// fallback text.
		requestParamDataEntity.setRemark(flowRemark);

		requestParamDataEntity.setOvertimeHandleType(WfpOvertimeHandleType.FORCE_END);
		// 开启单人批准
		requestParamDataEntity.setOneVoteApprove(true);
		// Tags the operation as coming from overtime handling rather than a user action.
		requestParamDataEntity.setFlowOperateSource(FlowOperateSourceEnum.OVERTIME);
		RequestOperationResultEntity requestOperationResultEntity = null;
		// 接口调用成功 则表示 流转成功
		boolean flowResult = true;
		try {
			// 调用强制归档
			requestOperationResultEntity = requestRuntimeService.mandatoryArchiving(requestParamDataEntity);
			// Success is read from the returned status; a null result throws here and is caught
			// below, so it also ends as false.
			flowResult = requestOperationResultEntity.isStatus();
		} catch (Exception e) {
			logger.error("{}limittime-mandatoryArchiving-err", requestId, e);
			flowResult = false;
		}
		// The outcome is recorded in the command log whether or not the archive worked.
		cmdExecuteLog.getExeCmdData().put("flowResult", flowResult);
		if (!flowResult) {
			// 提交失败 创建对应的日志
			long logId = IdGenerator.generate();
			WfBaseParamEntity wfBaseParamEntity = new WfBaseParamEntity(workflowId, nodeId, requestId);
			// 当前节点实体
			WfpNodeEntity wfpNodeEntity = wfpNodeRest.buildNodeBaseEntity(wfBaseParamEntity, user);
			// 设置log 日志类型
			RequestLogTypeEnum requestLogType = RequestLogTypeEnum.SUBMIT;
			// The log type is APPROVE for approval nodes and SUBMIT for every other node type.
			if (wfpNodeEntity.getNodeType().getType() == WfpNodeType.APPROVE.getType()) {
				requestLogType = RequestLogTypeEnum.APPROVE;
			}
			// 默认的错误提示
			// 超时强制归档失败！
			String errorRemark = SystemEnv.getHtmlLabelName(237033L, user.getLanguageId(), user.getTenantKey(), "超时强制归档失败！");
			// 根据错误信息追加内容
			if (requestOperationResultEntity != null && requestOperationResultEntity.getResultType() != null
					&& requestOperationResultEntity.getResultType() != RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT) {
				// Detail is added only when a result type exists and is not a missing-right
				// failure; it starts from the result type's description.
				String errorDesc = DataTransUtil.null2String(requestOperationResultEntity.getResultType().getDesc());
				try {
					// Prefers the localized label of the exception log's type; if the exception
					// log or its type is null the call throws, is logged, and the result-type
					// description is kept.
					errorDesc = SystemEnv.getHtmlLabelName(requestOperationResultEntity.getExceptionFlowLog()
							.getFlowExceptionType().getLabel(), user.getLanguageId(), user.getTenantKey(),
							requestOperationResultEntity.getExceptionFlowLog().getFlowExceptionType().getDesc());
				} catch (Exception e) {
					logger.error("获取异常信息报错", e);
				}
				// A node-link tip that carries a remindForm entry replaces the detail with the
				// reminder-method message.
				if (requestOperationResultEntity.getExceptionFlowLog() != null
						&& requestOperationResultEntity.getExceptionFlowLog()
						.getFlowExceptionType() == RequestFlowExceptionTypeEnum.WFP_NODE_LINK_TIPS
						&& requestOperationResultEntity.getExpandParam().get("remindForm") != null) {
					errorDesc = SystemEnv.getHtmlLabelName(212476L, user.getLanguageId(), "该流程需要用户选择短信、邮件提醒方式或提醒人");
				}

				if (!"".equals(errorDesc)) {
					// Drops the last character of the default text and appends the detail, so
					// "超时强制归档失败！" plus detail X becomes "超时强制归档失败：X".
					errorRemark = errorRemark.substring(0, errorRemark.length() - 1);
					errorRemark += "：" + errorDesc;
				}
			}
			cmdExecuteLog.getExeCmdData().put("errorRemark", errorRemark);
			// 获取当前节点的接收人
			List<Long> nextNodeList = new ArrayList<Long>();
			// Receivers are looked up for the current node only, limited to node operators and
			// their agents.
			nextNodeList.add(nodeId);
			List<Integer> isRemarkList = new ArrayList<Integer>();
			isRemarkList.add(OperateRemarkEnum.NODE_OPERATOR.getCode());
			isRemarkList.add(OperateRemarkEnum.NODE_OPERATOR_AGENT.getCode());
			ReceivePersonsEntity receivePersonsEntity = requestRuntimeService.getFlowReceivedPersons(requestId,
					workflowId, nextNodeList, isRemarkList);
			String recevePersonids = receivePersonsEntity.getReceivedPersonids();
			String recevePersons = receivePersonsEntity.getReceivedPersons();
			String allRecevePersonids = receivePersonsEntity.getAllReceivedPersonids();
			String allRecevePersons = receivePersonsEntity.getAllReceivedPersons();
			OperateEntity userOperateEntity = runningData.getUserOperateEntity();
			// A missing operate entity counts as no agent; any positive delegating user id marks
			// the entry as agent-made.
			long beAgentUserId = userOperateEntity == null ? 0L : userOperateEntity.getBeAgentUserId();
			boolean isAgent = beAgentUserId > 0;
			// 构造RequestLogEntity
			RequestLogEntity logEntity = new RequestLogEntity(logId, requestId, workflowId, nodeId, requestLogType,
					user.getUserId(), 0, isAgent, beAgentUserId, currentDateTime, "127.0.0.1", errorRemark, 0,
					recevePersons, recevePersonids, allRecevePersonids, allRecevePersons, user.getTenantKey(),
					currentDateTime);
			RequestLogUtil.setOperatorOrganization(logEntity);
			// The comment is written with an empty extra-parameter map.
			commentUtil.createComment(logEntity, user, new HashMap<>());
		}
		// Set on both paths, so callers can branch on the result without reading the logs.
		runningData.setFlowResult(flowResult);
		return runningData;
	}
}
