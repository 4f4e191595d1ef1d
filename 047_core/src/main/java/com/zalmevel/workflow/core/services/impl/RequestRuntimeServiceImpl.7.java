package com.zalmevel.workflow.core.services.impl;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.core.flow.CalFlowInfoTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpSystemRejectReasonOptionEnum;
import com.zalmevel.workflow.common.entity.core.flow.RejectReasonParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestTakeBackParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestTargetFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.AutoApproveTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowParamEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.cmd.flow.JudgeRequestFlowTypeCmd;
import com.zalmevel.workflow.core.cmd.flow.JudgeSmartApprovalCmd;
import com.zalmevel.workflow.core.cmd.flow.LoadRequestCommonDataCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyRejectApplyCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyRequestCanFlowToNextNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyRequestOperateAuthorityCmd;
import com.zalmevel.workflow.core.cmd.flow.autoapprove.HandleNextNodeInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.autoapprove.InitAutoApproveDataCmd;
import com.zalmevel.workflow.core.cmd.flow.autoapprove.JudgeAutoSelectFlowCmd;
import com.zalmevel.workflow.core.cmd.flow.autoapprove.JudgeBaseParamCmd;
import com.zalmevel.workflow.core.cmd.flow.autoapprove.JudgeEditFieldCmd;
import com.zalmevel.workflow.core.cmd.flow.autoapprove.JudgeFlowLogCmd;
import com.zalmevel.workflow.core.cmd.flow.autoapprove.JudgeMultiOperatorCmd;
import com.zalmevel.workflow.core.cmd.flow.autoapprove.JudgeWfSetCmd;
import com.zalmevel.workflow.core.cmd.flow.autoapprove.SaveApproveLogCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.FlowTransAfterCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.FlowTransBeforeCmd;
import com.zalmevel.workflow.core.cmd.flow.rear.CalculateRearApproveCmd;
import com.zalmevel.workflow.core.cmd.flow.reject.CalculateExcludeApprovedPersonCmd;
import com.zalmevel.workflow.core.cmd.flow.rejectapply.RefuseRejectApplyCmd;
import com.zalmevel.workflow.core.cmd.flow.rejectapply.RejectApplyCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.GetSelectFlowNodeInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.submitshownodes.GetSubmitShowNodesCmd;
import com.zalmevel.workflow.core.entity.flow.flowpage.ConfirmResultEntity;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogEntity;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.services.RequestTakeBackService;
import com.zalmevel.workflow.core.util.flow.RequestAutoApproveLogUtil;
import com.zalmevel.workflow.core.util.flow.RequestParamUtil;
import com.zalmevel.workflow.core.util.flow.operate.OperateDataCacheUtil;
import java.time.LocalDateTime;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Runtime entry points for workflow requests: submit-node preview, forced take-back, reject-apply
 * and its agree or refuse answers, plus the rear and auto-approve calculation.
 */
public class RequestRuntimeServiceImpl extends WeaService implements RequestRuntimeService {
    private static Logger logger = LoggerFactory.getLogger(RequestRuntimeServiceImpl.class);
    @Autowired
    private WorkflowExeEventDispatch flowExeEventDispatch;

    @Autowired
    private RequestAutoApproveLogUtil autoApproveLogUtil;

