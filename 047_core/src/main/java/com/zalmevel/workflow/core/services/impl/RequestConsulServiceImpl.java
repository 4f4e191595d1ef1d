/*
 * Runs the consultation actions on a workflow request: loading the dialog config, sending a
 * consultation, taking it back, replying, ending it by hand or from an overtime job, and listing.
 * The four actions that change state share one skeleton. Each checks the caller's rights through
 * requestAuthUtil and loads the common request entity. Most then dispatch a start event, snapshot
 * the request with FlowTransBeforeCmd, run the handling command, save a request log, snapshot
 * again with FlowTransAfterCmd, and dispatch the list and end events. Failures come back as a
 * RequestOperationResultEntity whose result type tells the page what to do next. A finally block
 * clears the cached modify data for the request.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.NodeHasPassedEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.core.requestlog.OverWriteLogType;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowViewTypeEnum;
import com.zalmevel.workflow.common.dto.limitreceiver.WfpLimitReceiverRpcDTO;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.ConsulConfigEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.ConsulOverTimeEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.ConsulParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.OperateConsulLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.cmd.comment.ConsulOverLogReceiverCmd;
import com.zalmevel.workflow.core.cmd.comment.RequestCommentComputeReceiverCmd;
import com.zalmevel.workflow.core.cmd.comment.RequestCommentReceiverCmd;
import com.zalmevel.workflow.core.cmd.common.CheckNodeHasPassedCmd;
import com.zalmevel.workflow.core.cmd.common.CheckNodesHasPassedCmd;
import com.zalmevel.workflow.core.cmd.common.GetNodeUnPassedResultCmd;
import com.zalmevel.workflow.core.cmd.common.GetReceiverRangeInfoCmd;
import com.zalmevel.workflow.core.cmd.common.ReceiverRangeIsAllowAll;
import com.zalmevel.workflow.core.cmd.flow.SaveRequestLogCommonCmd;
import com.zalmevel.workflow.core.cmd.flow.consul.CalculateConsulNodesReceiverCmd;
import com.zalmevel.workflow.core.cmd.flow.consul.CalculateConsulReceiverCmd;
import com.zalmevel.workflow.core.cmd.flow.consul.GetConsulBackListConditionCmd;
import com.zalmevel.workflow.core.cmd.flow.consul.GetConsulBackListSearchConditionCmd;
import com.zalmevel.workflow.core.cmd.flow.consul.GetConsulOvertimeTaskCmd;
import com.zalmevel.workflow.core.cmd.flow.consul.HandleConsulBackCmd;
import com.zalmevel.workflow.core.cmd.flow.consul.HandleConsulOperatorCmd;
import com.zalmevel.workflow.core.cmd.flow.consul.HandleConsulOverOperatorCmd;
import com.zalmevel.workflow.core.cmd.flow.consul.HandleConsulReplyOperatorCmd;
import com.zalmevel.workflow.core.cmd.flow.consul.LoadConsulConfigEntityCmd;
import com.zalmevel.workflow.core.cmd.flow.feedback.GetFeedBackConfigCmd;
import com.zalmevel.workflow.core.cmd.flow.feedback.UpdateBeAgentNeedWfBackCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.FlowTransAfterCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.FlowTransBeforeCmd;
import com.zalmevel.workflow.core.cmd.limitreceiver.GetLimitReceiverInfoCmd;
import com.zalmevel.workflow.core.cmd.limitreceiver.JudgeLimitReceiverCmd;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogEntity;
import com.zalmevel.workflow.core.services.AgentService;
import com.zalmevel.workflow.core.services.RequestConsulService;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.RequestConsulUtil;
import com.zalmevel.workflow.core.util.flow.operate.OperateDataCacheUtil;
import com.zalmevel.workflow.core.util.parttime.PartTimeJobUtil;
import com.zalmevel.workflow.core.util.stopflow.StopFlowUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * All commands run through the inherited commandExecutor. Most checks use the inherited user
 * field, which getRequestRuntimeService may replace while a save is in progress.
 */
public class RequestConsulServiceImpl extends WeaService implements RequestConsulService {
    private static Logger logger = LoggerFactory.getLogger(com.zalmevel.workflow.core.services.impl.RequestConsulServiceImpl.class);


    /**
     * Fires the start, list and end events around each action, passing the shared requestData and
     * the request's full parameter map.
     */
    @Autowired
    private WorkflowExeEventDispatch flowExeEventDispatch;
    /**
     * Resolves what the caller may do on the request at a given node. Every action reads isCanView
     * from its result before it changes anything.
     */
    @Autowired
    private RequestAuthUtil requestAuthUtil;
    @Autowired
    RequestCommonUtil requestCommonUtil;
    /**
     * Used only by the overtime-driven end of a consultation, to flag the consultation records
     * that ran out of time.
     */
    @Autowired
    RequestConsulUtil requestConsulUtil;
    /**
     * Used only by doConsul, which needs the base workflow info on the common entity before the
     * stop-flow check.
     */
    @Autowired
    RequestCommonBaseUtil requestCommonBaseUtil;

