/*
 * Runs the overtime action that auto-submits a request to a configured target node, acting as the
 * current user. The target comes from handleTask. The shared requestParamDataEntity is filled in
 * and passed to RequestRuntimeServiceImpl.submitRequest, and the outcome is reduced to a single
 * flowResult flag. When the flag is false, a log comment is written on the current node explaining
 * the failure and naming the node's current operators. On every path the flag ends up on
 * runningData, where UpdateLimitTimePorcessedCmd reads it.
 */
package com.zalmevel.workflow.core.cmd.limittime.handle;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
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
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeRunningDataEntity;
import com.zalmevel.workflow.core.services.impl.RequestRuntimeServiceImpl;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LimitTimeSubmitToNodeCmd extends LimitTimeHandleCommonCmd<LimitTimeRunningDataEntity> {
    private static Logger logger = LoggerFactory.getLogger(LimitTimeSubmitToNodeCmd.class);
    public LimitTimeSubmitToNodeCmd(LimitTimeRunningDataEntity runningData) {
        super(runningData);
    }

    @Override
    public LimitTimeRunningDataEntity execute(CommandContext commandContext) {
        // The start message goes both to the logger and to cmdExecuteLog, so each overtime run can
        // be traced per request.
        String startStr = "进入超时提交逻辑：requestid："+requestId+"  submitToNode:"+ DataTransUtil.getLongValue(handleTask.getFlowToNodeId());
        logger.info(startStr);
        cmdExecuteLog.addExeCmdMsg(startStr);
        RequestRuntimeServiceImpl requestRuntimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class);
        long submitToNode = handleTask.getFlowToNodeId();
        // A target id of 0 stops the command before any submit, with flowResult false; when the
        // task needs handling, the processed-status step records HANDLE_FAILED.
        if (submitToNode == 0) {
            cmdExecuteLog.addExeCmdMsg("submitToNode == 0");
            runningData.setFlowResult(false);
            return runningData;
        }
        // The runtime service is given the user before submitting, so the submit runs as that
        // user.
        requestRuntimeService.setUser(user);
        // These settings tag the submit as an overtime SUBMIT_TO_NODE action with one-vote
        // approval, the configured remark and the target node, rather than a plain manual submit.
        requestParamDataEntity.setSrc(RequestOperateTypeEnum.SUBMIT.getSrc());
        requestParamDataEntity.setSubmitToNodeId(submitToNode);
        requestParamDataEntity.setRemark(flowRemark);
        requestParamDataEntity.setOvertimeHandleType(WfpOvertimeHandleType.SUBMIT_TO_NODE);
        requestParamDataEntity.setOneVoteApprove(true);
        requestParamDataEntity.setFlowOperateSource(FlowOperateSourceEnum.OVERTIME); //设置超时来源
        // This stays null when submitRequest throws, which the failure branch checks before
        // reading result details.
        RequestOperationResultEntity requestOperationResultEntity = null;
        boolean flowResult;
        // Any exception here counts as a failed submit and is not rethrown, including a null
        // result hitting isStatus.
        try {
            requestOperationResultEntity = requestRuntimeService.submitRequest(requestParamDataEntity);
            flowResult = requestOperationResultEntity.isStatus();
        } catch (Exception e) {
            logger.error("{}limittime-submittonode-err", requestId,  e);
            flowResult = false;
        }
        cmdExecuteLog.getExeCmdData().put("flowResult",flowResult);

        // Failure path: build a request log entry on the current node so users can see why the
        // automatic submit did not happen.
        if (!flowResult) {
            long logId = IdGenerator.generate();
            WfBaseParamEntity wfBaseParamEntity = new WfBaseParamEntity(workflowId, nodeId, requestId);
            WfpNodeEntity wfpNodeEntity = wfpNodeRest.buildNodeBaseEntity(wfBaseParamEntity, user);
            // The log type defaults to SUBMIT and becomes APPROVE only when the current node is an
            // approval node.
            RequestLogTypeEnum requestLogType = RequestLogTypeEnum.SUBMIT;
            if (wfpNodeEntity.getNodeType().getType() == WfpNodeType.APPROVE.getType()) {
                requestLogType = RequestLogTypeEnum.APPROVE;
            }
            // The default remark is a localized label for the user's language and tenant, with the
            // Chinese text as fallback; detail is appended below.
            String errorRemark = SystemEnv.getHtmlLabelName(74317, user.getLanguageId(), user.getTenantKey(), "超时自动提交至指定节点失败！");
            // Detail is appended only when a result type exists. A thrown submit, a missing result
            // type, or FAIL_NO_OPERATED_RIGHT all leave the default remark unchanged.
            if (requestOperationResultEntity != null && requestOperationResultEntity.getResultType() != null) {
                if (requestOperationResultEntity.getResultType() == RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT) {
                    //无操作权限时不追加异常描述
                } else {
                    //具体异常类型
                    String errorDesc = DataTransUtil.null2String(requestOperationResultEntity.getResultType().getDesc());
                    // This first tries the localized exception-flow type label. If the exception
                    // log or its type is absent, the error is caught and the result type's own
                    // description is kept.
                    try {
                        errorDesc = SystemEnv.getHtmlLabelName(requestOperationResultEntity.getExceptionFlowLog().getFlowExceptionType().getLabel(), user.getLanguageId(), user.getTenantKey(), requestOperationResultEntity.getExceptionFlowLog().getFlowExceptionType().getDesc());
                    } catch (Exception e) {
                        logger.error("获取异常信息报错", e);
                    }
                    //异常信息为代表本节点操作 对应描述的异常类型：
                    if (requestOperationResultEntity.getResultType() == RequestOperationResultTypeEnum.EXCEPTION_CHOSE_OPERATOR) {
                        // For EXCEPTION_CHOSE_OPERATOR this fixed message replaces any description
                        // found above.
                        errorDesc = SystemEnv.getHtmlLabelName(90430, user.getLanguageId(), user.getTenantKey(), "指定节点异常处理失败，需本节点操作者指定节点操作者");
                    }
                    //异常信息为WFP_NODE_LINK_TIPS 且必填或可选节点链接动作勾选了选择提醒选项 对应描述的异常类型：
                    else if (requestOperationResultEntity.getExceptionFlowLog() != null
                            && requestOperationResultEntity.getExceptionFlowLog().getFlowExceptionType() == RequestFlowExceptionTypeEnum.WFP_NODE_LINK_TIPS
                            && requestOperationResultEntity.getExpandParam().get("remindForm") != null) {
                        errorDesc = SystemEnv.getHtmlLabelName(212476, user.getLanguageId(), "该流程需要用户选择短信、邮件提醒方式或提醒人");
                    }
                    // An empty description leaves the remark as is. Otherwise the remark's last
                    // character is dropped and the description appended: for example "…失败！" plus X
                    // becomes "…失败：X".
                    if (!"".equals(errorDesc)) {
                        errorRemark = errorRemark.substring(0, errorRemark.length() - 1);
                        //去掉“失败“后面的！，与后续描述拼接
                        errorRemark += "：" + errorDesc;
                    }
                }
            }
            cmdExecuteLog.getExeCmdData().put("errorRemark",errorRemark);
            // Receivers are looked up only for the current node and only for the node-operator and
            // operator-agent remark codes, so the log names who currently holds the request.
            List<Long> nextNodeList = new ArrayList<>();
            nextNodeList.add(nodeId);
            List<Integer> isRemarkList = new ArrayList<>();
            isRemarkList.add(OperateRemarkEnum.NODE_OPERATOR.getCode());
            isRemarkList.add(OperateRemarkEnum.NODE_OPERATOR_AGENT.getCode());
            ReceivePersonsEntity receivePersonsEntity = requestRuntimeService.getFlowReceivedPersons(requestId, workflowId, nextNodeList, isRemarkList);
            String recevePersonids = receivePersonsEntity.getReceivedPersonids();
            String recevePersons = receivePersonsEntity.getReceivedPersons();
            String allRecevePersonids = receivePersonsEntity.getAllReceivedPersonids();
            String allRecevePersons = receivePersonsEntity.getAllReceivedPersons();

            OperateEntity userOperateEntity = runningData.getUserOperateEntity();
            // A null operate entity or a beAgentUserId of 0 or less means the log is not marked as
            // an agent action.
            long beAgentUserId =  userOperateEntity == null ? 0L : userOperateEntity.getBeAgentUserId();
            boolean isAgent = beAgentUserId >0 ? true:false;

            // currentDateTime is used for both the operate time and the creation time. The entry
            // gets its operator organization set before commentUtil persists it as a comment.
            RequestLogEntity logEntity = new RequestLogEntity(logId, requestId, workflowId, nodeId, requestLogType, user.getUserId(),
                    0, isAgent,beAgentUserId, currentDateTime,
                    "127.0.0.1", errorRemark, 0,
                    recevePersons, recevePersonids, allRecevePersonids, allRecevePersons,  user.getTenantKey(), currentDateTime);
            RequestLogUtil.setOperatorOrganization(logEntity);
            commentUtil.createComment(logEntity, user, new HashMap<>());
        }
        // This is reached on both the success and failure paths, so later commands always see the
        // real outcome.
        runningData.setFlowResult(flowResult);
        return runningData;
    }
}