    /**
     * 计算后附和自动审批信息
     *
     * @param runtimeData  请求运行数据实体
     * @param requestFlowType 请求流转类型枚举
     */
    private AutoApproveTempDataEntity calAutoApprove(RequestRuntimeDataEntity runtimeData, RequestFlowTypeEnum requestFlowType) {
        RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();

        //计算后附和自动审批信息
        AutoApproveTempDataEntity afterFlowData = commandExecutor.execute(new CalculateRearApproveCmd(runtimeData, requestFlowType));
        // When CalculateRearApproveCmd returns hand way 1, the rear-approve result wins outright:
        // this branch returns early, so SaveApproveLogCmd and the per-node auto-approve checks
        // below never run for this call.
        if (afterFlowData.getHandWay() == 1) {
            if (requestParamData != null) {
                afterFlowData.setAllRequestParams(runtimeData.getRequestParamData().getAllRequestParams());

                // The key joins request id, current user id and current node id. For example,
                // request 1001, user 7 and node 30 give "1001_7_30_AutoApprove". Key and value are
                // the same string, so recording the same user and node twice leaves the map
                // unchanged.
                String key = requestParamData.getRequestId() + "_" + this.user.getUserId() + "_" + requestParamData.getUserCurrentNodeId() + "_AutoApprove";
                runtimeData.getRequestParamData().getHadAutoApproveData().put(key, key);

                afterFlowData.setHadAutoApproveData(runtimeData.getRequestParamData().getHadAutoApproveData());
            }

            afterFlowData.setCanFlowToNextNode(runtimeData.isCanFlowToNextNode());
            // Rear approval is flagged only when the operate list has at least one entry. The list
            // must be non-null here.
            afterFlowData.setRearApprove(afterFlowData.getAutoApproveOperateList().size() > 0);
            afterFlowData.setRequestId(runtimeData.getRequestId());
            afterFlowData.setCurrentUser(runtimeData.getUser());
            afterFlowData.setUserCurrentNode(runtimeData.getUserCurrentNode());

            afterFlowData.setOperateLogId(runtimeData.getOperateLogId());

            runtimeData.setAutoApproveData(afterFlowData);

            return afterFlowData;
        }

        //保存审批日志信息
        commandExecutor.execute(new SaveApproveLogCmd(runtimeData));

        //计算自动审批信息
        AutoApproveTempDataEntity autoApproveData = new AutoApproveTempDataEntity();
        autoApproveData.setCanFlowToNextNode(runtimeData.isCanFlowToNextNode());

        //如果不允许自动审批，则不走自动审批的逻辑
        logger.info("==========calAutoApprove==========requestParamData.isAllowAutoApprove:{}", requestParamData.isAllowAutoApprove());
        // Without auto-approval, only canFlowToNextNode is set. The operate log id is not filled,
        // and runtimeData keeps its previous auto-approve data.
        if (!requestParamData.isAllowAutoApprove()) {
            return autoApproveData;
        }

        if (requestParamData != null) {
            autoApproveData.setAllRequestParams(runtimeData.getRequestParamData().getAllRequestParams());

            String key = requestParamData.getRequestId() + "_" + this.user.getUserId() + "_" + requestParamData.getUserCurrentNodeId() + "_AutoApprove";
            runtimeData.getRequestParamData().getHadAutoApproveData().put(key, key);

            autoApproveData.setHadAutoApproveData(runtimeData.getRequestParamData().getHadAutoApproveData());
        }

        List<RequestNextNodeInfoEntity> nextNodeInfos = runtimeData.getNextNodeInfo();
        // Each next node passes through a fixed chain of checks. A failed base-parameter check
        // aborts the whole calculation. A failed later check only skips that node. Smart-approval
        // nodes are skipped without writing a log.
        for (Iterator<RequestNextNodeInfoEntity> iterator = nextNodeInfos.iterator(); iterator.hasNext(); ) {
            RequestNextNodeInfoEntity nextNodeInfo = iterator.next();

            //处理下一节点信息
            nextNodeInfo = commandExecutor.execute(new HandleNextNodeInfoCmd(runtimeData, nextNodeInfo, this.user));

            //3.2.1 判断基础参数
            AutoApproveTempDataEntity autoApproveTempData = commandExecutor.execute(new JudgeBaseParamCmd(runtimeData, requestFlowType));
            autoApproveTempData.setNextNodeInfo(nextNodeInfo);
            if (!autoApproveTempData.isCanAutoFlow()) {
                // Refusal reasons are logged only for non-test requests. Test requests are
                // evaluated the same way but leave no log.
                if (!runtimeData.getRequestBaseInfo().isTest()) {
                    autoApproveLogUtil.judgeWriteLog(this.user, autoApproveTempData);
                }

                // Returning null here leaves runtimeData's auto-approve data untouched, so callers
                // must handle a null result as well as a non-auto-flow entity.
                return null;
            }

            //智能审批中的不处理自动审批
            boolean isSmartApproval = commandExecutor.execute(new JudgeSmartApprovalCmd(runtimeData, nextNodeInfo));
            if (isSmartApproval) {
                continue;
            }

            //3.2.2 判断流程设置参数
            autoApproveTempData = commandExecutor.execute(new JudgeWfSetCmd(runtimeData, autoApproveTempData));
            if (!autoApproveTempData.isCanAutoFlow()) {
                if (!runtimeData.getRequestBaseInfo().isTest()) {
                    autoApproveLogUtil.judgeWriteLog(this.user, autoApproveTempData);
                }
                continue;
            }

            //3.2.3 判断编辑属性
            autoApproveTempData = commandExecutor.execute(new JudgeEditFieldCmd(runtimeData, autoApproveTempData));
            if (!autoApproveTempData.isCanAutoFlow()) {
                if (!runtimeData.getRequestBaseInfo().isTest()) {
                    autoApproveLogUtil.judgeWriteLog(this.user, autoApproveTempData);
                }
                continue;
            }

            //3.2.4 判断是否需要多操作者
            autoApproveTempData = commandExecutor.execute(new JudgeMultiOperatorCmd(runtimeData, autoApproveTempData));
            if (!autoApproveTempData.isCanAutoFlow()) {
                if (!runtimeData.getRequestBaseInfo().isTest()) {
                    autoApproveLogUtil.judgeWriteLog(this.user, autoApproveTempData);
                }
                continue;
            }

            //3.2.5 判断审批记录
            autoApproveTempData = commandExecutor.execute(new JudgeFlowLogCmd(runtimeData, autoApproveTempData));
            if (!autoApproveTempData.isCanAutoFlow()) {
                if (!runtimeData.getRequestBaseInfo().isTest()) {
                    autoApproveLogUtil.judgeWriteLog(this.user, autoApproveTempData);
                }
                continue;
            }

            //3.3.1 判断自动选择分支
            autoApproveTempData = commandExecutor.execute(new JudgeAutoSelectFlowCmd(runtimeData, autoApproveTempData));
            if (!autoApproveTempData.isCanAutoFlow()) {
                if (!runtimeData.getRequestBaseInfo().isTest()) {
                    autoApproveLogUtil.judgeWriteLog(this.user, autoApproveTempData);
                }
                continue;
            }

            //3.3.2 初始化自动审批数据
            autoApproveData = commandExecutor.execute(new InitAutoApproveDataCmd(runtimeData, autoApproveTempData, autoApproveData));
        }

        // Request id, user and node are filled only when auto flow is possible. The operate log id
        // below is set on every path that reaches this point.
        if (autoApproveData.isCanAutoFlow()) {
            autoApproveData.setRequestId(runtimeData.getRequestId());
            autoApproveData.setCurrentUser(runtimeData.getUser());
            autoApproveData.setUserCurrentNode(runtimeData.getUserCurrentNode());
        }

        autoApproveData.setOperateLogId(runtimeData.getOperateLogId());
        runtimeData.setAutoApproveData(autoApproveData);

        return autoApproveData;
    }