    /**
     * Builds the config for the consultation dialog. The caller needs view rights and a remark
     * mode that allows consultation, and the config is then filled with the receiver range, the
     * allow-all flag and the receiver limits for the workflow.
     */
    @Override
    public WeaResult<ConsulConfigEntity> getConsulConfig(ConsulParamEntity consulParam) {
        RequestOperationResultEntity requestOperationResultEntity = RequestOperationResultEntity.initOperationResult(false);
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        viewParam.setRequestId(consulParam.getRequestId());
        viewParam.setUserSpecifiedNodeId(consulParam.getUserCurrentNodeId());
        RequestUserAuthorityDataEntity userAuth = requestAuthUtil.verifyRequest(viewParam, user);
        // Both conditions must hold. A viewer whose remark mode does not allow consultation is
        // refused the same way as a non-viewer.
        if (!userAuth.isCanView() || !OperateRemarkEnum.canConsulRemark(userAuth.getIsRemark())) {
            requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);
            return WeaResult.fail("no right");
        }
        //获取流程基本信息
        RequestCommonEntity requestCommonEntity = requestCommonUtil.loadRequestCommonEntity(userAuth);
        // The config is loaded from the verified authority and the common entity, so it reflects
        // the node the caller actually stands on.
        ConsulConfigEntity consulConfig = commandExecutor.execute(new LoadConsulConfigEntityCmd(consulParam,
                userAuth, requestCommonEntity, user));
        // The receiver range is computed in the CONSULTATION scene for this request, workflow,
        // current node and identity, so the picker offers only receivers allowed for consultation
        // here.
        RequestReceiverRangInfoEntity rangeFilter = commandExecutor.execute(new GetReceiverRangeInfoCmd(Long.valueOf(consulParam.getRequestId()),
                Long.valueOf(consulParam.getWorkflowId()),
                Long.valueOf(consulParam.getUserCurrentNodeId()),
                user,
                ReceiverRangeSceneEnum.CONSULTATION,
                consulParam.getIdentityId()));
        consulConfig.setRangeFilter(rangeFilter);
        // Whether the range may be ignored and any user chosen is decided for the current user,
        // separately from the range itself.
        consulConfig.setAllowAll(commandExecutor.execute(new ReceiverRangeIsAllowAll(this.user)));

        //获取接收人限制配置
        WfpLimitReceiverRpcDTO wfpLimitReceiverRpcDTO = commandExecutor.execute(new GetLimitReceiverInfoCmd(consulParam.getWorkflowId(), user));
        consulConfig.setLimitReceiverConfig(wfpLimitReceiverRpcDTO);

