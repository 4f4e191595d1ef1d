package com.zalmevel.workflow.core.services.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.workflow.common.constant.core.flow.CalFlowInfoTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.AutoApproveTempDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.cmd.common.AddContextVariableCmd;
import com.zalmevel.workflow.core.cmd.common.RemoveContextVariableCmd;
import com.zalmevel.workflow.core.cmd.flow.AddFlowTaskToQueueCmd;
import com.zalmevel.workflow.core.cmd.flow.AddQueueSubmitTaskCmd;
import com.zalmevel.workflow.core.cmd.flow.CalcCompleteCurrentNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.CalcCurrentNode4InterventionCmd;
import com.zalmevel.workflow.core.cmd.flow.CheckQueueSubmitTaskCmd;
import com.zalmevel.workflow.core.cmd.flow.ExeRobotTaskCmd;
import com.zalmevel.workflow.core.cmd.flow.GetEndNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.GetFlowResultCmd;
import com.zalmevel.workflow.core.cmd.flow.GetInterventionNodeInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.GetOneByOneNextOperateCmd;
import com.zalmevel.workflow.core.cmd.flow.GetRejectNodeByStepCmd;
import com.zalmevel.workflow.core.cmd.flow.GetSuperCircularApprovalOperatorCmd;
import com.zalmevel.workflow.core.cmd.flow.InitFlowContextCmd;
import com.zalmevel.workflow.core.cmd.flow.InitFlowInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.InitForkInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.InsertOperateCmd;
import com.zalmevel.workflow.core.cmd.flow.JudgeLinkTipAndRemindCmd;
import com.zalmevel.workflow.core.cmd.flow.JudgeRequestFlowTypeCmd;
import com.zalmevel.workflow.core.cmd.flow.LoadRequestCommonDataCmd;
import com.zalmevel.workflow.core.cmd.flow.MarkDoingOperateInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.RequestFlowEndExecuteTaskCmd;
import com.zalmevel.workflow.core.cmd.flow.RetryAddQueueSubmitTaskCmd;
import com.zalmevel.workflow.core.cmd.flow.SaveFlowInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.SaveFreeNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.SaveRequestCmd;
import com.zalmevel.workflow.core.cmd.flow.SaveRequestLogCmd;
import com.zalmevel.workflow.core.cmd.flow.SetNextNodeInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.SubmitToNodeNeedMarkOtherNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.UpdateCurrentNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.UpdateOperateCmd;
import com.zalmevel.workflow.core.cmd.flow.UpdateRequestInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.UpdateSpecialDataCmd;
import com.zalmevel.workflow.core.cmd.flow.VerificationNodeFieldCmd;
import com.zalmevel.workflow.core.cmd.flow.async.JudgeDailogInterceptCmd;
import com.zalmevel.workflow.core.cmd.flow.asyncoperate.JudgeAsyncOperateCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyRejectAuthorityCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyRequestCanFlowToNextNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyRequestOperateAuthorityCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyRequestSubmitToNodeAuthorityCmd;
import com.zalmevel.workflow.core.cmd.flow.autoapprove.ExeAutoApproveCmd;
import com.zalmevel.workflow.core.cmd.flow.base.FlowFailRollbackCmd;
import com.zalmevel.workflow.core.cmd.flow.base.InitRuntimeDataPropCmd;
import com.zalmevel.workflow.core.cmd.flow.batchoperate.VerifyBatchInterventionRemarkCmd;
import com.zalmevel.workflow.core.cmd.flow.consul.HandleConsulReplyOperatorCmd;
import com.zalmevel.workflow.core.cmd.flow.feedback.GetFeedBackConfigCmd;
import com.zalmevel.workflow.core.cmd.flow.intervention.HandleRejectApplyDataCmd;
import com.zalmevel.workflow.core.cmd.flow.intervention.SaveInterventionLogCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.FlowTransAfterCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.FlowTransBeforeCmd;
import com.zalmevel.workflow.core.cmd.flow.rear.CalculateRearApproveLogCmd;
import com.zalmevel.workflow.core.cmd.flow.rear.CompensateRearFlowNodesCmd;
import com.zalmevel.workflow.core.cmd.flow.rear.RollBackRaerCompensateNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.rear.SaveRearApproveLogCmd;
import com.zalmevel.workflow.core.cmd.flow.reject.CalculateExcludeApprovedPersonCmd;
import com.zalmevel.workflow.core.cmd.flow.reject.CalculateRejectRemindReceiverCmd;
import com.zalmevel.workflow.core.cmd.flow.reject.RequestRejectRemindCmd;
import com.zalmevel.workflow.core.cmd.flow.rejectapply.AgreeRejectApplyCmd;
import com.zalmevel.workflow.core.cmd.flow.requestlog.HandleAutoApproveReqeustLogCmd;
import com.zalmevel.workflow.core.cmd.flow.requestlog.LoadFlowDefaultRequestLogCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.CalSubmitToSrcNodeInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.FinishTodoGetForkEndCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.HandleFreeFlowParallelInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.HandleNodeStartInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.VerifySelectNextFlowAuthorityCmd;
import com.zalmevel.workflow.core.cmd.flow.submitshownodes.SaveNodeAddOperatorCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GetSubmitTitleCmd;
import com.zalmevel.workflow.core.cmd.flow.vote.JudgeVoteSubmitCmd;
import com.zalmevel.workflow.core.cmd.flow.vote.RequestVoteResultRemindCmd;
import com.zalmevel.workflow.core.cmd.limittime.flow.CalRequestLimitTimeCmd;
import com.zalmevel.workflow.core.cmd.submitconfirm.JudgeSubmitConfirmCmd;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogEntity;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.services.AgentService;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;
import com.zalmevel.workflow.core.util.flow.RequestFlowLogUtil;
import com.zalmevel.workflow.core.util.flow.log.RequestWriteLogUtil;
import com.zalmevel.workflow.core.util.flow.operate.OperateDataCacheUtil;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.dubbo.rpc.RpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * Runs the synchronous flow operation under a distributed lock per lock key and a manually managed
 * transaction. Busy or pending requests are redirected to queues or async submission.
 */