    /**
     * 获取提交显示节点信息
     *
     * @param reqBaseParam 请求基础参数
     * @param param         附加参数
     * @return ConfirmResultEntity
     */
    @Override
    public WeaResult<ConfirmResultEntity> getSubmitShowNodes(RequestParamDataEntity reqBaseParam, Map<String, Object> param) {
        //获取参数中的标识
        boolean isAddStep = "true".equals(DataTransUtil.null2String(param.get("isAddStep")));
        //获取参数中的标识
        boolean isCreate = "true".equals(DataTransUtil.null2String(param.get("isCreate")));

        //路径动态选择，后继结点信息
        RequestTargetFlowInfoEntity targetFlowInfo = null;
        // Any failure while computing target nodes is logged and swallowed. GetSubmitShowNodesCmd
        // still runs, with targetFlowInfo null or with whatever was set before the failure.
        try {
            //动态选择的数据
            if (reqBaseParam.getSelectFlowParam() != null) {
                RequestCommonEntity requestCommonEntity = CommandExecutorUtil.execute(new LoadRequestCommonDataCmd(reqBaseParam.getRequestId(), reqBaseParam.getUserCurrentNodeId(), this.user));
                RequestRuntimeDataEntity runtimeData = RequestRuntimeDataEntity.init(requestCommonEntity, reqBaseParam);
                runtimeData.setOperateType(RequestOperateTypeEnum.SUBMIT);
                // This call only previews the next nodes, so no flow log is written for it.
                runtimeData.getFlowLogRuntimeData().setNeedRecord(false);

                //请求操作鉴权
                commandExecutor.execute(new VerifyRequestOperateAuthorityCmd(runtimeData));

                List<RequestNextNodeInfoEntity> nextNodeInfoList = null;

                RequestSelectFlowParamEntity selectFlowParam = runtimeData.getRequestParamData().getSelectFlowParam();
                // On a merge, target nodes are computed only if the request may flow on. Otherwise
                // the list stays null and targetFlowInfo remains null.
                if (selectFlowParam.isToMerge()) {

                    //校验是否可以进行正常流转
                    boolean canFlowToNext = commandExecutor.execute(new VerifyRequestCanFlowToNextNodeCmd(runtimeData));
                    if (canFlowToNext) {
                        nextNodeInfoList = calTargetNodeInfo(runtimeData, selectFlowParam.getMergeNodeId(), RequestFlowTypeEnum.SELECT_NEXT_FLOW);
                    }
                } else {
                    // The selected next-flow data is copied into the modifiable slot before
                    // GetSelectFlowNodeInfoCmd reads it.
                    selectFlowParam.setCanModifyOpratorNextFlowData(selectFlowParam.getSelectNextFlowData());

                    nextNodeInfoList = commandExecutor.execute(new GetSelectFlowNodeInfoCmd(runtimeData, true));
                }

                // An empty or null node list leaves targetFlowInfo null rather than holding an
                // empty entity.
                if (CollectionUtils.isNotEmpty(nextNodeInfoList)) {
                    targetFlowInfo = new RequestTargetFlowInfoEntity();
                    targetFlowInfo.setNextNodeInfos(nextNodeInfoList);
                }

            }
            // 非创建节点且非新增步骤时，计算下一节点信息
            else if (!isCreate && !isAddStep) {

                //请求公共数据
                RequestCommonEntity requestCommonEntity = CommandExecutorUtil.execute(new LoadRequestCommonDataCmd(reqBaseParam.getRequestId(), reqBaseParam.getUserCurrentNodeId(), this.user));
                RequestRuntimeDataEntity runtimeData = RequestRuntimeDataEntity.init(requestCommonEntity, reqBaseParam);

                //当前操作
                runtimeData.setOperateType(RequestOperateTypeEnum.SUBMIT);

                //流转日志生成控制标识，此处直接设置false
                runtimeData.getFlowLogRuntimeData().setNeedRecord(false);

                //请求操作鉴权
                commandExecutor.execute(new VerifyRequestOperateAuthorityCmd(runtimeData));

                //判断请求流转类型
                RequestFlowTypeEnum requestFlowType = commandExecutor.execute(new JudgeRequestFlowTypeCmd(runtimeData));

                //直接指定去往节点流转
                if (reqBaseParam.isSubmitToRejectNode() || reqBaseParam.getSubmitToNodeId() != 0) {
                    // A submit to the reject node, or any non-zero submitToNodeId, uses the
                    // explicit target. A submitToNodeId of 0 means no node was named.
                    List<RequestNextNodeInfoEntity> nextNodeInfoList = calTargetNodeInfo(runtimeData, reqBaseParam.getSubmitToNodeId(), requestFlowType);

                    targetFlowInfo = new RequestTargetFlowInfoEntity();
                    targetFlowInfo.setNextNodeInfos(nextNodeInfoList);
                }
                //常规提交
                else {
                    targetFlowInfo = getTargetNodeNextNodeInfo(reqBaseParam.getRequestId(), reqBaseParam.getUserCurrentNodeId(), CalFlowInfoTypeEnum.CAL_NEXT_NODE, param);
                }

                // Excluded approvers are calculated only when at least one next node was found.
                if (targetFlowInfo != null && targetFlowInfo.getNextNodeInfos() != null && targetFlowInfo.getNextNodeInfos().size() > 0) {
                    runtimeData.setNextNodeInfo(targetFlowInfo.getNextNodeInfos());

                    //计算相关排除审批参数
                    commandExecutor.execute(new CalculateExcludeApprovedPersonCmd(runtimeData));
                }

            }
        } catch (Exception e) {
            logger.error("err", e);
            logger.error("getSubmitShowNodes:{}", param);
        }

        GetSubmitShowNodesCmd getSubmitShowNodesCmd = new GetSubmitShowNodesCmd(reqBaseParam, param, this.user, targetFlowInfo);
        return commandExecutor.execute(getSubmitShowNodesCmd);
    }

