/*
 * Handles an overtime task by submitting its request to a chosen node, acting for the first
 * operator in the task's need-handle list. It resolves the acting user from that operator entry,
 * mapping robot ids to a robot user and swapping agent roles. It sets the target node, remark and
 * overtime fields on the inherited request parameter entity, then calls the runtime service's
 * submitRequest. The returned boolean is the submit status. On failure or exception it writes a
 * log comment whose type follows the current node's type, with a localized error remark and the
 * current node's operators.
 */
package com.zalmevel.workflow.core.cmd.overtime;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOvertimeHandleType;
import com.zalmevel.workflow.common.entity.core.flow.ReceivePersonsEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.entity.overtime.HandleTaskEntity;
import com.zalmevel.workflow.core.entity.overtime.OvertimeTaskEntity;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 超时自动完成任务，提交至指定节点逻辑
 */
public class DoHandleSubmitToNodeCmd extends DoHandleFlowCmd<Boolean> {
    private Logger logger = LoggerFactory.getLogger(DoHandleSubmitToNodeCmd.class);


    /**
     * Passes both task entities to the parent command, which provides requestId, nodeId,
     * workflowId, user and the runtime helpers used below.
     */
    public DoHandleSubmitToNodeCmd(OvertimeTaskEntity overtimeTaskEntity, HandleTaskEntity handleTaskEntity) {
        super(overtimeTaskEntity, handleTaskEntity);
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Logs the target node id parsed from the task's flow object ids.
        logger.info("进入超时提交逻辑：requestid：" + overtimeTaskEntity.getRequestId() + "  nodeid:" + overtimeTaskEntity.getNodeId() + "  submitToNode:" + DataTransUtil.getLongValue(handleTaskEntity.getFlowObjectIds()));
        //参数构建 流程处理
        List<Long> needHandleList = handleTaskEntity.getNeedHandleList();
        Map<Long, OperatorInfoEntity> operators = handleTaskEntity.getOperators();
        // The first handle id alone selects the acting operator; an empty list or an id missing
        // from the operators map makes this or the next dereference throw.
        long handleId = needHandleList.get(0);
        OperatorInfoEntity operatorInfoEntity = operators.get(handleId);
        // For an agent entry with userId 5 and agentUserId 9, operatorId is 9 and beAgentUserId is
        // 5; a non-agent entry keeps userId as operator and agentUserId as the represented user.
        long operatorId = operatorInfoEntity.isAgent() ? operatorInfoEntity.getAgentUserId() : operatorInfoEntity.getUserId();
        long beAgentUserId = operatorInfoEntity.isAgent() ? operatorInfoEntity.getUserId() : operatorInfoEntity.getAgentUserId();
        // A represented user id of 0 means the entry is logged as not acting for anyone.
        boolean isAgent = beAgentUserId != 0;
        int operatorType = operatorInfoEntity.getUserType().getType();
        // 获取操作者信息
        UserService userService = OrgConfig.getUserService();
        // Robot ids resolve to a robot user built from the task's request operator; others come
        // from the org user service.
        WeaUser operatorUser = RobotUtil.isRoboter(operatorId) ? RobotUtil.getRoboter(overtimeTaskEntity.getOneRequestOperator()) : userService.getUserById(operatorId);
        // The parsed target is passed on unchanged, with no default applied when it is 0.
        long submitToNode = DataTransUtil.getLongValue(handleTaskEntity.getFlowObjectIds());//提交至指定节点

        //流程操作接口
        requestRuntimeService.setUser(operatorUser);
        // Marks the shared parameters as a submit operation toward the chosen node.
        requestParamDataEntity.setSrc(RequestOperateTypeEnum.SUBMIT.getSrc());
        requestParamDataEntity.setSubmitToNodeId(submitToNode);
        String flowRemark = handleTaskEntity.getFlowRemark();
        // Blank or whitespace-only remarks fall back to label 107883 with the shown default text;
        // a null remark would throw on trim.
        if ("".equals(flowRemark.trim())) {
            flowRemark = SystemEnv.getHtmlLabelName(107883, operatorUser.getLanguageId(), "超时自动处理");
        }
        requestParamDataEntity.setRemark(flowRemark);
        requestParamDataEntity.setOvertimeHandleType(WfpOvertimeHandleType.SUBMIT_TO_NODE);//设置超时处理逻辑为提交至指定节点
        requestParamDataEntity.setOvertimeNeedHandleCids(needHandleList);//设置本次处理涉及到的cid
        requestParamDataEntity.setOneVoteApprove( true);

        // Any exception from submitRequest counts as failure. The result entity then stays null,
        // and only the generic error text goes into the failure comment.
        boolean flowResult = false;
        RequestOperationResultEntity requestOperationResultEntity = null;
        try {
            //流程自动完成任务（超时处理）
            requestOperationResultEntity = requestRuntimeService.submitRequest(requestParamDataEntity);
            flowResult = requestOperationResultEntity.isStatus();
        } catch (Exception e) {
            logger.error("超时提交至指定节点异常：requestid：" + overtimeTaskEntity.getRequestId(), e);
            flowResult = false;
        }

        if (!flowResult) {
            /**
             * 流程处理失败
             */
            // 创建流程日志类
            long logId = IdGenerator.generate();
            WfBaseParamEntity wfBaseParamEntity = new WfBaseParamEntity(workflowId, nodeId, requestId);
            // Loads the current node's definition only to choose the log type of the failure
            // entry.
            WfpNodeEntity wfpNodeEntity = wfpNodeRest.buildNodeBaseEntity(wfBaseParamEntity, user);
            RequestLogTypeEnum requestLogType = RequestLogTypeEnum.SUBMIT;
            // An approval node logs the failure as APPROVE; every other node type keeps SUBMIT.
            if (wfpNodeEntity.getNodeType().getType() == WfpNodeType.APPROVE.getType()) {
                requestLogType = RequestLogTypeEnum.APPROVE;
            }
            // Generic failure text from label 74317, localized by the operator's language and
            // tenant.
            String errorRemark = SystemEnv.getHtmlLabelName(74317, operatorUser.getLanguageId(), operatorUser.getTenantKey(), "超时自动提交至指定节点失败！");
            if (requestOperationResultEntity != null && requestOperationResultEntity.getResultType() != null) {
                String errorDesc = DataTransUtil.null2String(requestOperationResultEntity.getResultType().getDesc());
                // Prefers the flow exception type's localized label over the result type
                // description; a missing exception log makes this throw, which is logged and
                // leaves the description unchanged.
                try {
                    errorDesc = SystemEnv.getHtmlLabelName(requestOperationResultEntity.getExceptionFlowLog().getFlowExceptionType().getLabel(), operatorUser.getLanguageId(), operatorUser.getTenantKey(), requestOperationResultEntity.getExceptionFlowLog().getFlowExceptionType().getDesc());
                } catch (Exception e) {
                    logger.error("获取异常信息报错", e);
                }
                // An operator to be chosen at the target node, or a node-link tip with a
                // remindForm expand parameter, replaces the description with a fixed label text.
                if (requestOperationResultEntity.getResultType() == RequestOperationResultTypeEnum.EXCEPTION_CHOSE_OPERATOR) {
                    errorDesc = SystemEnv.getHtmlLabelName(90430, operatorUser.getLanguageId(), operatorUser.getTenantKey(), "指定节点异常处理失败，需本节点操作者指定节点操作者");
                } else if (requestOperationResultEntity.getExceptionFlowLog() != null && requestOperationResultEntity.getExceptionFlowLog().getFlowExceptionType() == RequestFlowExceptionTypeEnum.WFP_NODE_LINK_TIPS) {
                    if (requestOperationResultEntity.getExpandParam().get("remindForm") != null) {
                        errorDesc = SystemEnv.getHtmlLabelName(212476, user.getLanguageId(), "该流程需要用户选择短信、邮件提醒方式或提醒人");
                    }
                }
                if (!"".equals(errorDesc)) {
                    // Removes the final character of the generic text, e.g. the trailing "！" of
                    // the fallback, and appends "：" and the description.
                    errorRemark = errorRemark.substring(0, errorRemark.length() - 1);
                    errorRemark = errorRemark + "：" + errorDesc;
                }
            }
            //获取当前节点操作者
            List<Long> nextNodeList = new ArrayList<>();
            nextNodeList.add(nodeId);
            List<Integer> isRemarkList = new ArrayList<>();
            isRemarkList.add(OperateRemarkEnum.NODE_OPERATOR.getCode());
            isRemarkList.add(OperateRemarkEnum.NODE_OPERATOR_AGENT.getCode());
            // Collects operators and their agents of the current node only, for the receiver
            // fields of the failure entry.
            ReceivePersonsEntity receivePersonsEntity = requestRuntimeService.getFlowReceivedPersons(requestId, workflowId, nextNodeList, isRemarkList);
            String recevePersonids = receivePersonsEntity.getReceivedPersonids();
            String recevePersons = receivePersonsEntity.getReceivedPersons();
            String allRecevePersonids = receivePersonsEntity.getAllReceivedPersonids();
            String allRecevePersons = receivePersonsEntity.getAllReceivedPersons();
            // Builds the entry with the node-dependent log type, the inherited current time for
            // both timestamps and a fixed loopback address.
            RequestLogEntity logEntity = new RequestLogEntity(logId, requestId, workflowId, nodeId, requestLogType,
                    operatorId, operatorType, isAgent, beAgentUserId, currentDateTime, "127.0.0.1", errorRemark, 0,
                    recevePersons, recevePersonids, allRecevePersonids, allRecevePersons,
                    operatorUser.getTenantKey(), currentDateTime);
            RequestLogUtil.setOperatorOrganization(logEntity);
            // Writes the failure entry as a comment authored by the resolved operator user.
            commentUtil.createComment(logEntity, operatorUser, new HashMap<>());
        }
        // True only when submitRequest returned a result with status true.
        return Boolean.valueOf(flowResult);
    }
}