        return WeaResult.success(consulConfig);
    }

    /**
     * 操作失败的地方封装好`RequestOperationResultEntity`返回
     */
    @Override
    public RequestOperationResultEntity doConsul(ConsulParamEntity consulParam) {
        // When no source is given, the request is marked as coming from a consultation.
        if ((DataTransUtil.null2String(consulParam.getSrc()).equals(""))) {
            consulParam.setSrc(RequestOperateTypeEnum.CONSULTATION.getSrc());
        }
        // The competing-sign check runs before anything else. A non-null result means it has
        // already decided the outcome, and that result is returned as is; null means the
        // consultation may go on.
        RequestOperationResultEntity result = ServiceUtil.getService(RequestCompeteSignServiceImpl.class, user).competeSign(consulParam, null, RequestOperateTypeEnum.CONSULTATION, null);
        if (result != null) {
            return result;
        }


        RequestOperationResultEntity requestOperationResultEntity = RequestOperationResultEntity.initOperationResult(false);

        // In batch mode this may reuse the authority that the batch caller put in the parameter
        // map, instead of verifying again.
        RequestUserAuthorityDataEntity userAuth = getUserAuth(consulParam);
        // Same rule as getConsulConfig: view rights plus a remark mode that allows consultation.
        // This path also fills in a localized message.
        if (!userAuth.isCanView() || !OperateRemarkEnum.canConsulRemark(userAuth.getIsRemark())) {
            requestOperationResultEntity.setResultMessage(SystemEnv.getHtmlLabelName(66443L, user.getLanguageId(), "无流程操作权限"));
            requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);
            requestOperationResultEntity.setStatus(false);
            return requestOperationResultEntity;
        } else {
            //代理人从待办打开时，收回代理
            if (userAuth.isOpenFromTodoByAgenter()) {
                AgentService agentService = (AgentService) ServiceUtil.getService(AgentServiceImpl.class, user);
                agentService.agentBackUserRequestAgent(consulParam.getRequestId(), userAuth.getUserCurrentNodeId(), user.getUserId(), 0L);
            }
            RequestCommonEntity requestCommonEntity = requestCommonUtil.loadRequestCommonEntity(userAuth);
            // loadWfpBaseInfo returns the entity to use from here on, so the reassignment matters.
            requestCommonEntity = requestCommonBaseUtil.loadWfpBaseInfo(requestCommonEntity, user);

            /************************流程停止判断start************************/
            RequestOperationResultEntity stopFlowRequestOperationResul = StopFlowUtil.stopCanOperation(requestCommonEntity.getRequestBaseInfo(), RequestOperateTypeEnum.CONSULTATION, user);
            if (!stopFlowRequestOperationResul.isStatus()) {
                return stopFlowRequestOperationResul;
            }
            /************************流程停止判断end************************/
            RequestOperateEventDataEntity requestData = new RequestOperateEventDataEntity();
            requestData.setRequestId(consulParam.getRequestId());
            requestData.setRequestBaseInfo(requestCommonEntity.getRequestBaseInfo());
            //流程操作事件触发点
            requestData.setOperateType(RequestOperateTypeEnum.CONSULTATION);
            requestData.setUser(user);

            // Single operations save the form first, and a failed save returns its own result
            // without firing any event. Batch operations skip the save.
            if (!consulParam.isBatch()) {
                //保存流程
                RequestOperationResultEntity saveResult = this.saveRequestInfo(consulParam);
                if (!saveResult.isStatus()) {
                    return saveResult;
                }
            }

            //流程操作事件触发点
            flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.TAK_OUT_START}, requestData, consulParam.getAllRequestParams());
            //操作之前
            RequestOperationLogEntity requestOperationLog = commandExecutor.execute(FlowTransBeforeCmd.init(consulParam.getRequestId(), requestCommonEntity.getWorkflowId(), userAuth.getUserCurrentNode().getId(),
                    user, RequestOperateTypeEnum.CONSULTATION, DateTimeUtil.getCurrentDate(), consulParam));

            // Inside this block any exception becomes an ONLY_SHOW_MESSAGE failure carrying the
            // exception text. The finally clause clears the cached modify data on every exit,
            // early returns included.
            try {
                // 流转出去有接收人验证--start
                if (consulParam.isOpenSelectNode()) {
                    NodeHasPassedEnum nodeHasPasse;
                    if (!CollectionUtils.isEmpty(consulParam.getNodeReceiveOperators())) {
                        Set<Long> nodeIds = consulParam.getNodeReceiveOperators().keySet();
                        nodeHasPasse = commandExecutor.execute(new CheckNodesHasPassedCmd(RequestOperateTypeEnum.CONSULTATION, requestCommonEntity.getRequestBaseInfo(), consulParam, nodeIds, user));
                    } else {
                        nodeHasPasse = commandExecutor.execute(new CheckNodeHasPassedCmd(RequestOperateTypeEnum.CONSULTATION, requestCommonEntity.getRequestBaseInfo(), consulParam, user));
                    }
                    if (nodeHasPasse != NodeHasPassedEnum.PASSED && nodeHasPasse != NodeHasPassedEnum.EMPTY) {
                        // The failure result for a node that did not pass is built by a command
                        // from the check's outcome.
                        return commandExecutor.execute(new GetNodeUnPassedResultCmd(RequestOperateTypeEnum.CONSULTATION,
                                requestCommonEntity.getRequestBaseInfo(),
                                nodeHasPasse,
                                user));
                    }
                }

                // Stays null unless the multi-node calculation returns a per-node receiver map
                // under "nodeOperators".
                Map<Long, List<OperatorInfoEntity>> nodeOperators = null;
                //获取征询接收人
                Map<String, Object> operatorInfoMap;
                // Per-node receivers are calculated only when node selection is on and a
                // node-to-receiver map was sent. Every other case uses the plain receiver
                // calculation.
                if (consulParam.isOpenSelectNode() && !CollectionUtils.isEmpty(consulParam.getNodeReceiveOperators())) {
                    operatorInfoMap = commandExecutor.execute(new CalculateConsulNodesReceiverCmd(consulParam, user, userAuth, requestCommonEntity, consulParam.getIsopen()));
                    Object nodeOperatorsObj = operatorInfoMap.get("nodeOperators");
                    if (nodeOperatorsObj != null) {
                        nodeOperators = (Map<Long, List<OperatorInfoEntity>>) nodeOperatorsObj;
                    }
                } else {
                    operatorInfoMap = commandExecutor.execute(new CalculateConsulReceiverCmd(consulParam, user, userAuth, requestCommonEntity, consulParam.getIsopen()));
                }
                // The calculation returns a loosely typed map. The accepted receivers are read
                // from "operators" and the rejected ones from "beFilterOperaors", a key spelled as
                // shown.
                List<OperatorInfoEntity> operators = operatorInfoMap.get("operators") == null ? null : (List<OperatorInfoEntity>) operatorInfoMap.get("operators");
                List<OperatorInfoEntity> beFilterOperaors = operatorInfoMap.get("beFilterOperaors") == null ? null : (List<OperatorInfoEntity>) operatorInfoMap.get("beFilterOperaors");

                // Null and empty lists count the same. isUnBeFilterOperaors is true when no chosen
                // receiver was filtered out.
                boolean isNooperator = operators == null || operators.size() == 0;
                boolean isUnBeFilterOperaors = beFilterOperaors == null || beFilterOperaors.size() == 0;
                // In batch mode a non-empty batchFailMsg ends the operation first, showing only
                // that message.
                if (consulParam.isBatch()) {
                    String batchFailMsg = DataTransUtil.null2String(operatorInfoMap.get("batchFailMsg"));
                    if (!"".equals(batchFailMsg)) {
                        requestOperationResultEntity.setStatus(false);
                        requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
                        requestOperationResultEntity.setResultMessage(batchFailMsg);
                        requestOperationResultEntity.setRequestName(requestCommonEntity.getRequestBaseInfo().getRequestName());
                        return requestOperationResultEntity;
                    }
                }
                // Fails when no receiver is left or when any chosen receiver was filtered out; if
                // both hold, the filtered-out message replaces the empty one. Example: filtered
                // receivers A and B give operateNames ",A,B", and substring(1) turns that into
                // "A,B", which fills the {0} placeholder.
                if (isNooperator || !isUnBeFilterOperaors) {
                    String failMsg = "";
                    if (isNooperator) {
                        failMsg = SystemEnv.getHtmlLabelName(87806L, user.getLanguageId(), user.getTenantKey(), "无符合的征询接收人");
                    }
                    if (!isUnBeFilterOperaors) {
                        String operateNames = "";
                        for (OperatorInfoEntity operatorInfoEntity : beFilterOperaors) {
                            operateNames += "," + operatorInfoEntity.getShowName();
                        }
                        failMsg = SystemEnv.getHtmlLabelName(87807L, user.getLanguageId(), user.getTenantKey(), "您不可以选择 {0} 作为意见征询接收人").replaceAll("\\{0\\}", operateNames.substring(1));
                    }
                    requestOperationResultEntity.setStatus(false);
                    requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
                    requestOperationResultEntity.setRequestName(requestCommonEntity.getRequestBaseInfo().getRequestName());
                    requestOperationResultEntity.setResultMessage(failMsg);
                    requestOperationResultEntity.setRequestName(requestCommonEntity.getRequestBaseInfo().getRequestName());
                    return requestOperationResultEntity;
                }
                // 流转出去有接收人验证--end

                // 批量操作时验证接收人限制设置是否通过--start
                if (consulParam.isBatch()) {
                    WfpLimitReceiverRpcDTO wfpLimitReceiverRpcDTO = commandExecutor.execute(new GetLimitReceiverInfoCmd(userAuth.getWorkflowId(), user));
                    if (wfpLimitReceiverRpcDTO != null) {
                        int size = operators == null ? 0 : operators.size();
                        Boolean limitReceiverPassed = commandExecutor.execute(new JudgeLimitReceiverCmd(wfpLimitReceiverRpcDTO, userAuth.getWorkflowId(), userAuth.getUserCurrentNodeId(), WfpSignShowViewTypeEnum.VIEW_TYPE_TAKING_OPTIONS, size, user));
                        if (!limitReceiverPassed) {
                            requestOperationResultEntity.setStatus(false);
                            requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.REQUEST_OPERATED_FAILED);
                            requestOperationResultEntity.setResultMessage(wfpLimitReceiverRpcDTO.getPrompt());
                            requestOperationResultEntity.setRequestName(requestCommonEntity.getRequestBaseInfo().getRequestName());
                            return requestOperationResultEntity;
                        }
                    }
                }
                // 校验设置是否通过--end

                //处理征询接收人和修改流程数据
                OverWriteLogType overWriteLogType = null;
                // The list is always non-empty here, because an empty receiver list returned
                // above.
                if (!isNooperator) {
                    // Creates the consultation tasks and changes the request data. A failure sets
                    // status false but uses the reload-page result type, so the page refreshes and
                    // shows the handler's message.
                    WeaResult weaResult = commandExecutor.execute(new HandleConsulOperatorCmd(consulParam, userAuth, requestCommonEntity, operators, nodeOperators));
                    if (!weaResult.isStatus()) {
                        requestOperationResultEntity.setStatus(false);
                        requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_RELOAD_CURRENT_PAGE);
                        requestOperationResultEntity.setResultMessage(weaResult.getMsg());
                        return requestOperationResultEntity;
                    }
                    // Chooses the special node-selection log type only when the handler says so;
                    // otherwise it stays null.
                    overWriteLogType = this.getOverWriteLogType(weaResult);
                }

                // Stamps the caller's batch id on the entity, so the saved log and the
                // after-snapshot share one batch.
                requestCommonEntity.setBatchNumber(consulParam.getBatchId());
                //保存流程操作日志
                RequestLogEntity requestLog = new RequestLogEntity();
                requestLog.setId(IdGenerator.generate());
                // Merges the filtered and accepted receivers into one set. Duplicates collapse
                // according to OperatorInfoEntity's equals and hashCode, and the set's order is
                // not kept.
                Set<OperatorInfoEntity> operatorInfoEntities = new HashSet<>();
                if (beFilterOperaors != null && beFilterOperaors.size() > 0) {
                    operatorInfoEntities.addAll(beFilterOperaors);
                }
                if (operators != null && operators.size() > 0) {
                    operatorInfoEntities.addAll(operators);
                }
                // The command returns the log entity to use from here on, with the receivers
                // recorded on it.
                requestLog = commandExecutor.execute(new RequestCommentReceiverCmd(new ArrayList<>(operatorInfoEntities), requestLog));

                commandExecutor.execute(new SaveRequestLogCommonCmd(requestCommonEntity, consulParam, userAuth, requestLog, overWriteLogType));
                //操作之后
                commandExecutor.execute(new FlowTransAfterCmd(requestOperationLog, user, consulParam.getBatchId()));
                requestData.setOperateModifyData(requestOperationLog.getOperateModifyData());
                // The saved log is exposed to later event listeners through the parameter map,
                // when that map exists.
                if (consulParam.getAllRequestParams() != null) {
                    consulParam.getAllRequestParams().put("requestLog", requestLog);
                }

                //明细转数据到日志表
                flowExeEventDispatch.dispatch(WorkflowOperateEventType.WF_LIST_MAKEDATATOTEMP, requestData, consulParam.getAllRequestParams());

                flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.TAK_OUT_END}, requestData, consulParam.getAllRequestParams());

                requestOperationResultEntity.setStatus(true);
                // Success closes the page. The reload branch is kept for the case with no
                // receivers.
                requestOperationResultEntity.setResultType(isNooperator ? RequestOperationResultTypeEnum.SUCCESS_RELOAD_CURRENT_PAGE : RequestOperationResultTypeEnum.SUCCESS_CLOSE_CURRENT_PAGE);
            } catch (Exception e) {
                logger.error("err",e);
                logger.info("征询失败！requestid：" + userAuth.getRequestId(), e);
                requestOperationResultEntity.setStatus(false);
                requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
                requestOperationResultEntity.setResultMessage(SystemEnv.getHtmlLabelName(87808L, user.getLanguageId(), user.getTenantKey(), "征询失败") + ":" + e.getMessage());
                return requestOperationResultEntity;

            } finally {
                // Cleared by request id whether the operation succeeded, failed or returned early.
                OperateDataCacheUtil.removeOperateModifyData(consulParam.getRequestId());
            }

        }

        return requestOperationResultEntity;
    }

    /**
     * Answers false for every input, without reading the map.
     */
    @Override
    public boolean verifyConsulBack(Map<String, Object> requestParamData) {

        return false;
    }

    /**
     * 操作失败的地方封装好`RequestOperationResultEntity`返回
     */
    @Override
    public RequestOperationResultEntity doConsulBack(ConsulParamEntity consulParam) {

        // When no source is given, the request is marked as a take-back.
        if ((DataTransUtil.null2String(consulParam.getSrc()).equals(""))) {
            consulParam.setSrc(RequestOperateTypeEnum.BACKCONSULTATION.getSrc());
        }
        RequestOperationResultEntity requestOperationResultEntity = RequestOperationResultEntity.initOperationResult(false);
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        viewParam.setRequestId(consulParam.getRequestId());
        viewParam.setUserSpecifiedNodeId(consulParam.getUserCurrentNodeId());
        RequestUserAuthorityDataEntity userAuth = requestAuthUtil.verifyRequest(viewParam, user);
        if (!userAuth.isCanView()) {
            requestOperationResultEntity.setResultMessage(SystemEnv.getHtmlLabelName(66443L, user.getLanguageId(), "无流程操作权限"));
            requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);
            requestOperationResultEntity.setStatus(false);
            return requestOperationResultEntity;
        }

        RequestCommonEntity requestCommonEntity = requestCommonUtil.loadRequestCommonEntity(userAuth);

        RequestOperateEventDataEntity requestData = new RequestOperateEventDataEntity();
        requestData.setRequestId(consulParam.getRequestId());
        requestData.setRequestBaseInfo(requestCommonEntity.getRequestBaseInfo());
        //流程操作事件触发点
        requestData.setOperateType(RequestOperateTypeEnum.BACKCONSULTATION);
        requestData.setUser(user);

        // The start event fires before the agent reclaim and outside the try block. An exception
        // from it propagates to the caller instead of becoming a failure result.
        flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.TAK_BACK_START}, requestData, consulParam.getAllRequestParams());

        //代理人从待办打开时，收回代理
        if (userAuth.isOpenFromTodoByAgenter()) {
            AgentService agentService = (AgentService) ServiceUtil.getService(AgentServiceImpl.class, user);
            agentService.agentBackUserRequestAgent(consulParam.getRequestId(), userAuth.getUserCurrentNodeId(), user.getUserId(), 0L);
        }
        try {
            //处理征询收回
            WeaResult<Map<String, Object>> weaResult = commandExecutor.execute(new HandleConsulBackCmd(consulParam, userAuth, requestCommonEntity));
            if (!weaResult.isStatus()) {
                requestOperationResultEntity.setStatus(false);
                requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_RELOAD_CURRENT_PAGE);
                requestOperationResultEntity.setResultMessage(weaResult.getMsg());
                return requestOperationResultEntity;
            }

            // Modify data comes from the handler's map under "operateModifyData", not from a
            // snapshot, and is attached only when present.
            if (weaResult.getData() != null && ((Map) weaResult.getData()).get("operateModifyData") != null) {
                requestData.setOperateModifyData((List) ((Map) weaResult.getData()).get("operateModifyData"));
            }
            flowExeEventDispatch.dispatch(WorkflowOperateEventType.WF_LIST_MAKEDATATOTEMP, requestData, consulParam.getAllRequestParams());
            flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.TAK_BACK_END}, requestData, consulParam.getAllRequestParams());

            requestOperationResultEntity.setStatus(true);
            requestOperationResultEntity.setResultMessage(weaResult.getMsg());
            requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_RELOAD_CURRENT_PAGE);
        } catch (Exception e) {
            logger.error("-----> 征询收回失败：requestId = {} ,err",userAuth.getRequestId(),e);
            requestOperationResultEntity.setStatus(false);
            requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
            requestOperationResultEntity.setResultMessage(SystemEnv.getHtmlLabelName(87809L, user.getLanguageId(), user.getTenantKey(), "征询收回失败"));
        }
        return requestOperationResultEntity;
    }


    @Override
    public RequestOperationResultEntity doConsulReply(ConsulParamEntity consulParam) {
        if ((DataTransUtil.null2String(consulParam.getSrc()).equals(""))) {
            consulParam.setSrc(RequestOperateTypeEnum.REPLYCONSULTATION.getSrc());
        }
        RequestOperationResultEntity requestOperationResultEntity = RequestOperationResultEntity.initOperationResult(false);
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        viewParam.setRequestId(consulParam.getRequestId());
        viewParam.setUserSpecifiedNodeId(consulParam.getUserCurrentNodeId());
        RequestUserAuthorityDataEntity userAuth = requestAuthUtil.verifyRequest(viewParam, user);
        if (!userAuth.isCanView()) {
            requestOperationResultEntity.setResultMessage(SystemEnv.getHtmlLabelName(66443L, user.getLanguageId(), "无流程操作权限"));
            requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);
            requestOperationResultEntity.setStatus(false);
            return requestOperationResultEntity;
        }

        RequestCommonEntity requestCommonEntity = requestCommonUtil.loadRequestCommonEntity(userAuth);


        RequestOperateEventDataEntity requestData = new RequestOperateEventDataEntity();
        requestData.setRequestId(consulParam.getRequestId());
        requestData.setRequestBaseInfo(requestCommonEntity.getRequestBaseInfo());
        //流程操作事件触发点
        requestData.setOperateType(RequestOperateTypeEnum.REPLYCONSULTATION);
        requestData.setUser(user);

        // A stopped request keeps its form unsaved. Otherwise the request is marked as
        // countersigned before saving, and a failed save returns its result without any event.
        if (!StopFlowUtil.isStop(requestCommonEntity.getRequestBaseInfo())) {
            consulParam.setIsCSigned(true);
            RequestOperationResultEntity saveResult = this.saveRequestInfo(consulParam);
            if (!saveResult.isStatus()) {
                return saveResult;
            }
        }
        //代理人从待办打开时，收回代理
        if (userAuth.isOpenFromTodoByAgenter()) {
            AgentService agentService = (AgentService) ServiceUtil.getService(AgentServiceImpl.class, user);
            agentService.agentBackUserRequestAgent(consulParam.getRequestId(), userAuth.getUserCurrentNodeId(), user.getUserId(), 0L);
        }
        // Fires after the save and the agent reclaim, and before the before-snapshot.
        flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.TAK_REPLY_START}, requestData, consulParam.getAllRequestParams());
        //操作之前
        RequestOperationLogEntity requestOperationLog = commandExecutor.execute(FlowTransBeforeCmd.init(consulParam.getRequestId(), requestCommonEntity.getWorkflowId(), userAuth.getUserCurrentNode().getId(),
                user, RequestOperateTypeEnum.REPLYCONSULTATION, DateTimeUtil.getCurrentDate(), consulParam));

        try {
            // Loads the feedback setup for the reply log type. Its return value is not used.
            commandExecutor.execute(new GetFeedBackConfigCmd(consulParam, user, RequestLogTypeEnum.REPLY));

            //保存流程操作日志
            RequestLogEntity requestLog = new RequestLogEntity();
            requestLog.setId(IdGenerator.generate());
            // Receivers for the reply log are computed from the operation type and the common
            // entity, not from a list the caller chose.
            requestLog = commandExecutor.execute(new RequestCommentComputeReceiverCmd(RequestOperateTypeEnum.REPLYCONSULTATION, requestLog, requestCommonEntity, user));


            // A handler failure ends the reply with status false and a reload-page result showing
            // its message.
            WeaResult weaResult = commandExecutor.execute(new HandleConsulReplyOperatorCmd(userAuth, requestCommonEntity, consulParam));
            if (!weaResult.isStatus()) {
                requestOperationResultEntity.setStatus(false);
                requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_RELOAD_CURRENT_PAGE);
                requestOperationResultEntity.setResultMessage(weaResult.getMsg());
                return requestOperationResultEntity;
            }
            // A fresh batch number is generated here rather than taken from the caller, and it is
            // shared by the log save and the after-snapshot.
            requestCommonEntity.setBatchNumber(IdGenerator.generate());
            commandExecutor.execute(new SaveRequestLogCommonCmd(requestCommonEntity, consulParam, userAuth, requestLog));

            RequestOperationLogEntity requestOperationLogEntity = commandExecutor.execute(new FlowTransAfterCmd(requestOperationLog, user, requestCommonEntity.getBatchNumber()));
            // Uses the modify data returned by the after-snapshot command, while the event payload
            // below reads it from the before-log entity.
            commandExecutor.execute(new UpdateBeAgentNeedWfBackCmd(consulParam, user, requestOperationLogEntity.getOperateModifyData()));
            requestData.setOperateModifyData(requestOperationLog.getOperateModifyData());
            // The saved log is exposed to later listeners through the parameter map, when that map
            // exists.
            if (consulParam.getAllRequestParams() != null) {
                consulParam.getAllRequestParams().put("requestLog", requestLog);
            }

            //明细转数据到日志表
            flowExeEventDispatch.dispatch(WorkflowOperateEventType.WF_LIST_MAKEDATATOTEMP, requestData, consulParam.getAllRequestParams());

            flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.TAK_REPLY_END}, requestData, consulParam.getAllRequestParams());

            requestOperationResultEntity.setStatus(true);
            requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_CLOSE_CURRENT_PAGE);

        } catch (Exception e) {
            logger.error("err",e);
            logger.info("征询回复失败！requestid：" + userAuth.getRequestId(), e);
            requestOperationResultEntity.setStatus(false);
            requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
            requestOperationResultEntity.setResultMessage(SystemEnv.getHtmlLabelName(87810L, user.getLanguageId(), user.getTenantKey(), "征询回复失败") + ":" + e.getMessage());
            return requestOperationResultEntity;

        } finally {
            OperateDataCacheUtil.removeOperateModifyData(consulParam.getRequestId());
        }
        return requestOperationResultEntity;
    }

    @Override
    public RequestOperationResultEntity doConsulOver(ConsulParamEntity consulParam) {
        if ((DataTransUtil.null2String(consulParam.getSrc()).equals(""))) {
            consulParam.setSrc(RequestOperateTypeEnum.OVERCONSULTATION.getSrc());
        }
        RequestOperationResultEntity requestOperationResultEntity = RequestOperationResultEntity.initOperationResult(false);
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        viewParam.setRequestId(consulParam.getRequestId());
        viewParam.setUserSpecifiedNodeId(consulParam.getUserCurrentNodeId());
        RequestUserAuthorityDataEntity userAuth = requestAuthUtil.verifyRequest(viewParam, user);
        if (!userAuth.isCanView()) {
            requestOperationResultEntity.setResultMessage(SystemEnv.getHtmlLabelName(66443L, user.getLanguageId(), "无流程操作权限"));
            requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);
            requestOperationResultEntity.setStatus(false);
            return requestOperationResultEntity;
        }

        RequestCommonEntity requestCommonEntity = requestCommonUtil.loadRequestCommonEntity(userAuth);


        RequestOperateEventDataEntity requestData = new RequestOperateEventDataEntity();
        requestData.setRequestId(consulParam.getRequestId());
        requestData.setRequestBaseInfo(requestCommonEntity.getRequestBaseInfo());
        //流程操作事件触发点
        requestData.setOperateType(RequestOperateTypeEnum.OVERCONSULTATION);
        requestData.setUser(user);

        // As in the reply, the request is marked as countersigned and saved only while it is not
        // stopped; a failed save returns before any event.
        if (!StopFlowUtil.isStop(requestCommonEntity.getRequestBaseInfo())) {
            consulParam.setIsCSigned(true);
            //保存流程
            RequestOperationResultEntity saveResult = this.saveRequestInfo(consulParam);
            if (!saveResult.isStatus()) {
                return saveResult;
            }
        }
        //流程操作事件触发点
        flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.TAKEND_START}, requestData, consulParam.getAllRequestParams());
        //操作之前
        RequestOperationLogEntity requestOperationLog = commandExecutor.execute(FlowTransBeforeCmd.init(consulParam.getRequestId(), requestCommonEntity.getWorkflowId(), userAuth.getUserCurrentNode().getId(),
                user, RequestOperateTypeEnum.OVERCONSULTATION, DateTimeUtil.getCurrentDate(), consulParam));
        try {
            //处理征询
            WeaResult<Map<String, Object>> weaResult = commandExecutor.execute(new HandleConsulOverOperatorCmd(userAuth, requestCommonEntity));
            if (!weaResult.isStatus()) {
                requestOperationResultEntity.setStatus(false);
                requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_RELOAD_CURRENT_PAGE);
                requestOperationResultEntity.setResultMessage(weaResult.getMsg());
                return requestOperationResultEntity;
            }
            // The handler's data is handed to the caller unchanged, even when it is null.
            requestOperationResultEntity.setExpandParam(weaResult.getData());
            //保存流程操作日志
            RequestLogEntity requestLog = new RequestLogEntity();
            requestLog.setId(IdGenerator.generate());
            // Receivers for the end log are derived from the handler's data, so the log names the
            // consultations that were ended.
            requestLog = commandExecutor.execute(new ConsulOverLogReceiverCmd(userAuth, requestLog, weaResult.getData()));

            // A new batch number links this log save to the after-snapshot.
            requestCommonEntity.setBatchNumber(IdGenerator.generate());
            commandExecutor.execute(new SaveRequestLogCommonCmd(requestCommonEntity, consulParam, userAuth, requestLog));
            commandExecutor.execute(new FlowTransAfterCmd(requestOperationLog, user, requestCommonEntity.getBatchNumber()));
            requestData.setOperateModifyData(requestOperationLog.getOperateModifyData());
            flowExeEventDispatch.dispatch(WorkflowOperateEventType.WF_LIST_MAKEDATATOTEMP, requestData, consulParam.getAllRequestParams());

            flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.TAKEND_END}, requestData, consulParam.getAllRequestParams());

            requestOperationResultEntity.setStatus(true);
            requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_RELOAD_CURRENT_PAGE);

        } catch (Exception e) {
            logger.error("err",e);
            logger.info("结束征询失败！requestid：" + userAuth.getRequestId(), e);
            requestOperationResultEntity.setStatus(false);
            requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
            requestOperationResultEntity.setResultMessage(SystemEnv.getHtmlLabelName(87587L, user.getLanguageId(), user.getTenantKey(), "结束征询失败") + ":" + e.getMessage());
            return requestOperationResultEntity;

        } finally {
            OperateDataCacheUtil.removeOperateModifyData(consulParam.getRequestId());
        }
        return requestOperationResultEntity;
    }

    /**
     * 结束征询，超时时标记超时记录
     *
     * @param requestId
     * @param nodeId
     * @param batchId
     * @param user
     * @param isFormOvertime
     * @return
     */
    @Override
    public RequestOperationResultEntity doConsulOver(long requestId, long nodeId, long batchId, WeaUser user, boolean isFormOvertime) {

        // Only the request and node ids are set, so the source is always empty at the next check
        // and is always set to the end-consultation source.
        ConsulParamEntity consulParam = new ConsulParamEntity();
        consulParam.setRequestId(requestId);
        consulParam.setUserCurrentNodeId(nodeId);

        if ((DataTransUtil.null2String(consulParam.getSrc()).equals(""))) {
            consulParam.setSrc(RequestOperateTypeEnum.OVERCONSULTATION.getSrc());
        }
        RequestOperationResultEntity requestOperationResultEntity = RequestOperationResultEntity.initOperationResult(false);
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        viewParam.setRequestId(consulParam.getRequestId());
        viewParam.setUserSpecifiedNodeId(consulParam.getUserCurrentNodeId());
        // Rights are verified for the given user at the given node. Without view rights nothing is
        // ended.
        RequestUserAuthorityDataEntity userAuth = requestAuthUtil.verifyRequest(viewParam, user);
        if (!userAuth.isCanView()) {
            requestOperationResultEntity.setResultMessage(SystemEnv.getHtmlLabelName(66443L, user.getLanguageId(), "无流程操作权限"));
            requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);
            requestOperationResultEntity.setStatus(false);
            return requestOperationResultEntity;
        }

        RequestCommonEntity requestCommonEntity = requestCommonUtil.loadRequestCommonEntity(userAuth);


        RequestOperateEventDataEntity requestData = new RequestOperateEventDataEntity();
        requestData.setRequestId(consulParam.getRequestId());
        requestData.setRequestBaseInfo(requestCommonEntity.getRequestBaseInfo());
        //流程操作事件触发点
        requestData.setOperateType(RequestOperateTypeEnum.OVERCONSULTATION);
        requestData.setUser(user);
        //流程操作事件触发点
        flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.TAKEND_START}, requestData, consulParam.getAllRequestParams());
        //操作之前
        RequestOperationLogEntity requestOperationLog = commandExecutor.execute(FlowTransBeforeCmd.init(consulParam.getRequestId(), requestCommonEntity.getWorkflowId(), userAuth.getUserCurrentNode().getId(),
                user, RequestOperateTypeEnum.OVERCONSULTATION, DateTimeUtil.getCurrentDate(), consulParam));
        try {
            //处理征询
            WeaResult<Map<String, Object>> weaResult = commandExecutor.execute(new HandleConsulOverOperatorCmd(userAuth, requestCommonEntity, batchId));
            if (!weaResult.isStatus()) {
                requestOperationResultEntity.setStatus(false);
                requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_RELOAD_CURRENT_PAGE);
                requestOperationResultEntity.setResultMessage(weaResult.getMsg());
                return requestOperationResultEntity;
            }
            requestOperationResultEntity.setExpandParam(weaResult.getData());
            //保存流程操作日志
            RequestLogEntity requestLog = new RequestLogEntity();
            requestLog.setId(IdGenerator.generate());
            // The batch number is set before the log receivers are computed; both happen before
            // the log save and the after-snapshot that use it.
            requestCommonEntity.setBatchNumber(IdGenerator.generate());
            requestLog = commandExecutor.execute(new ConsulOverLogReceiverCmd(userAuth, requestLog, weaResult.getData()));
            commandExecutor.execute(new SaveRequestLogCommonCmd(requestCommonEntity, consulParam, userAuth, requestLog));
            commandExecutor.execute(new FlowTransAfterCmd(requestOperationLog, user, requestCommonEntity.getBatchNumber()));
            // Only an overtime-triggered end whose handler returned "needHandleConsul" marks
            // records. The ids of those consultation log entries are collected and flagged as
            // overtimed for this request. Example: entries with ids 7 and 9 give ids [7, 9].
            if (isFormOvertime && weaResult.getData() != null && weaResult.getData().get("needHandleConsul") != null) {
                List<OperateConsulLogEntity> needHandleConsul = (List<OperateConsulLogEntity>) weaResult.getData().get("needHandleConsul");
                List<Long> ids = new ArrayList<>();
                for (OperateConsulLogEntity operateConsulLogEntity : needHandleConsul) {
                    ids.add(operateConsulLogEntity.getId());
                }
                requestConsulUtil.updateIsovertimed(requestId, ids, user);
            }
            requestData.setOperateModifyData(requestOperationLog.getOperateModifyData());
            flowExeEventDispatch.dispatch(WorkflowOperateEventType.WF_LIST_MAKEDATATOTEMP, requestData, consulParam.getAllRequestParams());

            flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.TAKEND_END}, requestData, consulParam.getAllRequestParams());

            requestOperationResultEntity.setStatus(true);
            requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_RELOAD_CURRENT_PAGE);

        } catch (Exception e) {
            logger.error("err",e);
            logger.info("结束征询失败！requestid：" + userAuth.getRequestId(), e);
            requestOperationResultEntity.setStatus(false);
            requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
            requestOperationResultEntity.setResultMessage(SystemEnv.getHtmlLabelName(87587L, user.getLanguageId(), user.getTenantKey(), "结束征询失败") + ":" + e.getMessage());
            return requestOperationResultEntity;

        } finally {
            OperateDataCacheUtil.removeOperateModifyData(consulParam.getRequestId());
        }
        return requestOperationResultEntity;
    }

    /**
     * Delegates the take-back list table for the current user to a command.
     */
    @Override
    public WeaResult<WeaTable> getConsulBackList(ConsulParamEntity consulParam) {
        return commandExecutor.execute(new GetConsulBackListConditionCmd(consulParam, user));
    }

    @Override
    public List<ConsulOverTimeEntity> getConsulOverTimeList(long requestId, long batchId, String tenantKey) {
        return commandExecutor.execute(new GetConsulOvertimeTaskCmd(requestId, batchId, tenantKey));
    }

    @Override
    public WeaResult<Object> getConsulBackSearchCondition(ConsulParamEntity consulParam) {
        return commandExecutor.execute(new GetConsulBackListSearchConditionCmd(consulParam, user));
    }

    /**
     * Resolves the runtime service used for saving. It fills a missing user from the current
     * context, and in test mode swaps in the test operator. Either change is written to the
     * inherited user field, so later steps in this call run as that user.
     */
    private RequestRuntimeService getRequestRuntimeService(ConsulParamEntity paramData) {
        if (user == null || user.getUserId() == null) {
            user = OrgUtil.getCurrentUser();
        }

        if (paramData.isTest()) {
            user = PartTimeJobUtil.getTestOperateUser(user, paramData.getTestOperateUserId());
        }
        return (RequestRuntimeService) ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
    }

    /**
     * Saves the form through the runtime service. Read-only parameters skip the save and return a
     * freshly built result, so the caller's isStatus check decides from that object.
     */
    private RequestOperationResultEntity saveRequestInfo(ConsulParamEntity consulParam) {
        RequestOperationResultEntity apiResult = new RequestOperationResultEntity();
        if (consulParam.isReadOnly()) {
            return apiResult;
        }
        RequestParamDataEntity requestParamDataEntity = new RequestParamDataEntity();
        // Properties with matching names are copied into the save parameters, so flags set
        // earlier, such as isCSigned, travel with the save when the target has them.
        BeanUtils.copyProperties(consulParam, requestParamDataEntity);
        // The source is overwritten so the runtime records a plain save rather than the
        // consultation action.
        requestParamDataEntity.setSrc(RequestOperateTypeEnum.SAVE.getSrc());
        return getRequestRuntimeService(consulParam).saveRequest(requestParamDataEntity);
    }

    /**
     * Resolves the caller's authority for doConsul. The parameter map is read before the batch
     * flag is checked, so getAllRequestParams() must not be null.
     */
    private RequestUserAuthorityDataEntity getUserAuth(ConsulParamEntity consulParam) {
        Object batchUserAuth = consulParam.getAllRequestParams().get("userAuth");
        // The precomputed authority is reused only in batch mode and only when it is of the
        // expected type; otherwise rights are verified again for the current node.
        if (consulParam.isBatch() && batchUserAuth != null && batchUserAuth instanceof RequestUserAuthorityDataEntity) {
            return (RequestUserAuthorityDataEntity) batchUserAuth;
        }
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        viewParam.setRequestId(consulParam.getRequestId());
        viewParam.setUserSpecifiedNodeId(consulParam.getUserCurrentNodeId());
        return requestAuthUtil.verifyRequest(viewParam, user);
    }

    /**
     * Maps the consultation handler's result to a log type. Only a Map result whose
     * "overWriteLogType" value reads as "true" gives the node-selection overwrite type; a null
     * result, a non-map result or any other value gives null, which leaves the log type unset.
     */
    private OverWriteLogType getOverWriteLogType(WeaResult weaResult) {
        Object data = weaResult.getData();
        if (data != null && data instanceof Map) {
            Object overWriteLogTypeObj = ((Map) data).get("overWriteLogType");
            if ("true".equals(DataTransUtil.null2String(overWriteLogTypeObj))) {
                return OverWriteLogType.CONSOLE_SELECT_NODE_OVERWRITE_LOG_TYPE;
            }
        }
        return null;
    }

}