    /**
     * 强制收回
     *
     * @param params 附加参数
     * @return RequestOperationResultEntity
     */
    @Override
    public RequestOperationResultEntity requestForceBack(Map<String, Object> params) {
        RequestTakeBackParamEntity takeBackParam = new RequestTakeBackParamEntity();

        // The monitor flag needs the string "true", while the test flag below needs "1". The two
        // keys follow different conventions.
        boolean isMonitor = DataTransUtil.null2String(params.get("isMonitor")).equals("true") ? true : false;
        takeBackParam.setRequestId(DataTransUtil.getLongValue(params.get("requestId")));
        takeBackParam.setWorkflowId(DataTransUtil.getLongValue(params.get("workflowId")));
        takeBackParam.setUserCurrentNodeId(DataTransUtil.getLongValue(params.get("userCurrentNodeId")));
        takeBackParam.setMonitor(isMonitor);
        takeBackParam.setTest(DataTransUtil.null2String(params.get("isTest")).equals("1") ? true : false);
        // The full incoming map travels along as the expand parameter, so keys not read here still
        // reach the take-back service.
        takeBackParam.setExpandParam(params);

        // The take-back service is obtained per call for the current user instead of being
        // injected.
        RequestTakeBackService takeBackService = (RequestTakeBackService)ServiceUtil.getService(RequestTakeBackServiceImpl.class, this.user);

        return takeBackService.requestForceBack(takeBackParam);
    }