public class RequestRuntimeServiceImpl extends WeaService implements RequestRuntimeService {

    private static Logger logger = LoggerFactory.getLogger(RequestRuntimeServiceImpl.class);
    @Autowired
    private DistributionLockInterface distributionLockInterface;
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
    @Autowired
    private TransactionDefinition transactionDefinition;

    @Autowired
    private WorkflowExeEventDispatch flowExeEventDispatch;

    @Autowired
    private RequestFlowLogUtil flowLogUtil;
    /**
     * Shared across all instances. Holds the flow transaction only while flowCore is inside its
     * try block on this thread.
     */
    public static ThreadLocal<TransactionStatus> transactionStatusThreadLocal = new ThreadLocal<TransactionStatus>();

    @Autowired
    private RequestWriteLogUtil requestWriteLogUtil;

    /**
     * 流程操作的核心方法（提交、提交到下一节点、提交到指定节点、驳回等）
     */
    @Override
    public RequestOperationResultEntity flowCore(RequestParamDataEntity requestParamData) {
        // 结果集初始化
        RequestRuntimeDataEntity runtimeData = null;
        RequestOperationResultEntity operationResult = null;
        // isReleaseLock is set after the manual early release, and lockFlag only once the lock is
        // held. Together they decide whether the finally block must unlock.
        boolean isReleaseLock = false;
        boolean lockFlag = false;
        String lockKey = null;
        TransactionStatus transactionStatus = null;
        WfcStopWatch wfcStopWatch = WfcStopWatch.initAndStart("startFlow");
        logger.info("~~~~start~~flow~~~requestId:{},user:{},tenantKey:{},isallowaotoprove:{},apitrifsource:{}", requestParamData.getRequestId(), user.getUserName(), user.getTenantKey(), requestParamData.isAllowAutoApprove(), requestParamData.getApiTriggerSource());
        try {

            // 放入当前流程运行的上下文信息
            commandExecutor.execute(new AddContextVariableCmd(requestParamData.getRequestId(), user));

            /**
             * 如果当前提交的节点是竞争签字节点，需要进行竞争签字操作
             */
            RequestFlowLogEntity csFlowLog = new RequestFlowLogEntity();
            // A non-null result means compete-sign handled the request, and it returns before the
            // lock and runtime data exist. csFlowLog is filled here and appended to the flow logs
            // at 186.
            RequestOperationResultEntity csResult = ServiceUtil.getService(RequestCompeteSignServiceImpl.class, user).competeSign(requestParamData, null, null, csFlowLog);
            if (csResult != null) {
                return csResult;
            }

            // 判断是否异步提交
            boolean isAsync = commandExecutor.execute(new JudgeAsyncOperateCmd(requestParamData, user));
            // 是否有提交确认弹窗信息
            boolean isSubmitConfirm = commandExecutor.execute(new JudgeSubmitConfirmCmd(requestParamData, user));
            // 是否有投票确认弹窗
            boolean isVoteSubmit = isAsync &&  commandExecutor.execute(new JudgeVoteSubmitCmd(requestParamData, user));

            // 是否有拦截弹窗
            boolean dailogIntercept = isAsync && commandExecutor.execute(new JudgeDailogInterceptCmd(requestParamData, user));

            // 如果是异步提交，直接走异步流程
            if (isAsync && !isSubmitConfirm && !isVoteSubmit && !dailogIntercept) {
                logger.info("走异步提交requestId:{},user:{},tenantKey:{},isallowaotoprove:{},apitrifsource:{}", requestParamData.getRequestId(), user.getUserName(), user.getTenantKey(), requestParamData.isAllowAutoApprove(), requestParamData.getApiTriggerSource());
                return doAsyncSubmit(requestParamData);
            }

            // 加载流程所需的数据
            RequestCommonEntity requestCommonEntity = commandExecutor.execute(new LoadRequestCommonDataCmd(requestParamData.getRequestId(), requestParamData.getUserCurrentNodeId(), user));

            // 加载流程的运行时数据
            runtimeData = RequestRuntimeDataEntity.init(requestCommonEntity, requestParamData);
            // Keeps the compete-sign log entry alongside the flow logs written later.
            runtimeData.getRequestFlowLogs().add(csFlowLog);

            // 初始化流程运行时的数据结构
            runtimeData = commandExecutor.execute(new InitRuntimeDataPropCmd(runtimeData, isSubmitConfirm));

            // 初始化当前节点，获取流程的实际当前节点，有可能是被拦截的节点
            runtimeData = commandExecutor.execute(new CalcCurrentNode4InterventionCmd(runtimeData));

            // 验证拦截标注中的签字意见
            commandExecutor.execute(new VerifyBatchInterventionRemarkCmd(runtimeData));

            // 判断是否有待处理的请求，有的话直接加入队列，稍后处理
            if (commandExecutor.execute(new CheckQueueSubmitTaskCmd(runtimeData, user))){
                requestWriteLogUtil.writeLogByCongfigLevel(logger, "-----> flowCore flowQueue有数据存在 requestId:{},user:{},tenantKey:{}", requestParamData.getRequestId(), user.getUserName(), user.getTenantKey());
                return commandExecutor.execute(new AddQueueSubmitTaskCmd(runtimeData, user));
            }

            // 加锁
            wfcStopWatch.startWatch("tryLock" + System.currentTimeMillis());
            lockKey = runtimeData.getLockKey();
            // 尝试加锁
            lockFlag = distributionLockInterface.isSuccessTryLock(lockKey, 600);
            if (lockFlag == false) {
                // 再次尝试获取锁
                lockFlag = distributionLockInterface.isSuccessTryLock(lockKey, 600);
                if (lockFlag == false) {
                    requestWriteLogUtil.writeLogByCongfigLevel(logger, "-----> flowCore 获取锁超时requestId:{},lockKey:{},user:{},tenantKey:{},isallowaotoprove:{},apitrifsource:{}", requestParamData.getRequestId(), lockKey, user.getUserName(), user.getTenantKey(), requestParamData.isAllowAutoApprove(), requestParamData.getApiTriggerSource());
                    logger.info("获取锁超时加入队列requestId:{},lockKey:{},user:{},tenantKey:{},isallowaotoprove:{},apitrifsource:{}", requestParamData.getRequestId(), lockKey, user.getUserName(), user.getTenantKey(), requestParamData.isAllowAutoApprove(), requestParamData.getApiTriggerSource());

                    // 提交操作加入提交队列，其他操作加入流程任务队列
                    if (RequestOperateTypeEnum.SUBMIT.getSrc().equals(requestParamData.getSrc()))
                        return commandExecutor.execute(new AddQueueSubmitTaskCmd(runtimeData, user));
                    else
                        return commandExecutor.execute(new AddFlowTaskToQueueCmd(requestParamData, user));
                }
            }
            logger.info("{}流程提交获得锁:{}", runtimeData.getRequestId(), lockKey);

            // 代理回收
            wfcStopWatch.startWatch("agentBack");
            AgentService agentService = ServiceUtil.getService(AgentServiceImpl.class, user);
            // Agent reclaim runs under the request lock and before the authority check at 230.
            agentService.agentBackUserRequestAgent(requestParamData.getRequestId(), requestParamData.getUserCurrentNodeId(), user.getUserId(), 0L);

            // 判断运行时数据中用户是否有操作权限
            commandExecutor.execute(new VerifyRequestOperateAuthorityCmd(runtimeData));

            // 初始化流程上下文信息
            commandExecutor.execute(new InitFlowContextCmd(runtimeData));

            // The operate and execution SAVE_START events share one dispatch, paired with SAVE_END
            // after the save.
            flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.SAVE_START, WorkflowExeEventType.SAVE_START}, runtimeData, requestParamData.getAllRequestParams());
            // 获取requestName
            commandExecutor.execute(new GetSubmitTitleCmd(runtimeData.getRequestId(),runtimeData.getWorkflowId(),runtimeData,user));
            // 保存数据
            commandExecutor.execute(new SaveRequestCmd(runtimeData));
            flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.SAVE_END, WorkflowExeEventType.SAVE_END}, runtimeData, requestParamData.getAllRequestParams());

            // 校验节点字段
            commandExecutor.execute(new VerificationNodeFieldCmd(runtimeData));

            // 初始化流程日志对象
            wfcStopWatch.startWatch("initFlowlog");
            // Captured before the transition so FlowTransAfterCmd and the operate-end event can
            // compare the state before and after the commit.
            RequestOperationLogEntity operationLogEntity = commandExecutor.execute(FlowTransBeforeCmd.init(runtimeData));

            flowExeEventDispatch.dispatch(WorkflowExeEventType.FLOW_START, runtimeData, requestParamData.getAllRequestParams());

            // 保存自由节点及节点添加的操作者
            wfcStopWatch.startWatch("saveFreeNode");
            commandExecutor.execute(new SaveFreeNodeCmd(runtimeData));
            commandExecutor.execute(new SaveNodeAddOperatorCmd(runtimeData));

            // 验证投票节点的结果
            verifyVoteResult(runtimeData);

            List<RequestNextNodeInfoEntity> nextNodeInfoList = null;

            // 判断当前流程操作的流程类型(提交到下一节点、提交到指定节点、驳回等)
            RequestFlowTypeEnum flowType = commandExecutor.execute(new JudgeRequestFlowTypeCmd(runtimeData));
            wfcStopWatch.startWatch("loadSubmitConfim");
            // 如果当前提交需要提交确认，走流程的弹窗确认逻辑
            if (runtimeData.isSubmitConfirm() && requestParamData.isConfirmSecondSubmit() == false) {
                return loadSubmitConfirmInfo(runtimeData, flowType);
            }
            // 如果当前提交是投票节点，需要处理投票结果的确认弹窗
            if (requestParamData.isVoteSubmit() && requestParamData.isVoteSecondSubmit() == false) {
                // 有投票提示信息时直接返回
                RequestOperationResultEntity requestOperationResultEntity = loadVoteTipInfo(runtimeData, flowType);
                if (requestOperationResultEntity != null) {
                    return requestOperationResultEntity;
                }
            }
            //如果前面走了投票中断逻辑此处需要异步
            if (isAsync && requestParamData.isVoteSubmit()) {
                logger.info("投票结果计算完，需要走异步requestId:{},user:{},tenantKey:{},isallowaotoprove:{},apitrifsource:{}", requestParamData.getRequestId(), user.getUserName(), user.getTenantKey(), requestParamData.isAllowAutoApprove(), requestParamData.getApiTriggerSource());
                return doAsyncSubmit(requestParamData);
            }

            wfcStopWatch.startWatch("loadNextNodeInfo");
            // 标记需要合并锁
            runtimeData.setNeedMergeLock(true);
            // 流程的核心计算模块，主要是计算流程的下一节点数据、以及流转过程中的一些节点流转信息
            switch (flowType) {
                // 提交到下一节点
                case SUBMIT_TO_NEXT:
                    runtimeData = commandExecutor.execute(new GetOneByOneNextOperateCmd(runtimeData));
                    runtimeData = commandExecutor.execute(new GetSuperCircularApprovalOperatorCmd(runtimeData));
                    // 判断当前流程是否满足流转条件
                    if (commandExecutor.execute(new VerifyRequestCanFlowToNextNodeCmd(runtimeData))) {
                        // 保存简易自由节点
                        saveSimpleFreeNode(runtimeData);
                        // 计算提交到源节点的数据
                        nextNodeInfoList = commandExecutor.execute(new CalSubmitToSrcNodeInfoCmd(runtimeData, runtimeData.getSubmitToSrcFlowInfos()));
                        // Submit-to-source targets take priority. When any exist, the selected
                        // path and the normal next node are not computed.
                        if (nextNodeInfoList != null && nextNodeInfoList.size() > 0) {
                            commandExecutor.execute(new InitFlowInfoCmd(runtimeData, nextNodeInfoList, runtimeData.getUserCurrentNode().getId()));
                            flowExeEventDispatch.dispatch(WorkflowExeEventType.CAN_FLOW_TO_NEXT_NODE, runtimeData, requestParamData.getAllRequestParams());
                            break;
                        }

                        // 校验选择的流转路径
                        nextNodeInfoList = verifySelectFlow(runtimeData, flowType);
                        if (nextNodeInfoList != null && nextNodeInfoList.size() > 0) {
                            flowExeEventDispatch.dispatch(WorkflowExeEventType.CAN_FLOW_TO_NEXT_NODE, runtimeData, requestParamData.getAllRequestParams());
                            break;
                        }
                        /**
                         * 没有选择流转路径时，当前流程流向下一节点
                         */
                        flowExeEventDispatch.dispatch(WorkflowExeEventType.CAN_FLOW_TO_NEXT_NODE, runtimeData, requestParamData.getAllRequestParams());
                        // The normal next node is computed first, then merged with any
                        // submit-to-source flow infos by the three-argument
                        // CalSubmitToSrcNodeInfoCmd.
                        nextNodeInfoList = calFlowInfo4TargetNode(runtimeData, runtimeData.getUserCurrentNode().getId(), CalFlowInfoTypeEnum.NORMAL_SUBMIT);
                        nextNodeInfoList = commandExecutor.execute(new CalSubmitToSrcNodeInfoCmd(runtimeData, runtimeData.getSubmitToSrcFlowInfos(), nextNodeInfoList));
                    } else {
                        // 如果存在提交到源节点，那么计算源节点流程
                        if (runtimeData.isExitsSubmitToSrcNode()) {
                            nextNodeInfoList = commandExecutor.execute(new CalSubmitToSrcNodeInfoCmd(runtimeData, runtimeData.getSubmitToSrcFlowInfos()));
                        } else {
                            nextNodeInfoList = verifySelectFlow(runtimeData, flowType);
                        }
                    }
                    break;
                /**
                 * 按连线驳回
                 */
                case REJECT_BY_LINK:
                    // 验证驳回权限
                    commandExecutor.execute(new VerifyRejectAuthorityCmd(runtimeData, flowType));
                    flowExeEventDispatch.dispatch(WorkflowExeEventType.CAN_FLOW_TO_NEXT_NODE, runtimeData, requestParamData.getAllRequestParams());
                    nextNodeInfoList = calFlowInfo4TargetNode(runtimeData, runtimeData.getUserCurrentNode().getId(), CalFlowInfoTypeEnum.REJECT_BY_LINK);
                    // 标注当前节点正在处理中
                    runtimeData = commandExecutor.execute(new MarkDoingOperateInfoCmd(runtimeData, nextNodeInfoList));
                    break;
                /**
                 * 预留意见 投票不通过回退 完成待办
                 */
                case RESERVED_OPINIONS:
                case VOTE_REJECT:
                case FINISH_TODO:
                    // These three types share one path: the target is the fork end returned by
                    // FinishTodoGetForkEndCmd. If the request cannot move on, nextNodeInfoList
                    // stays null.
                    runtimeData = commandExecutor.execute(new GetOneByOneNextOperateCmd(runtimeData));
                    runtimeData = commandExecutor.execute(new GetSuperCircularApprovalOperatorCmd(runtimeData));
                    if (commandExecutor.execute(new VerifyRequestCanFlowToNextNodeCmd(runtimeData))) {
                        WfpNodeBaseEntity wfpNodeBaseEntity = commandExecutor.execute(new FinishTodoGetForkEndCmd(runtimeData, flowType));
                        nextNodeInfoList = calTargetNodeInfo(runtimeData, wfpNodeBaseEntity.getId(), flowType);
                    }
                    break;

                /**
                 * 按步数驳回
                 */
                case REJECT_BY_STEP:
                    // 验证驳回权限
                    commandExecutor.execute(new VerifyRejectAuthorityCmd(runtimeData, flowType));
                    // 计算驳回步骤数对应的节点 id
                    long rejectToNodeId = commandExecutor.execute(new GetRejectNodeByStepCmd(runtimeData));
                    flowExeEventDispatch.dispatch(WorkflowExeEventType.CAN_FLOW_TO_NEXT_NODE, runtimeData, requestParamData.getAllRequestParams());
                    nextNodeInfoList = calTargetNodeInfo(runtimeData, rejectToNodeId, flowType);
                    // 标注当前处理中的待办信息
                    runtimeData = commandExecutor.execute(new MarkDoingOperateInfoCmd(runtimeData, nextNodeInfoList));
                    break;
                /**
                 * 提交到指定节点
                 */
                case SUBMIT_TO_REJECT_MIDDLE_NODE:
                case SUBMIT_TO_REJECTNODE:
                case SUBMIT_TO_NODE:
                    // Unlike SUBMIT_TO_NEXT, this path does not run
                    // GetSuperCircularApprovalOperatorCmd, and it checks target-node authority
                    // before the flow condition.
                    runtimeData = commandExecutor.execute(new GetOneByOneNextOperateCmd(runtimeData));
                    // 验证提交到目标节点的权限
                    commandExecutor.execute(new VerifyRequestSubmitToNodeAuthorityCmd(runtimeData));
                    if (commandExecutor.execute(new VerifyRequestCanFlowToNextNodeCmd(runtimeData))) {
                        flowExeEventDispatch.dispatch(WorkflowExeEventType.CAN_FLOW_TO_NEXT_NODE, runtimeData, requestParamData.getAllRequestParams());
                        // 计算目标节点的流转数据
                        nextNodeInfoList = calTargetNodeInfo(runtimeData, requestParamData.getSubmitToNodeId(), flowType);
                        // 需要标记其他节点时，计算、标记当前节点的完成状态
                        if (commandExecutor.execute(new SubmitToNodeNeedMarkOtherNodeCmd(runtimeData, nextNodeInfoList))) {
                            // 计算、标记当前节点的完成状态
                            runtimeData = commandExecutor.execute(new CalcCompleteCurrentNodeCmd(runtimeData, nextNodeInfoList));
                            // 标注当前节点正在处理中
                            runtimeData = commandExecutor.execute(new MarkDoingOperateInfoCmd(runtimeData, nextNodeInfoList));

                            commandExecutor.execute(new InitForkInfoCmd(runtimeData, nextNodeInfoList));
                        }
                    }
                    break;
                /**
                 * 驳回到指定节点（可多个）
                 */
                case REJECT_TO_NODE:
                    // 验证驳回权限
                    commandExecutor.execute(new VerifyRejectAuthorityCmd(runtimeData, flowType));
                    flowExeEventDispatch.dispatch(WorkflowExeEventType.CAN_FLOW_TO_NEXT_NODE, runtimeData, requestParamData.getAllRequestParams());
                    // 计算驳回的下一节点信息
                    if (!CollectionUtils.isEmpty(runtimeData.getRequestParamData().getRejectNodeIds())) {
                        nextNodeInfoList = new ArrayList<>();

                        for (Long rejectNodeId : runtimeData.getRequestParamData().getRejectNodeIds()) {
                            nextNodeInfoList.addAll(calTargetNodeInfo(runtimeData, rejectNodeId, flowType));
                        }
                    } else {
                        nextNodeInfoList = calTargetNodeInfo(runtimeData, requestParamData.getRejectToNodeId(), flowType);
                    }
                    // 计算、标记当前节点的完成状态
                    runtimeData = commandExecutor.execute(new CalcCompleteCurrentNodeCmd(runtimeData, nextNodeInfoList));
                    // 标注当前节点正在处理中
                    runtimeData = commandExecutor.execute(new MarkDoingOperateInfoCmd(runtimeData, nextNodeInfoList));

                    commandExecutor.execute(new InitForkInfoCmd(runtimeData, nextNodeInfoList));
                    break;
                // 流程干预
                case INTERVENTION:
                    // 获取干预的节点信息
                    nextNodeInfoList = commandExecutor.execute(new GetInterventionNodeInfoCmd(runtimeData));
                    runtimeData = commandExecutor.execute(new MarkDoingOperateInfoCmd(runtimeData, nextNodeInfoList));
                    //初始化流转信息
                    commandExecutor.execute(new InitFlowInfoCmd(runtimeData, runtimeData.getUserCurrentNode().getId(), null));
                    commandExecutor.execute(new SaveInterventionLogCmd(runtimeData, user, nextNodeInfoList));
                    break;
                case SELECT_NEXT_FLOW:
                    commandExecutor.execute(new VerifySelectNextFlowAuthorityCmd(runtimeData, flowType));
                    // 验证是否可以转到下一节点
                    if (runtimeData.getRequestParamData().getSelectFlowParam().isSubmitToDone())
                        commandExecutor.execute(new VerifyRequestCanFlowToNextNodeCmd(runtimeData));
                    flowExeEventDispatch.dispatch(WorkflowExeEventType.CAN_FLOW_TO_NEXT_NODE, runtimeData, requestParamData.getAllRequestParams());
                    nextNodeInfoList = calSelectNextFlowTargetNodeInfo(runtimeData, flowType);
                    break;
                case SUBMIT_TO_END:
                    //验证归档权限
                    verifyMandatoryArchivingRight(runtimeData, requestCommonEntity);
                    WfpNodeEntity endNode = commandExecutor.execute(new GetEndNodeCmd(runtimeData.getWorkflowId(), user));
                    flowExeEventDispatch.dispatch(WorkflowExeEventType.CAN_FLOW_TO_NEXT_NODE, runtimeData, requestParamData.getAllRequestParams());
                    // 计算归档节点信息
                    nextNodeInfoList = calTargetNodeInfo(runtimeData, endNode.getId(), flowType);
                    runtimeData = commandExecutor.execute(new MarkDoingOperateInfoCmd(runtimeData, nextNodeInfoList));
                    // Archiving is always treated as able to move on, whatever the earlier checks
                    // set.
                    runtimeData.setCanFlowToNextNode(true);
                    break;
                // Unhandled flow types leave nextNodeInfoList null for the rear compensation step.
                default:
                    break;
            }

            //逆向流
            commandExecutor.execute(new CalculateRearApproveLogCmd(runtimeData));
            // Rear compensation can replace the next-node list. Every later step uses the returned
            // list, not the one from the switch.
            nextNodeInfoList = commandExecutor.execute(new CompensateRearFlowNodesCmd(runtimeData, nextNodeInfoList));

            // 设置运行时数据中的下一节点信息
            runtimeData = commandExecutor.execute(new SetNextNodeInfoCmd(runtimeData, nextNodeInfoList));
            // 计算节点开始条件
            calculateNodeStartCondition(runtimeData, flowType);
            // 计算排除已审批人
            commandExecutor.execute(new CalculateExcludeApprovedPersonCmd(runtimeData));
            // 判断连线提示和提醒
            commandExecutor.execute(new JudgeLinkTipAndRemindCmd(runtimeData));
            // 计算驳回提醒对象
            commandExecutor.execute(new CalculateRejectRemindReceiverCmd(runtimeData, nextNodeInfoList));

            // 流程流转自定义事件
            flowExeEventDispatch.dispatch(WorkflowExeEventType.CAL_FLOW_INFO_END, runtimeData, requestParamData.getAllRequestParams());

            wfcStopWatch.startWatch("codeBuild");
            // 生成编号
            runtimeData = ServiceUtil.getService(MarkServiceImpl.class, user).codeBuild(runtimeData);
            wfcStopWatch.startWatch("calAutoApprove");
            // Computed before the transaction opens. The same data is written by InsertOperateCmd
            // inside the transaction, logged by FlowTransAfterCmd, and executed by
            // ExeAutoApproveCmd only after commit.
            AutoApproveTempDataEntity autoApproveData = calAutoApprove(runtimeData, flowType);
            wfcStopWatch.startWatch("calOtherInfo");
            // 加载默认签字意见和反馈配置
            commandExecutor.execute(new LoadFlowDefaultRequestLogCmd(runtimeData));
            commandExecutor.execute(new GetFeedBackConfigCmd(runtimeData));
            wfcStopWatch.startWatch("startUpdate");
            // 更新流程信息
            commandExecutor.execute(new UpdateRequestInfoCmd(runtimeData));
            // 更新当前节点
            commandExecutor.execute(new UpdateCurrentNodeCmd(runtimeData));
            /**
             * 开启流程事务，如果流程流转过程中出现问题，则在catch中手动回滚
             */
            flowExeEventDispatch.dispatch(WorkflowExeEventType.FLOW_TRANSACTION_BEFORE_OPEN, runtimeData, requestParamData.getAllRequestParams());
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            // Publishes the open transaction to code running on this thread. The finally block
            // removes it on every exit, so a pooled thread never carries a stale status into the
            // next request.
            transactionStatusThreadLocal.set(transactionStatus);

            // 处理征询回复的操作者
            commandExecutor.execute(new HandleConsulReplyOperatorCmd(runtimeData, requestCommonEntity));
            // 更新待办
            commandExecutor.execute(new UpdateOperateCmd(runtimeData, flowType));
            // 插入流转后的待办
            commandExecutor.execute(new InsertOperateCmd(runtimeData, autoApproveData));
            // 保存流转信息
            commandExecutor.execute(new SaveFlowInfoCmd(runtimeData));
            // 逆向流
            commandExecutor.execute(new SaveRearApproveLogCmd(runtimeData));

            // 处理节点开始信息
            commandExecutor.execute(new HandleNodeStartInfoCmd(runtimeData));

            // 同意退回申请
            commandExecutor.execute(new AgreeRejectApplyCmd(runtimeData));
            // 处理退回申请数据
            commandExecutor.execute(new HandleRejectApplyDataCmd(runtimeData, nextNodeInfoList, flowType));

            /**
             * 更新特殊数据
             */
            commandExecutor.execute(new UpdateSpecialDataCmd(runtimeData));
            // 处理自由流程并行分支
            commandExecutor.execute(new HandleFreeFlowParallelInfoCmd(runtimeData));

            flowExeEventDispatch.dispatch(WorkflowExeEventType.FLOW_TRANSACTION_BEFORE_COMMIT, runtimeData, requestParamData.getAllRequestParams());
            // Logs the transaction state just before the final writes and the commit.
            logger.info("~~~~~transactionStatus565~~requestId:{},isRollbackOnly:{},isCompleted:{}", requestParamData.getRequestId(), transactionStatus.isRollbackOnly(), transactionStatus.isCompleted());
            // 保存流程日志
            wfcStopWatch.startWatch("saveRequestLog");
            commandExecutor.execute(new SaveRequestLogCmd(runtimeData));
            // handle autoApprove requestLog
            commandExecutor.execute(new HandleAutoApproveReqeustLogCmd(runtimeData));

            wfcStopWatch.startWatch("commit");
            // Once this commit succeeds, transactionStatus is completed. A later failure therefore
            // skips the rollback in the catch block, leaves transactionRollback false, and does
            // not run FlowFailRollbackCmd or save the failed log. It only records the exception
            // type and returns a failed result over data that is already committed.
            dataSourceTransactionManager.commit(transactionStatus);

            wfcStopWatch.startWatch("releaseLock" + System.currentTimeMillis());
            // 手动提前释放锁
            isReleaseLock = manualReleaseLock(runtimeData, lockKey);

            // 记录事务提交之后的数据
            commandExecutor.execute(new FlowTransAfterCmd(operationLogEntity, autoApproveData, user, runtimeData));

            flowExeEventDispatch.dispatch(WorkflowExeEventType.FLOW_TRANSACTION_COMMITTED, runtimeData, requestParamData.getAllRequestParams());
            wfcStopWatch.startWatch("afterCommit");
            flowExeEventDispatch.dispatch(WorkflowExeEventType.FLOW_END, runtimeData, requestParamData.getAllRequestParams());
            // 处理驳回提醒
            commandExecutor.execute(new RequestRejectRemindCmd(runtimeData, nextNodeInfoList));
            // 处理投票提醒
            commandExecutor.execute(new RequestVoteResultRemindCmd(runtimeData, nextNodeInfoList));
            // 自动审批
            commandExecutor.execute(new ExeAutoApproveCmd(autoApproveData));
            // 执行机器人任务
            commandExecutor.execute(new ExeRobotTaskCmd(runtimeData));
            // 计算流程限时
            commandExecutor.execute(new CalRequestLimitTimeCmd(runtimeData));
            //逆向流
            wfcStopWatch.startWatch("calcRearFlowData");
            calculateRearFlowData(runtimeData);
            wfcStopWatch.startWatch("fixData");
            // 执行流程结束任务
            commandExecutor.execute(new RequestFlowEndExecuteTaskCmd(runtimeData));
            wfcStopWatch.startWatch("exeFlowEndEvent");
            dispatchFlowOperateEndEvent(runtimeData, operationLogEntity);
            wfcStopWatch.startWatch("upadteViewTime");
            // 更新结束节点的查看时间
            updateEndNodeViewTime(runtimeData);
            wfcStopWatch.startWatch("getResult");
            // 获取返回结果
            operationResult = commandExecutor.execute(new GetFlowResultCmd(runtimeData, true));
        } catch (Throwable e) {
            logger.error("flow~~~error~~requestId：{},user:{}", requestParamData.getRequestId(), user.getUserName());
            boolean transactionRollback = false;
            try {
                // The isCompleted check keeps an already committed transaction from being rolled
                // back when the failure happens after 515. A failing rollback is only logged, and
                // transactionRollback then stays false.
                if (dataSourceTransactionManager != null && transactionStatus != null && !transactionStatus.isCompleted()) {
                    dataSourceTransactionManager.rollback(transactionStatus); // 事务回滚
                    transactionRollback = true;
                }
            } catch (Exception e1) {
                logger.error("rollback error requestId:{}", requestParamData.getRequestId(), e1);
            }
            // runtimeData is still null when the failure happens before 185, for example in
            // competeSign or LoadRequestCommonDataCmd. A default instance lets the failure log and
            // the result be built.
            if (runtimeData == null) runtimeData = RequestRuntimeDataEntity.initDefault(requestParamData, user);

            // 处理当前异常日志数据
            runtimeData.markCurrentFlowLogIndex();

            // 未开启事务或事务已回滚时，回滚流转数据
            if (transactionStatus == null || transactionRollback) {
                commandExecutor.execute(new FlowFailRollbackCmd(runtimeData));
                if (runtimeData!=null && runtimeData.isNeedCompensateRearFlow()){
                    // 删除当前节点的自由流转路径
                    ServiceUtil.getService(RequestFreeFlowServiceImpl.class, user).deleteNodeCurrentFreePath(runtimeData.getRequestId(), runtimeData.getUserCurrentNode().getId());
                    // 回滚补偿节点数据
                    commandExecutor.execute(new RollBackRaerCompensateNodeCmd(runtimeData));
                }
                wfcStopWatch.startWatch("saveFailedLog");
                commandExecutor.execute(new SaveRequestLogCmd(runtimeData, true));
            }
            // 反馈处理异常类型: 其他异常
            RequestFlowExceptionTypeEnum exceptionType = RequestFlowExceptionTypeEnum.OTHER_EXCEPTION;
            String msg = e.getMessage();
            // 判断异常的类型:流程异常
            if (e instanceof RequestFlowException) {
                RequestFlowException flowException = (RequestFlowException) e;
                // 流程的异常类型: 流程异常
                exceptionType = flowException.getExceptionType();
                // 设置实际的异常原因
                msg = flowException.getMessage();
                logger.error("flow-exception-requestId:{},exceptionType:{}", requestParamData.getRequestId(), exceptionType);
            } else {// 检查异常原因
                // A RequestFlowException wrapped exactly one level deep is unwrapped so its type
                // and message reach the caller. Deeper nesting is not searched.
                Throwable throwable = e.getCause();
                if (throwable != null && throwable instanceof RequestFlowException) {
                    RequestFlowException flowException = (RequestFlowException) throwable;
                    exceptionType = flowException.getExceptionType();
                    msg = flowException.getMessage();
                    logger.error("flow-exception-requestId:{},exceptionType:{}", requestParamData.getRequestId(), exceptionType);
                } else {
                    // RPC_EXCEPTION is chosen only when e itself is an RpcException and also has a
                    // cause. An RpcException without a cause stays OTHER_EXCEPTION.
                    if (throwable != null && e instanceof RpcException)
                        exceptionType = RequestFlowExceptionTypeEnum.RPC_EXCEPTION;
                    logger.error("flow-exception-requestId:{}", requestParamData.getRequestId(), e);
                }
            }
            runtimeData.getCurrentFlowLog().setFlowExceptionType(exceptionType);
            // 事务回滚的监听器
            flowExeEventDispatch.dispatch(WorkflowExeEventType.FLOW_TRANSACTION_ROLLED_BACK, runtimeData, null);
            operationResult = commandExecutor.execute(new GetFlowResultCmd(runtimeData, false, exceptionType, msg));
        } finally {
            // 移除流程的上下文
            commandExecutor.execute(new RemoveContextVariableCmd(requestParamData.getRequestId(), user));
            //移除缓存的操作修改数据
            OperateDataCacheUtil.removeOperateModifyData(requestParamData.getRequestId());

            // 解锁
            try {
                transactionStatusThreadLocal.remove();
                // The lock is released here only if it was actually acquired (lockFlag) and
                // manualReleaseLock has not already freed it. The queue and lock-failure returns
                // leave lockFlag false, so they never unlock a lock they do not hold.
                if (!isReleaseLock && lockKey != null && lockFlag) { // 解锁条件：上面没解锁 并且 锁不为空 并且 获取到锁
                    wfcStopWatch.startWatch("finallyUnlock" + System.currentTimeMillis());
                    releaseLock(runtimeData, lockKey);
                    // runtimeData is never null here: lockFlag can only be true after lockKey was
                    // read from runtimeData at 205.
                    logger.info("{}流程提交释放锁:{}", runtimeData.getRequestId(), lockKey);
                }
            } catch (Exception e) {
                logger.error("释放锁失败:{}", lockKey, e);
            }

            // 重试执行提交队列中的任务
            commandExecutor.execute(new RetryAddQueueSubmitTaskCmd(operationResult, runtimeData, user));
        }

        // Code after the finally block runs only for a completed flow or a caught failure. Every
        // early return skips the stopwatch details, the flow log and the error reminder below.
        if (operationResult == null) operationResult = RequestOperationResultEntity.initOperationResult(false);
        if (runtimeData == null) runtimeData = new RequestRuntimeDataEntity();
        // Stage timings are attached to the result as flowTaskInfo.
        operationResult.getExpandParam().put("flowTaskInfo", wfcStopWatch.getTaskDetailInfo());
        operationResult.setFlowLogDetail(runtimeData.getRequestFlowLogs());
        operationResult.writeLogBefore();

        // Elapsed time in milliseconds since the stopwatch started at 149.
        flowLogUtil.writeLog(user, runtimeData, System.currentTimeMillis() - wfcStopWatch.getStartTime(), operationResult);
        sendFlowErrorRemind(operationResult, runtimeData, requestParamData);
        try {
            // Serialising the result may throw. The failure is only logged and never changes the
            // returned result.
            requestWriteLogUtil.writeLogByCongfigLevel(logger, "flow~~info~result~requestId:{},{}", requestParamData.getRequestId(), JSON.toJSONString(operationResult));
        } catch (Exception e) {
            logger.error("error", e);
        }
        return operationResult;
    }


}