    /**
     * 退回申请
     *
     * @param params 附加参数
     * @return
     */
    @Override
    public RequestOperationResultEntity rejectApply(Map<String, Object> params) {
        RequestOperationResultEntity applyResult = null;

        // The request id is read before the try block so the finally clause can clear the
        // operation cache even when verification fails or throws.
        long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")));

        try {
            //校验退回操作标识
            applyResult = commandExecutor.execute(new VerifyRejectApplyCmd(params, this.user));
            if (!applyResult.isStatus()) {
                return applyResult;
            }

            //当前日期时间
            LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();

            long workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
            long applyNodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("applyNodeId")), 0L);

            //装载请求操作事件数据
            RequestOperateEventDataEntity operateEventData = new RequestOperateEventDataEntity();
            operateEventData.setRequestId(requestId);
            operateEventData.setWorkflowId(workflowId);
            operateEventData.setOperateType(RequestOperateTypeEnum.REJECT_APPLY);
            operateEventData.setUser(this.user);

            RequestOperationLogEntity operationLogEntity = commandExecutor.execute(FlowTransBeforeCmd.init(requestId, workflowId, applyNodeId, this.user, RequestOperateTypeEnum.REJECT_APPLY, currentDateTime, params));
            // A single generated id is shared by RejectApplyCmd, FlowTransAfterCmd, the receiver
            // modify data and the event parameters, so all records of this operation link to one
            // log entry.
            operationLogEntity.setOperateLogId(IdGenerator.generate());

            //退回申请操作
            applyResult = commandExecutor.execute(new RejectApplyCmd(params, this.user, currentDateTime, operationLogEntity.getOperateLogId()));
            if (!applyResult.isStatus()) {
                return applyResult;
            }

            //数据持久化之后处理
            FlowTransAfterCmd flowTransAfterCmd = new FlowTransAfterCmd(operationLogEntity, this.user, operationLogEntity.getOperateLogId());
            commandExecutor.execute(flowTransAfterCmd);

            // The log id is written back into params before the end event is dispatched, so
            // listeners reading params see it.
            params.put("operateLogId", flowTransAfterCmd.getOperateLogId());

            // params must already hold this list. If it is absent, the loop throws, the catch
            // below logs the error, and the end event is not dispatched.
            List<RequestOperateModifyDataEntity> mailAndSmsReceiverModifyData = (List<RequestOperateModifyDataEntity>) params.get("mailAndSmsReceiverModifyData");

            for (RequestOperateModifyDataEntity mailAndSmsReceiverModifyDatum : mailAndSmsReceiverModifyData) {
                mailAndSmsReceiverModifyDatum.setOperateLogId(flowTransAfterCmd.getOperateLogId());
            }

            //抛出退回申请操作完成事件
            flowExeEventDispatch.dispatch(WorkflowOperateEventType.REJECTAPPLY_END, operateEventData, params);
        } catch (Exception e) {
            // Exceptions are only logged. The method then returns whatever applyResult last held:
            // null if verification threw, or a successful reject-apply result if a later step
            // failed.
            logger.error("err", e);
        } finally {
            //删除操作数据缓存
            OperateDataCacheUtil.removeOperateModifyData(requestId);
        }

        return applyResult;
    }

    /**
     * 拒绝被退回后申请
     *
     * @param params 附加参数
     * @return
     */
    @Override
    public RequestOperationResultEntity refuseRejectApply(Map<String, Object> params) {
        RequestOperationResultEntity refuseApplyResult = null;

        //当前日期时间
        LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();
        DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")));
        DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
        DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userCurrentNodeId")));

        //保存请求
        RequestParamDataEntity requestParamData = new RequestParamDataEntity();
        // The request is saved before the refusal. If the save fails, its result is returned and
        // RefuseRejectApplyCmd never runs.
        RequestParamUtil.setRequestParamData(requestParamData, params);
        // The source marks this save as part of a refused reject-apply.
        requestParamData.setSrc(RequestOperateTypeEnum.REJECT_APPLY_REFUSE.getSrc());
        refuseApplyResult = this.saveRequest(requestParamData);
        if (!refuseApplyResult.isStatus()) {
            return refuseApplyResult;
        }

        //拒绝退回申请操作
        refuseApplyResult = commandExecutor.execute(new RefuseRejectApplyCmd(params, this.user, currentDateTime));

        return refuseApplyResult;
    }

    /**
     * 同意被退回后申请
     *
     * @param requestParamData 请求-附加参数
     * @return
     */
    @Override
    public RequestOperationResultEntity agreeRejectApply(RequestParamDataEntity requestParamData) {
        // The source marks the flow as an agreed reject-apply before flowCore runs.
        requestParamData.setSrc(RequestOperateTypeEnum.REJECT_APPLY_AGREE.getSrc());

        //构建退回理由
        RejectReasonParamEntity rejectReason = new RejectReasonParamEntity();
        // The system reason for "rejected by apply" is attached so the rejection carries that
        // reason instead of one chosen by the user.
        rejectReason.setRejectReasonId(WfpSystemRejectReasonOptionEnum.REJECTEDBYAPPLY.getId());
        rejectReason.setRejectReasonName(WfpSystemRejectReasonOptionEnum.REJECTEDBYAPPLY.getReasonText());
        requestParamData.setRejectReason(rejectReason);

        return this.flowCore(requestParamData);
    }

}
