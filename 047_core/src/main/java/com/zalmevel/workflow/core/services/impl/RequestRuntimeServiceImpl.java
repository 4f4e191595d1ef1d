package com.zalmevel.workflow.core.services.impl;

import cn.hutool.core.convert.Convert;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.intunifytodo.server.config.api.remote.BatchOperateService;
import com.zalmevel.intunifytodo.server.config.api.remote.dto.BatchOperateInDTO;
import com.zalmevel.intunifytodo.server.config.api.remote.dto.BatchOperateOutDTO;
import com.zalmevel.intunifytodo.server.config.api.remote.dto.SubmitResultDTO;
import com.zalmevel.intunifytodo.server.config.api.remote.enums.BatchOperateEnum;
import com.zalmevel.workflow.common.constant.core.flow.ApiTriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.CalFlowInfoTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.FlowExTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.NodeExceptionHandleTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestDeleteTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.vote.VoteResultEnum;
import com.zalmevel.workflow.common.constant.core.global.GlobalConfigEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpSystemRejectReasonOptionEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.OvertimeIsprocessedEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuActionType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOvertimeHandleType;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignParallelRpcDto;
import com.zalmevel.workflow.common.entity.core.batch.BatchSubmitRequestEntity;
import com.zalmevel.workflow.common.entity.core.flow.BatchRequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.ReceivePersonsEntity;
import com.zalmevel.workflow.common.entity.core.flow.RefreshRequestNameParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RejectReasonParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCreateParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestExceptionHandleInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFreeNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestTakeBackParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestTargetFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.AutoApproveTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.ConsulParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.errormsg.FlowExMainPromptEntity;
import com.zalmevel.workflow.common.entity.core.flow.intUnify.IntUnifyRequestParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.mandatoryarchiving.RequestMandatoryArchivingParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.NodeStartInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowParamEntity;
import com.zalmevel.workflow.common.entity.core.global.GlobalConfigEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuActionEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuExtendEntity;
import com.zalmevel.workflow.common.entity.submitConfirm.SubmitConfirmEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.cmd.common.AddContextVariableCmd;
import com.zalmevel.workflow.core.cmd.common.RemoveContextVariableCmd;
import com.zalmevel.workflow.core.cmd.flow.AddCreateTaskToQueueCmd;
import com.zalmevel.workflow.core.cmd.flow.AddFindOperatorLogCmd;
import com.zalmevel.workflow.core.cmd.flow.AddFlowTaskToQueueCmd;
import com.zalmevel.workflow.core.cmd.flow.AddQueueSubmitTaskCmd;
import com.zalmevel.workflow.core.cmd.flow.CalcCompleteCurrentNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.CalcCurrentNode4InterventionCmd;
import com.zalmevel.workflow.core.cmd.flow.CalculateManualCcReceiverCmd;
import com.zalmevel.workflow.core.cmd.flow.CalculateRequestInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.CheckQueueSubmitTaskCmd;
import com.zalmevel.workflow.core.cmd.flow.CreateRequestLoadBaseDataCmd;
import com.zalmevel.workflow.core.cmd.flow.DeleteRequestCmd;
import com.zalmevel.workflow.core.cmd.flow.ExeRobotTaskCmd;
import com.zalmevel.workflow.core.cmd.flow.GetCustomBtnActionCmd;
import com.zalmevel.workflow.core.cmd.flow.GetEndNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.GetFlowReceivedPersonsCmd;
import com.zalmevel.workflow.core.cmd.flow.GetFlowResultCmd;
import com.zalmevel.workflow.core.cmd.flow.GetInterventionNodeInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.GetNewTargetNodeIdCmd;
import com.zalmevel.workflow.core.cmd.flow.GetNodeAllLinkCmd;
import com.zalmevel.workflow.core.cmd.flow.GetNodeLinkCmd;
import com.zalmevel.workflow.core.cmd.flow.GetNodeOperateCmd;
import com.zalmevel.workflow.core.cmd.flow.GetOneByOneNextOperateCmd;
import com.zalmevel.workflow.core.cmd.flow.GetRejectNodeByStepCmd;
import com.zalmevel.workflow.core.cmd.flow.GetSuperCircularApprovalOperatorCmd;
import com.zalmevel.workflow.core.cmd.flow.GetTargetNodeInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.ImportRequestCmd;
import com.zalmevel.workflow.core.cmd.flow.InitFlowContextCmd;
import com.zalmevel.workflow.core.cmd.flow.InitFlowInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.InitForkInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.InitNestedForkInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.InsertOperateCmd;
import com.zalmevel.workflow.core.cmd.flow.InsertRequestInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.JudgeCreateAsyncCmd;
import com.zalmevel.workflow.core.cmd.flow.JudgeLinkTipAndRemindCmd;
import com.zalmevel.workflow.core.cmd.flow.JudgeLinkTipCmd;
import com.zalmevel.workflow.core.cmd.flow.JudgeNeedGetTargetNodeAllLinkCmd;
import com.zalmevel.workflow.core.cmd.flow.JudgeRequestFlowTypeCmd;
import com.zalmevel.workflow.core.cmd.flow.JudgeSmartApprovalCmd;
import com.zalmevel.workflow.core.cmd.flow.LoadRequestCommonDataCmd;
import com.zalmevel.workflow.core.cmd.flow.LoadRequestOperateEventDataCmd;
import com.zalmevel.workflow.core.cmd.flow.ManualCCRequestCmd;
import com.zalmevel.workflow.core.cmd.flow.MarkDoingOperateInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.NodeExceptionHandleCmd;
import com.zalmevel.workflow.core.cmd.flow.OperatorFilterCmd;
import com.zalmevel.workflow.core.cmd.flow.RefreshRequestNameCmd;
import com.zalmevel.workflow.core.cmd.flow.RemarkSubmitCmd;
import com.zalmevel.workflow.core.cmd.flow.RequestFlowEndExecuteTaskCmd;
import com.zalmevel.workflow.core.cmd.flow.RequestRecoverCmd;
import com.zalmevel.workflow.core.cmd.flow.RetryAddQueueSubmitTaskCmd;
import com.zalmevel.workflow.core.cmd.flow.SaveFlowInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.SaveFormDataCmd;
import com.zalmevel.workflow.core.cmd.flow.SaveFormRelateCmd;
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
import com.zalmevel.workflow.core.cmd.flow.agent.ManualAgentRequestCmd;
import com.zalmevel.workflow.core.cmd.flow.agent.ManualBatchAgentRequestCmd;
import com.zalmevel.workflow.core.cmd.flow.async.JudgeDailogInterceptCmd;
import com.zalmevel.workflow.core.cmd.flow.asyncoperate.GetAsyncSubmitResultCmd;
import com.zalmevel.workflow.core.cmd.flow.asyncoperate.JudgeAsyncOperateCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyDeleteRightCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyMiddleRejectSubmitCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyRecoverRightCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyRejectApplyCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyRejectAuthorityCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyRemarkSubmitRightCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyRequestCanFlowToMergeNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyRequestCanFlowToNextNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyRequestOperateAuthorityCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyRequestSubmitToNodeAuthorityCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifySuperviseRightCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyUserCreateAuthorityCmd;
import com.zalmevel.workflow.core.cmd.flow.autoapprove.ExeAutoApproveCmd;
import com.zalmevel.workflow.core.cmd.flow.autoapprove.HandleNextNodeInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.autoapprove.InitAutoApproveDataCmd;
import com.zalmevel.workflow.core.cmd.flow.autoapprove.JudgeAutoSelectFlowCmd;
import com.zalmevel.workflow.core.cmd.flow.autoapprove.JudgeBaseParamCmd;
import com.zalmevel.workflow.core.cmd.flow.autoapprove.JudgeEditFieldCmd;
import com.zalmevel.workflow.core.cmd.flow.autoapprove.JudgeFlowLogCmd;
import com.zalmevel.workflow.core.cmd.flow.autoapprove.JudgeMultiOperatorCmd;
import com.zalmevel.workflow.core.cmd.flow.autoapprove.JudgeWfSetCmd;
import com.zalmevel.workflow.core.cmd.flow.autoapprove.SaveApproveLogCmd;
import com.zalmevel.workflow.core.cmd.flow.base.FlowFailRollbackCmd;
import com.zalmevel.workflow.core.cmd.flow.base.InitRuntimeDataPropCmd;
import com.zalmevel.workflow.core.cmd.flow.batchoperate.VerifyBatchInterventionRemarkCmd;
import com.zalmevel.workflow.core.cmd.flow.consul.HandleConsulReplyOperatorCmd;
import com.zalmevel.workflow.core.cmd.flow.create.RollbackFormDataCmd;
import com.zalmevel.workflow.core.cmd.flow.custom.GetCustomBtnParamCmd;
import com.zalmevel.workflow.core.cmd.flow.feedback.GetFeedBackConfigCmd;
import com.zalmevel.workflow.core.cmd.flow.feedback.UpdateBeAgentNeedWfBackCmd;
import com.zalmevel.workflow.core.cmd.flow.fork.InitParentForkInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.intervention.HandleRejectApplyDataCmd;
import com.zalmevel.workflow.core.cmd.flow.intervention.SaveInterventionLogCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.FlowTransAfterCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.FlowTransBeforeCmd;
import com.zalmevel.workflow.core.cmd.flow.rear.CalculateRearApproveCmd;
import com.zalmevel.workflow.core.cmd.flow.rear.CalculateRearApproveLogCmd;
import com.zalmevel.workflow.core.cmd.flow.rear.CompensateRearFlowNodesCmd;
import com.zalmevel.workflow.core.cmd.flow.rear.JudgeNeedCalculateRearFlowCmd;
import com.zalmevel.workflow.core.cmd.flow.rear.RollBackRaerCompensateNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.rear.SaveRearApproveLogCmd;
import com.zalmevel.workflow.core.cmd.flow.reject.CalculateExcludeApprovedPersonCmd;
import com.zalmevel.workflow.core.cmd.flow.reject.CalculateRejectRemindReceiverCmd;
import com.zalmevel.workflow.core.cmd.flow.reject.GetCancleMergeTargetNodeIdCmd;
import com.zalmevel.workflow.core.cmd.flow.reject.RequestRejectRemindCmd;
import com.zalmevel.workflow.core.cmd.flow.rejectapply.AgreeRejectApplyCmd;
import com.zalmevel.workflow.core.cmd.flow.rejectapply.RefuseRejectApplyCmd;
import com.zalmevel.workflow.core.cmd.flow.rejectapply.RejectApplyCmd;
import com.zalmevel.workflow.core.cmd.flow.requestlog.HandleAutoApproveReqeustLogCmd;
import com.zalmevel.workflow.core.cmd.flow.requestlog.LoadFlowDefaultRequestLogCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.CalForkEndNodeInfo;
import com.zalmevel.workflow.core.cmd.flow.selectflow.CalSubmitToSrcNodeInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.CalculateNodeStartConditionCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.FinishTodoGetForkEndCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.GetSelectFlowNodeInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.HandleFreeFlowParallelInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.HandleNodeStartInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.NodeAddOperatorAddToSelectFlowDataCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.ParseNodeAddOperatorDataCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.VerifySelectNextFlowAuthorityCmd;
import com.zalmevel.workflow.core.cmd.flow.submitshownodes.GetSubmitShowNodesCmd;
import com.zalmevel.workflow.core.cmd.flow.submitshownodes.SaveNodeAddOperatorCmd;
import com.zalmevel.workflow.core.cmd.flow.supervise.RequestSuperviseCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GetCurrentNodeEntityCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GetSubmitTitleCmd;
import com.zalmevel.workflow.core.cmd.flow.view.UpdateReqInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.vote.CalculateVoteInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.vote.JudgeVoteSubmitCmd;
import com.zalmevel.workflow.core.cmd.flow.vote.RequestVoteResultRemindCmd;
import com.zalmevel.workflow.core.cmd.limittime.flow.CalRequestLimitTimeCmd;
import com.zalmevel.workflow.core.cmd.submitconfirm.JudgeSubmitConfirmCmd;
import com.zalmevel.workflow.core.cmd.submitconfirm.SetCurrentNodeUnOperateCmd;
import com.zalmevel.workflow.core.entity.flow.flowpage.ConfirmResultEntity;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogEntity;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.job.flow.RequestAsyncSubmitThread;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.services.AgentService;
import com.zalmevel.workflow.core.services.RequestFreeFlowService;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.services.RequestSubmitConfirmService;
import com.zalmevel.workflow.core.services.RequestTakeBackService;
import com.zalmevel.workflow.core.services.impl.rear.RequestRearFlowServiceImpl;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;
import com.zalmevel.workflow.core.util.flow.BatchOperateUtil;
import com.zalmevel.workflow.core.util.flow.RequestAutoApproveLogUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.RequestFlowLogUtil;
import com.zalmevel.workflow.core.util.flow.RequestFlowUtil;
import com.zalmevel.workflow.core.util.flow.RequestNameUtil;
import com.zalmevel.workflow.core.util.flow.RequestParamUtil;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.core.util.flow.WfcGlobalConfigUtil;
import com.zalmevel.workflow.core.util.flow.etTransfer.EtCCReauestUtil;
import com.zalmevel.workflow.core.util.flow.log.RequestWriteLogUtil;
import com.zalmevel.workflow.core.util.flow.operate.OperateDataCacheUtil;
import com.zalmevel.workflow.core.util.flow.vote.RequestVoteUtil;
import com.zalmevel.workflow.core.util.intunifytodo.IntUnifyTodoUtil;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import javax.annotation.Resource;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.dubbo.rpc.RpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * `user` and `commandExecutor` are used throughout but not declared here, so they come from
 * `WeaService` or a type above it. Nested services are fetched with `ServiceUtil.getService(...,
 * user)` so they act for the same user.
 */
public class RequestRuntimeServiceImpl extends WeaService implements RequestRuntimeService {

    private static Logger logger = LoggerFactory.getLogger(RequestRuntimeServiceImpl.class);

    /**
     * Lock client used by `createRequest` with the key requestId_userId and by `flowCore` with
     * `runtimeData.getLockKey()`. Both callers pass the same second argument to `isSuccessTryLock`
     * (10 * 60 = 600), try twice, and unlock only keys they actually acquired.
     */
    @Autowired
    private DistributionLockInterface distributionLockInterface;
    /**
     * Together with `transactionDefinition`, this drives programmatic transactions:
     * `getTransaction` opens one, and `commit` or `rollback` closes it. A catch block rolls back
     * only when a status exists and `isCompleted()` is still false, so a failure after commit
     * never tries to undo committed work.
     */
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
    @Autowired
    private TransactionDefinition transactionDefinition;
    /**
     * Dispatcher for workflow execution and operation events. Listeners receive the runtime or
     * operate-event data plus the raw request parameter map at each stage this class marks.
     */
    @Autowired
    private WorkflowExeEventDispatch flowExeEventDispatch;
    @Autowired
    private RequestFlowLogUtil flowLogUtil;
    /**
     * Used only in `calculateSlectFlowOperate`, to adjust the sign order of nodes the user
     * selected without modifying their operators.
     */
    @Autowired
    private RequestSelectNextFlowUtil requestSelectNextFlowUtil;

    /**
     * Used only on the non-submit branch of `createRequest`, to send the creator notice with the
     * SMS, email and IM flags taken from the request parameters.
     */
    @Autowired
    RequestSendMsgService sendMsgService;
    /**
     * Only used by `compensationCCEtRequest`, which returns its result unchanged.
     */
    @Autowired
    EtCCReauestUtil etCCReauestUtil;

    /**
     * Used by `calAutoApprove` to log why automatic approval was refused. The call is skipped for
     * test requests.
     */
    @Autowired
    private RequestAutoApproveLogUtil autoApproveLogUtil;

    /**
     * Looks up request base info by id and tenant. Delete and recover batches use it to get a
     * request name for failure entries, and fall back to "" when the lookup returns null.
     */
    @Autowired
    RequestCommonUtil requestCommonUtil;

    /**
     * Used by `importRequestFromExcel` to move an imported request on to its stay node.
     */
    @Autowired
    private RequestFlowUtil requestFlowUtil;

    /**
     * 流程流转事务状态
     */
    public static ThreadLocal<TransactionStatus> transactionStatusThreadLocal = new ThreadLocal<TransactionStatus>();



    //-------------------------------- 获取相关服务  --------------------------------
    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;
    /**
     * Writes the given message at the configured log level. Callers wrap JSON serialisation of
     * results in try/catch, so a logging failure never changes the returned result.
     */
    @Autowired
    private RequestWriteLogUtil requestWriteLogUtil;


    /**
     * Remote batch service of the unified to-do centre. It is called only by `batchDeleteUnify`
     * with `BatchOperateEnum.DELETE`.
     */
    @RpcReference(group="intcenter")
    BatchOperateService unifyBatchOperateService;

    /**
     * 全局配置
     */
    @Autowired
    private WfcGlobalConfigUtil wfcGlobalConfigUtil;

    /**
     * Used by `refreshRequestName` to regenerate a title from a freshly built runtime data object.
     */
    @Resource
    private RequestNameUtil requestNameUtil;

    /**
     * Creates a request. If async creation applies, the request is queued and the queue result
     * returned. Otherwise it checks create rights, loads base data, optionally locks, and in one
     * transaction saves the form relation, title, number mark, request row, creator operate row
     * and current node. After commit, a submit operation hands over to `submitRequest`; anything
     * else becomes a save with a creator notice. Any throwable rolls back what is still open and
     * returns the `GetFlowResultCmd` failure result instead of propagating.
     */
    @Override
    public RequestOperationResultEntity createRequest(RequestParamDataEntity requestParamData) {
        // Start instant for the elapsed time passed to `flowLogUtil.writeLog` at the end.
        LocalDateTime start = DateTimeUtil.getCurrentDate();
        RequestOperationResultEntity operationResult = null;
        String lockKey = null;
        RequestRuntimeDataEntity runtimeData = null;
        boolean lockFlag = false;
        // Set just before handing over to `submitRequest`. The closing log block then skips this
        // request, because the submit path produces its own result and logging.
        boolean executeSubmit = false;
        // Becomes true only after the create transaction commits. It reaches the rolled-back
        // listeners and the result, so a caller can tell "created but the follow-up submit failed"
        // from "nothing was created".
        boolean flowIsCreateSuccess = false;
        TransactionStatus transactionStatus = null;
        // Marks the parameters as a creation before any command reads them, including the async
        // judgement just below.
        requestParamData.setCreate(true);

        // Each `startWatch` name labels the phase that follows. The collected task info ends up in
        // `expandParam` under "crateTaskInfo" and is also handed to the submit parameters as
        // "createTaskInfo".
        WfcStopWatch stopWatch = WfcStopWatch.initAndStart("judgeAsync");
        try {
            // When creation is async, the method returns whatever `AddCreateTaskToQueueCmd`
            // produces. The finally block still runs but holds no lock, and the stopwatch info,
            // `flowIsCreateSuccess` and closing log at the end are not applied to that result.
            boolean isAsync=commandExecutor.execute(new JudgeCreateAsyncCmd(requestParamData,user));
            if(isAsync){
                requestWriteLogUtil.writeLogByCongfigLevel(logger,"走异步创建流程---> workflowId:{},requestId:{},user:{},tenantKey:{}",requestParamData.getWorkflowId(),
                        requestParamData.getRequestId(),user.getUserName(),user.getTenantKey());
                // Returning from inside the try skips all code after the finally block.
                return commandExecutor.execute(new AddCreateTaskToQueueCmd(requestParamData,user));
            }
            stopWatch.startWatch("init");
            // The first runtime snapshot comes from the parameters alone.
            // `CreateRequestLoadBaseDataCmd` replaces it, so later steps must use the reassigned
            // `runtimeData`.
            runtimeData = RequestRuntimeDataEntity.initCreateRequest(requestParamData);
            stopWatch.startWatch("verifyAuthority");
            // 创建权限验证
            commandExecutor.execute(new VerifyUserCreateAuthorityCmd(user,runtimeData));
            stopWatch.startWatch("loadBase");
            // 获取基础数据
            runtimeData=commandExecutor.execute(new CreateRequestLoadBaseDataCmd(runtimeData,user));
            // 判断是否用锁
            GlobalConfigEntity config = wfcGlobalConfigUtil.getConfig(GlobalConfigEnum.REQUEST_CREATE_USE_LOCK);
            // Locking defaults to on. With no config entry `useLock` is true; with an entry, only
            // the exact value "1" enables it. For example, "0", "" or "true" all disable the lock.
            boolean useLock = config != null ? "1".equals(config.getConfigValue()) : true;
            // 尝试获取锁
            if(useLock) {
	            stopWatch.startWatch("tryLock");
	            // The key combines the request id from runtime data with the user id. Two
	            // different users creating the same request id therefore do not block each other.
	            lockKey = runtimeData.getRequestId() + "_"+user.getUserId();
	            // Lock acquisition is tried twice. If both tries fail, `TRY_LOCK_EXCEPTION` is
	            // thrown, caught below and turned into a failure result. `lockFlag` stays false,
	            // so the finally block does not unlock a key this call never held.
	            lockFlag = distributionLockInterface.isSuccessTryLock(lockKey, 10 * 60);
	            if (lockFlag == false) {
	                // 尝试重新获取锁
	                lockFlag = distributionLockInterface.isSuccessTryLock(lockKey, 10 * 60);
	                if (lockFlag == false) {
	                    // 流程不允许多人同时流转
	                    throw new RequestFlowException(RequestFlowExceptionTypeEnum.TRY_LOCK_EXCEPTION);
	                }
	            }
            }
            // `CREATE_START` is dispatched before the transaction is obtained, so rolling back
            // that transaction does not cover anything done during this dispatch.
            stopWatch.startWatch("exeCrateStartEvent");
            // 流程创建开始执行事件
            flowExeEventDispatch.dispatch(WorkflowExeEventType.CREATE_START, runtimeData,requestParamData.getAllRequestParams());
            // Everything from the form relation save through `UpdateCurrentNodeCmd` runs inside
            // the transaction opened just below. A throw anywhere in that range is rolled back in
            // the catch block, followed by `RollbackFormDataCmd`.
            stopWatch.startWatch("saveForm");
            // 开启事务，以下数据操作在同一事务中进行
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            runtimeData = commandExecutor.execute(new SaveFormRelateCmd(runtimeData));
            stopWatch.startWatch("initTitle");
            commandExecutor.execute(new GetSubmitTitleCmd(runtimeData.getRequestId(),runtimeData.getWorkflowId(),runtimeData,user));
            stopWatch.startWatch("initMark");
            // 初始化流程编号
            MarkServiceImpl markService= ServiceUtil.getService(MarkServiceImpl.class,user);
            // `codeMarkInit` returns the runtime data to continue with. It runs after the title is
            // computed and before the request row is inserted.
            runtimeData = markService.codeMarkInit(runtimeData);

            // The order is fixed: the request row first, then the creator's operate row (null
            // auto-approve data, creation flag true), then the current node. Each step relies on
            // the ids and nodes set on `runtimeData` by the one before it.
            stopWatch.startWatch("insertRequestData");
            // 插入流程请求数据
            runtimeData = commandExecutor.execute(new InsertRequestInfoCmd(runtimeData));
            // 保存创建节点信息
            commandExecutor.execute(new InsertOperateCmd(runtimeData,null,true));
            // 更新当前节点操作
            commandExecutor.execute(new UpdateCurrentNodeCmd(runtimeData));

            // `CREATE_TRANSACTION_BEFORE_COMMIT` listeners run inside the open transaction, so an
            // exception from them rolls back the whole creation.
            stopWatch.startWatch("commit");
            // 事务提交前执行事件
            flowExeEventDispatch.dispatch(WorkflowExeEventType.CREATE_TRANSACTION_BEFORE_COMMIT, runtimeData,requestParamData.getAllRequestParams());
            // 事务提交
            dataSourceTransactionManager.commit(transactionStatus);
            // From here on, the transaction is complete. A later failure cannot roll back the
            // created request; the catch block then only reports the error.
            flowIsCreateSuccess = true;
            // Only non-submit creations save their request log here. The submit path leaves log
            // saving to the flow that `submitRequest` runs.
            if(runtimeData.getOperateType() != RequestOperateTypeEnum.SUBMIT) {
                stopWatch.startWatch("saveRequestLog");
                // 保存流转日志
                commandExecutor.execute(new SaveRequestLogCmd(runtimeData));
            }
            stopWatch.startWatch("exeCrateEntEvent");
            flowExeEventDispatch.dispatch(WorkflowExeEventType.CREATE_END, runtimeData,requestParamData.getAllRequestParams());
            stopWatch.startWatch("flowOrResult");
            // 流转
            if(runtimeData.getOperateType() == RequestOperateTypeEnum.SUBMIT) {
                // The submit is a separate call that returns its own result and does not throw
                // into this catch for handled flow errors. The creation stays committed even if
                // that submit fails.
                executeSubmit = true;
                // Reuses the parameter entity held by `runtimeData`, now pointed at the new
                // request id and current node with the submit source. The creation flow logs and
                // stopwatch info are attached so the submit can include them.
                RequestParamDataEntity submitRequestParam=setCreateRequestFlowRequestParam(runtimeData,stopWatch.getTaskDetailInfo());
                operationResult=submitRequest(submitRequestParam);

            } else {
                // Every non-submit creation is recorded as a save, whatever operate type the
                // parameters carried.
                runtimeData.setOperateType(RequestOperateTypeEnum.SAVE);
                // 获取流程运行后结果
                operationResult = commandExecutor.execute(new GetFlowResultCmd(runtimeData, true));
                //发送创建人提醒消息
                sendMsgService.sendCreateMsg(runtimeData.getRequestId(),user,requestParamData.isSmsRemind(),requestParamData.isEmailRemind(),
                        requestParamData.isImRemind());
                // The save result carries the creation flow logs; the submit path reports logs
                // through `submitRequest`'s result instead.
                operationResult.setFlowLogDetail(runtimeData.getRequestFlowLogs());
            }
            // Overwritten on both branches, so even a submit result reports the id of the request
            // just created.
            operationResult.setRequestId(runtimeData.getRequestId());
            stopWatch.stopWatch();
        } catch (Throwable e) {
            // `runtimeData` is null when the failure happened before `initCreateRequest` returned.
            // A bare entity with the user lets the failure result, events and logs below run
            // without null checks.
            if(runtimeData == null) {
                runtimeData = new RequestRuntimeDataEntity();
                runtimeData.setUser(user);
            }
            // 失败转暂存
            if(runtimeData.getOperateType() == null) {
                // A failure before an operate type was set is reported as a failed save.
                runtimeData.setOperateType(RequestOperateTypeEnum.SAVE);
            }
            try {
                // Rollback happens only when the transaction was opened and not yet completed.
                // Failures in validation or locking (before it opens) and failures after commit
                // skip this block. Errors from either rollback step are logged and not rethrown,
                // so the failure result is still produced.
                if (dataSourceTransactionManager != null && transactionStatus != null && !transactionStatus.isCompleted()) {
                    stopWatch.startWatch("rollback");
                    // 事务回滚
                    dataSourceTransactionManager.rollback(transactionStatus);
                    // 回滚表单数据
                    commandExecutor.execute(new RollbackFormDataCmd(runtimeData,user));
                }
            } catch (Exception e2) {
                logger.error("create request fail rollback", e2);
            }
            // Called before the rolled-back event and the result so that both see the flow log
            // position recorded at the point of failure.
            runtimeData.markCurrentFlowLogIndex();
            stopWatch.startWatch("exeCreateRolledBack");
            // Listeners of the create rollback get only this one-entry map, not the request
            // parameters. It tells them whether the request had already been committed.
            Map<String, Object> customPropertiesMap = new HashMap<>(1);
            customPropertiesMap.put("flowIsCreateSuccess",flowIsCreateSuccess);
            flowExeEventDispatch.dispatch(WorkflowExeEventType.CREATE_TRANSACTION_ROLLED_BACK, runtimeData,customPropertiesMap);

            // Defaults to `OTHER_EXCEPTION`. A `RequestFlowException` supplies its own type, which
            // is then stored on the current flow log and shapes the failure result.
            RequestFlowExceptionTypeEnum exceptionType = RequestFlowExceptionTypeEnum.OTHER_EXCEPTION;
            if(e instanceof RequestFlowException){
                RequestFlowException flowException = (RequestFlowException)e;
                exceptionType = flowException.getExceptionType();
                logger.error("流程流转异常",exceptionType);
                logger.error("createRequest workflowId:{},requestId:{},userId:{},tenantKey:{},exceptionType:{}",requestParamData.getWorkflowId(),requestParamData.getRequestId(),user.getUserId(),user.getTenantKey(),exceptionType);
            } else {
                logger.error("createRequest workflowId:{},requestId:{},userId:{},tenantKey:{}",requestParamData.getWorkflowId(),requestParamData.getRequestId(),user.getUserId(),user.getTenantKey(),e);
            }

            if(runtimeData != null){
                runtimeData.getCurrentFlowLog().setFlowExceptionType(exceptionType);
            }

            // Builds the failure result with status false and the resolved exception type from
            // whatever `runtimeData` holds at this point.
            stopWatch.startWatch("getFlowResult");
            // 获取执行出错状态下的流转结果
            operationResult = commandExecutor.execute(new GetFlowResultCmd(runtimeData, false,exceptionType));
            operationResult.setFlowLogDetail(runtimeData.getRequestFlowLogs());
        } finally {
            try {
                // Unlocks only a key actually acquired. An unlock error is logged so it cannot
                // replace the already computed result.
                if (lockKey != null && lockFlag) {
                	stopWatch.startWatch("unLock");
                    distributionLockInterface.unLock(lockKey);
                }
            } catch (Exception e) {
                logger.error("create request fail unlock", e);
            }
        }
        // `operationResult` is normally set on every path that reaches this line. The check only
        // guards the extra fields.
        if(operationResult != null){
            operationResult.getExpandParam().put("crateTaskInfo", stopWatch.getTaskDetailInfo());
            operationResult.setFlowIsCreateSuccess(flowIsCreateSuccess);
        }
        // 记录日志
        long totalFlowTiem = Duration.between(start, DateTimeUtil.getCurrentDate()).toMillis();
        // A creation that went through `submitRequest` is not logged here unless its operate type
        // ended up as SAVE. The non-submit branch and early failures log once with the total
        // elapsed milliseconds.
        if(runtimeData.getOperateType() == RequestOperateTypeEnum.SAVE || !executeSubmit){
            flowLogUtil.writeLog(user, runtimeData, totalFlowTiem, operationResult);
            try{
                // Serialising the whole result to JSON can fail, so it is guarded separately from
                // the log write above.
                requestWriteLogUtil.writeLogByCongfigLevel(logger,"create~~info~result~workflowId:{},requestId:{},result:{}",requestParamData.getWorkflowId(),requestParamData.getRequestId(),JSON.toJSONString(operationResult));
            }catch (Exception e1){
                logger.error("error",e1);
            }
        }
        return operationResult;
    }

    /**
     * 流程操作的核心方法（提交、提交到下一节点、提交到指定节点、驳回等）
     */
    @Override
    public RequestOperationResultEntity flowCore(RequestParamDataEntity requestParamData) {
        // 结果集初始化
        RequestRuntimeDataEntity runtimeData = null;
        // Stays null until the success path's `GetFlowResultCmd` or the catch block builds it.
        // After the finally block, a still-null value is replaced by a plain failure result.
        RequestOperationResultEntity operationResult = null;
        // Set right after commit, when the locks are released early. It stops the finally block
        // from releasing them a second time.
        boolean isReleaseLock = false;
        // True only once `isSuccessTryLock` succeeds for `lockKey`. Together with a non-null key,
        // it is the condition for unlocking in finally.
        boolean lockFlag = false;
        String lockKey = null;
        // Stays null until `FLOW_TRANSACTION_BEFORE_OPEN` has been dispatched. The catch block
        // uses null to mean no transaction was opened, in which case `FlowFailRollbackCmd`
        // performs the rollback.
        TransactionStatus transactionStatus = null;
        // Phase timings end up in `expandParam` under "flowTaskInfo". Lock phases append
        // `currentTimeMillis` to keep their names unique.
        WfcStopWatch wfcStopWatch = WfcStopWatch.initAndStart("startFlow");
        logger.info("~~~~start~~flow~~~requestId:{},user:{},tenantKey:{},isallowaotoprove:{},apitrifsource:{}", requestParamData.getRequestId(), user.getUserName(), user.getTenantKey(), requestParamData.isAllowAutoApprove(), requestParamData.getApiTriggerSource());
        // The try body runs the whole flow. Every throwable is turned into a failure result, so
        // callers always receive an entity rather than an exception.
        try {

            // 放入当前流程运行的上下文信息
            commandExecutor.execute(new AddContextVariableCmd(requestParamData.getRequestId(), user));

            /**
             * 如果当前提交的节点是竞争签字节点，需要进行竞争签字操作
             */
            RequestFlowLogEntity csFlowLog = new RequestFlowLogEntity();
            // Compete signing is handled before anything else. A non-null result is returned at
            // once. The finally block still removes the context and cache entry and calls the
            // queue retry with a null result and null runtime data, while the timing and logging
            // after the finally block are skipped.
            RequestOperationResultEntity csResult = ServiceUtil.getService(RequestCompeteSignServiceImpl.class, user).competeSign(requestParamData, null, null, csFlowLog);
            // A null result means no compete sign was needed. `csFlowLog` then still collects any
            // log entries it recorded and is appended to the runtime flow logs further down.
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
                // Vote and dialog checks are evaluated only when the submit is async (`&&`
                // short-circuits), while submit confirmation is always checked. An async submit
                // runs synchronously whenever any pop-up must first be shown; the vote case
                // resumes async further down once its tip has been shown.
                logger.info("走异步提交requestId:{},user:{},tenantKey:{},isallowaotoprove:{},apitrifsource:{}", requestParamData.getRequestId(), user.getUserName(), user.getTenantKey(), requestParamData.isAllowAutoApprove(), requestParamData.getApiTriggerSource());
                // Returns the async result without locking. The finally block still runs its
                // cleanup and queue retry.
                return doAsyncSubmit(requestParamData);
            }

            // 加载流程所需的数据
            RequestCommonEntity requestCommonEntity = commandExecutor.execute(new LoadRequestCommonDataCmd(requestParamData.getRequestId(), requestParamData.getUserCurrentNodeId(), user));

            // 加载流程的运行时数据
            runtimeData = RequestRuntimeDataEntity.init(requestCommonEntity, requestParamData);
            // Keeps the compete-sign log entries in the same list as the rest of this flow's logs.
            runtimeData.getRequestFlowLogs().add(csFlowLog);

            // 初始化流程运行时的数据结构
            runtimeData = commandExecutor.execute(new InitRuntimeDataPropCmd(runtimeData, isSubmitConfirm));

            // 初始化当前节点，获取流程的实际当前节点，有可能是被拦截的节点
            runtimeData = commandExecutor.execute(new CalcCurrentNode4InterventionCmd(runtimeData));

            // 验证拦截标注中的签字意见
            commandExecutor.execute(new VerifyBatchInterventionRemarkCmd(runtimeData));

            // 判断是否有待处理的请求，有的话直接加入队列，稍后处理
            if (commandExecutor.execute(new CheckQueueSubmitTaskCmd(runtimeData, user))){
                // A request that already has queued submissions is not processed now. This one is
                // queued behind them, and the method returns before locking, so finally unlocks
                // nothing.
                requestWriteLogUtil.writeLogByCongfigLevel(logger, "-----> flowCore flowQueue有数据存在 requestId:{},user:{},tenantKey:{}", requestParamData.getRequestId(), user.getUserName(), user.getTenantKey());
                // Queueing returns before any form data is saved.
                return commandExecutor.execute(new AddQueueSubmitTaskCmd(runtimeData, user));
            }

            // 加锁
            wfcStopWatch.startWatch("tryLock" + System.currentTimeMillis());
            // The lock key comes from runtime data. `runtimeData.getLockKeys()` may add further
            // keys; `releaseLock` frees all of them.
            lockKey = runtimeData.getLockKey();
            // 尝试加锁
            lockFlag = distributionLockInterface.isSuccessTryLock(lockKey, 600);
            // The first failed attempt is retried once before giving up.
            if (lockFlag == false) {
                // 再次尝试获取锁
                lockFlag = distributionLockInterface.isSuccessTryLock(lockKey, 600);
                if (lockFlag == false) {
                    // After both attempts fail, the request is queued instead of failing. A submit
                    // source goes to the submit queue; any other source goes to the general flow
                    // task queue with the original parameters.
                    requestWriteLogUtil.writeLogByCongfigLevel(logger, "-----> flowCore 获取锁超时requestId:{},lockKey:{},user:{},tenantKey:{},isallowaotoprove:{},apitrifsource:{}", requestParamData.getRequestId(), lockKey, user.getUserName(), user.getTenantKey(), requestParamData.isAllowAutoApprove(), requestParamData.getApiTriggerSource());
                    logger.info("获取锁超时加入队列requestId:{},lockKey:{},user:{},tenantKey:{},isallowaotoprove:{},apitrifsource:{}", requestParamData.getRequestId(), lockKey, user.getUserName(), user.getTenantKey(), requestParamData.isAllowAutoApprove(), requestParamData.getApiTriggerSource());

                    // 提交操作加入提交队列，其他操作加入流程任务队列
                    if (RequestOperateTypeEnum.SUBMIT.getSrc().equals(requestParamData.getSrc()))
                        return commandExecutor.execute(new AddQueueSubmitTaskCmd(runtimeData, user));
                    else
                        return commandExecutor.execute(new AddFlowTaskToQueueCmd(requestParamData, user));
                }
            }
            // Everything after this point runs while the lock is held, until the early release
            // after commit or the finally block.
            logger.info("{}流程提交获得锁:{}", runtimeData.getRequestId(), lockKey);

            // 代理回收
            wfcStopWatch.startWatch("agentBack");
            AgentService agentService = ServiceUtil.getService(AgentServiceImpl.class, user);
            // Takes back delegated to-dos for this request and node from the acting user before
            // the authority check. The last argument is passed as 0L.
            agentService.agentBackUserRequestAgent(requestParamData.getRequestId(), requestParamData.getUserCurrentNodeId(), user.getUserId(), 0L);

            // 判断运行时数据中用户是否有操作权限
            commandExecutor.execute(new VerifyRequestOperateAuthorityCmd(runtimeData));

            // 初始化流程上下文信息
            commandExecutor.execute(new InitFlowContextCmd(runtimeData));

            // `SAVE_START` is dispatched as both an operate event and an execution event. Form
            // saving happens before the flow transaction is obtained, so
            // `rollback(transactionStatus)` in the catch does not apply to it; when no transaction
            // was opened, the catch runs `FlowFailRollbackCmd` instead.
            flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.SAVE_START, WorkflowExeEventType.SAVE_START}, runtimeData, requestParamData.getAllRequestParams());
            // 获取requestName
            commandExecutor.execute(new GetSubmitTitleCmd(runtimeData.getRequestId(),runtimeData.getWorkflowId(),runtimeData,user));
            // 保存数据
            commandExecutor.execute(new SaveRequestCmd(runtimeData));
            // Field verification runs after the save, so a failed verification leaves the form
            // saved and only the flow is refused.
            flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.SAVE_END, WorkflowExeEventType.SAVE_END}, runtimeData, requestParamData.getAllRequestParams());

            // 校验节点字段
            commandExecutor.execute(new VerificationNodeFieldCmd(runtimeData));

            // 初始化流程日志对象
            wfcStopWatch.startWatch("initFlowlog");
            // Captures the "before" state of this operation. `FlowTransAfterCmd` completes it
            // after commit, and `dispatchFlowOperateEndEvent` reads its modify data.
            RequestOperationLogEntity operationLogEntity = commandExecutor.execute(FlowTransBeforeCmd.init(runtimeData));

            // `FLOW_START` follows the save and field checks and comes before any next-node
            // calculation.
            flowExeEventDispatch.dispatch(WorkflowExeEventType.FLOW_START, runtimeData, requestParamData.getAllRequestParams());

            // 保存自由节点及节点添加的操作者
            wfcStopWatch.startWatch("saveFreeNode");
            // Free nodes and operators added on nodes are stored before the flow type is judged,
            // so the path calculation below can see them.
            commandExecutor.execute(new SaveFreeNodeCmd(runtimeData));
            // Together with the free-node save above, this runs outside the flow transaction.
            commandExecutor.execute(new SaveNodeAddOperatorCmd(runtimeData));

            // 验证投票节点的结果
            verifyVoteResult(runtimeData);

            // Stays null for flow types the switch does not handle. That null is passed on to the
            // rear-flow compensation and to `SetNextNodeInfoCmd`.
            List<RequestNextNodeInfoEntity> nextNodeInfoList = null;

            // 判断当前流程操作的流程类型(提交到下一节点、提交到指定节点、驳回等)
            RequestFlowTypeEnum flowType = commandExecutor.execute(new JudgeRequestFlowTypeCmd(runtimeData));
            // The first pass of a submit with confirmation only computes what the confirmation
            // dialog shows and returns. The second pass (`isConfirmSecondSubmit`) continues into
            // the real flow.
            wfcStopWatch.startWatch("loadSubmitConfim");
            // 如果当前提交需要提交确认，走流程的弹窗确认逻辑
            if (runtimeData.isSubmitConfirm() && requestParamData.isConfirmSecondSubmit() == false) {
                // The confirmation preview returns while the lock is held. The finally block
                // releases it, and no flow transaction has been opened.
                return loadSubmitConfirmInfo(runtimeData, flowType);
            }
            // 如果当前提交是投票节点，需要处理投票结果的确认弹窗
            if (requestParamData.isVoteSubmit() && requestParamData.isVoteSecondSubmit() == false) {
                // 有投票提示信息时直接返回
                RequestOperationResultEntity requestOperationResultEntity = loadVoteTipInfo(runtimeData, flowType);
                // A vote tip is returned only when `CalculateVoteInfoCmd` succeeds. Otherwise the
                // flow continues as a plain submit.
                if (requestOperationResultEntity != null) {
                    // The client shows the vote tip and submits again with `isVoteSecondSubmit`
                    // set.
                    return requestOperationResultEntity;
                }
            }
            //如果前面走了投票中断逻辑此处需要异步
            if (isAsync && requestParamData.isVoteSubmit()) {
                // An async vote submit was kept synchronous above only so the vote result could be
                // computed. With that done it is handed to the async path. The lock acquired above
                // is released by the finally block.
                logger.info("投票结果计算完，需要走异步requestId:{},user:{},tenantKey:{},isallowaotoprove:{},apitrifsource:{}", requestParamData.getRequestId(), user.getUserName(), user.getTenantKey(), requestParamData.isAllowAutoApprove(), requestParamData.getApiTriggerSource());
                return doAsyncSubmit(requestParamData);
            }

            // `setNeedMergeLock(true)` just below marks the runtime data before any path
            // calculation in the switch.
            wfcStopWatch.startWatch("loadNextNodeInfo");
            // 标记需要合并锁
            runtimeData.setNeedMergeLock(true);
            // 流程的核心计算模块，主要是计算流程的下一节点数据、以及流转过程中的一些节点流转信息
            switch (flowType) {
                // 提交到下一节点
                case SUBMIT_TO_NEXT:
                    // `GetOneByOneNextOperateCmd` and `GetSuperCircularApprovalOperatorCmd`
                    // prepare the current node's remaining operators before
                    // `VerifyRequestCanFlowToNextNodeCmd` decides whether the node is complete.
                    runtimeData = commandExecutor.execute(new GetOneByOneNextOperateCmd(runtimeData));
                    // The submit-to-node branches below skip this super-circular step; only the
                    // next-node and finish-to-do style branches run it.
                    runtimeData = commandExecutor.execute(new GetSuperCircularApprovalOperatorCmd(runtimeData));
                    // 判断当前流程是否满足流转条件
                    if (commandExecutor.execute(new VerifyRequestCanFlowToNextNodeCmd(runtimeData))) {
                        // 保存简易自由节点
                        saveSimpleFreeNode(runtimeData);
                        // 计算提交到源节点的数据
                        nextNodeInfoList = commandExecutor.execute(new CalSubmitToSrcNodeInfoCmd(runtimeData, runtimeData.getSubmitToSrcFlowInfos()));
                        // Submit-to-source targets take priority. When any exist, flow info is
                        // initialised from the current node and the normal path calculation is
                        // skipped.
                        if (nextNodeInfoList != null && nextNodeInfoList.size() > 0) {
                            // Marks the flow as able to proceed before `break` leaves the switch.
                            commandExecutor.execute(new InitFlowInfoCmd(runtimeData, nextNodeInfoList, runtimeData.getUserCurrentNode().getId()));
                            // `CAN_FLOW_TO_NEXT_NODE` is dispatched on each of the three exits of
                            // this branch, once the target list is known.
                            flowExeEventDispatch.dispatch(WorkflowExeEventType.CAN_FLOW_TO_NEXT_NODE, runtimeData, requestParamData.getAllRequestParams());
                            // Leaving here skips select-flow handling and normal calculation.
                            break;
                        }

                        // 校验选择的流转路径
                        nextNodeInfoList = verifySelectFlow(runtimeData, flowType);
                        // `verifySelectFlow` returns a non-empty list only in silent mode with
                        // must-pass nodes. If the user must choose a path, it throws
                        // `NEED_SHOW_SELECT_FLOW` instead.
                        if (nextNodeInfoList != null && nextNodeInfoList.size() > 0) {
                            // Silent-mode must-pass nodes have already been computed, so the
                            // normal path calculation is not needed.
                            flowExeEventDispatch.dispatch(WorkflowExeEventType.CAN_FLOW_TO_NEXT_NODE, runtimeData, requestParamData.getAllRequestParams());
                            // Exits the switch with the silent-mode target list.
                            break;
                        }
                        /**
                         * 没有选择流转路径时，当前流程流向下一节点
                         */
                        flowExeEventDispatch.dispatch(WorkflowExeEventType.CAN_FLOW_TO_NEXT_NODE, runtimeData, requestParamData.getAllRequestParams());
                        // Normal path calculation starts at the current node using the
                        // `NORMAL_SUBMIT` type. The result is then merged with any
                        // submit-to-source targets by the two-argument form of
                        // `CalSubmitToSrcNodeInfoCmd`.
                        nextNodeInfoList = calFlowInfo4TargetNode(runtimeData, runtimeData.getUserCurrentNode().getId(), CalFlowInfoTypeEnum.NORMAL_SUBMIT);
                        // This overload receives the computed list, so submit-to-source targets
                        // are combined with the normal ones rather than replacing them.
                        nextNodeInfoList = commandExecutor.execute(new CalSubmitToSrcNodeInfoCmd(runtimeData, runtimeData.getSubmitToSrcFlowInfos(), nextNodeInfoList));
                    } else {
                        // 如果存在提交到源节点，那么计算源节点流程
                        if (runtimeData.isExitsSubmitToSrcNode()) {
                            // The current node is not yet complete; only submit-to-source targets
                            // can still move on.
                            nextNodeInfoList = commandExecutor.execute(new CalSubmitToSrcNodeInfoCmd(runtimeData, runtimeData.getSubmitToSrcFlowInfos()));
                        } else {
                            // With no submit-to-source targets, this call either returns an empty
                            // list or throws when a path must be chosen.
                            nextNodeInfoList = verifySelectFlow(runtimeData, flowType);
                        }
                    }
                    // When the node is not complete, `nextNodeInfoList` may be empty here, and
                    // later steps run with that.
                    break;
                /**
                 * 按连线驳回
                 */
                case REJECT_BY_LINK:
                    // 验证驳回权限
                    commandExecutor.execute(new VerifyRejectAuthorityCmd(runtimeData, flowType));
                    // A reject along links dispatches `CAN_FLOW_TO_NEXT_NODE` right after the
                    // reject authority check. It then walks the path from the current node using
                    // the `REJECT_BY_LINK` calculation type.
                    flowExeEventDispatch.dispatch(WorkflowExeEventType.CAN_FLOW_TO_NEXT_NODE, runtimeData, requestParamData.getAllRequestParams());
                    // The result is marked as being processed, so its to-dos are treated as in
                    // progress by later commands.
                    nextNodeInfoList = calFlowInfo4TargetNode(runtimeData, runtimeData.getUserCurrentNode().getId(), CalFlowInfoTypeEnum.REJECT_BY_LINK);
                    // 标注当前节点正在处理中
                    runtimeData = commandExecutor.execute(new MarkDoingOperateInfoCmd(runtimeData, nextNodeInfoList));
                    // Ends the reject-by-link branch.
                    break;
                /**
                 * 预留意见 投票不通过回退 完成待办
                 */
                case RESERVED_OPINIONS:
                // Vote rejection shares this branch with reserved opinions and finish-to-do.
                case VOTE_REJECT:
                // These three cases target the node chosen by `FinishTodoGetForkEndCmd`, not the
                // next node along the path.
                case FINISH_TODO:
                    // These preparation steps match the submit branch so that the completeness
                    // check sees the same operator state.
                    runtimeData = commandExecutor.execute(new GetOneByOneNextOperateCmd(runtimeData));
                    runtimeData = commandExecutor.execute(new GetSuperCircularApprovalOperatorCmd(runtimeData));
                    // When the current node is not complete, no target is computed and
                    // `nextNodeInfoList` stays null.
                    if (commandExecutor.execute(new VerifyRequestCanFlowToNextNodeCmd(runtimeData))) {
                        // The node returned here is used only through its id, which becomes the
                        // target of `calTargetNodeInfo`.
                        WfpNodeBaseEntity wfpNodeBaseEntity = commandExecutor.execute(new FinishTodoGetForkEndCmd(runtimeData, flowType));
                        // The three-argument `calTargetNodeInfo` starts at the current node and
                        // passes a null calculation type.
                        nextNodeInfoList = calTargetNodeInfo(runtimeData, wfpNodeBaseEntity.getId(), flowType);
                    }
                    // Ends the finish-to-do style branch.
                    break;

                /**
                 * 按步数驳回
                 */
                case REJECT_BY_STEP:
                    // 验证驳回权限
                    commandExecutor.execute(new VerifyRejectAuthorityCmd(runtimeData, flowType));
                    // 计算驳回步骤数对应的节点 id
                    long rejectToNodeId = commandExecutor.execute(new GetRejectNodeByStepCmd(runtimeData));
                    // The step count has already been resolved to a node id. Reject authority is
                    // verified before `GetRejectNodeByStepCmd` runs.
                    flowExeEventDispatch.dispatch(WorkflowExeEventType.CAN_FLOW_TO_NEXT_NODE, runtimeData, requestParamData.getAllRequestParams());
                    // If the resolved node is a merge node, `calTargetNodeInfo` cancels the merge
                    // and targets the nodes it returns instead.
                    nextNodeInfoList = calTargetNodeInfo(runtimeData, rejectToNodeId, flowType);
                    // 标注当前处理中的待办信息
                    runtimeData = commandExecutor.execute(new MarkDoingOperateInfoCmd(runtimeData, nextNodeInfoList));
                    // Ends the reject-by-step branch.
                    break;
                /**
                 * 提交到指定节点
                 */
                case SUBMIT_TO_REJECT_MIDDLE_NODE:
                // Submit to a reject-middle node goes through `calTargetNodeInfo`, which ignores
                // the single submit-to node id and uses the `submitToRejectNodeIds` list instead.
                case SUBMIT_TO_REJECTNODE:
                // Plain submit-to-node shares all steps with the two reject-related submit targets
                // above.
                case SUBMIT_TO_NODE:
                    // Unlike the submit-to-next branch, the super-circular operator step is not
                    // run here.
                    runtimeData = commandExecutor.execute(new GetOneByOneNextOperateCmd(runtimeData));
                    // 验证提交到目标节点的权限
                    commandExecutor.execute(new VerifyRequestSubmitToNodeAuthorityCmd(runtimeData));
                    // When the current node is not complete, nothing is computed and the list
                    // stays null.
                    if (commandExecutor.execute(new VerifyRequestCanFlowToNextNodeCmd(runtimeData))) {
                        // Dispatched only for a complete node, before the target calculation.
                        flowExeEventDispatch.dispatch(WorkflowExeEventType.CAN_FLOW_TO_NEXT_NODE, runtimeData, requestParamData.getAllRequestParams());
                        // 计算目标节点的流转数据
                        nextNodeInfoList = calTargetNodeInfo(runtimeData, requestParamData.getSubmitToNodeId(), flowType);
                        // 需要标记其他节点时，计算、标记当前节点的完成状态
                        if (commandExecutor.execute(new SubmitToNodeNeedMarkOtherNodeCmd(runtimeData, nextNodeInfoList))) {
                            // 计算、标记当前节点的完成状态
                            runtimeData = commandExecutor.execute(new CalcCompleteCurrentNodeCmd(runtimeData, nextNodeInfoList));
                            // 标注当前节点正在处理中
                            runtimeData = commandExecutor.execute(new MarkDoingOperateInfoCmd(runtimeData, nextNodeInfoList));

                            // Fork info is initialised only when
                            // `SubmitToNodeNeedMarkOtherNodeCmd` returned true, after the
                            // completion and in-progress marks.
                            commandExecutor.execute(new InitForkInfoCmd(runtimeData, nextNodeInfoList));
                        }
                    }
                    // Ends the submit-to-node branches.
                    break;
                /**
                 * 驳回到指定节点（可多个）
                 */
                case REJECT_TO_NODE:
                    // 验证驳回权限
                    commandExecutor.execute(new VerifyRejectAuthorityCmd(runtimeData, flowType));
                    // The event is dispatched before the targets are computed; unlike the submit
                    // branches, there is no completeness check.
                    flowExeEventDispatch.dispatch(WorkflowExeEventType.CAN_FLOW_TO_NEXT_NODE, runtimeData, requestParamData.getAllRequestParams());
                    // 计算驳回的下一节点信息
                    if (!CollectionUtils.isEmpty(runtimeData.getRequestParamData().getRejectNodeIds())) {
                        // Several reject targets are concatenated in the order given. For example,
                        // ids [5, 9] yield the entries for node 5 followed by those for node 9.
                        nextNodeInfoList = new ArrayList<>();

                        // Each id goes through the three-argument `calTargetNodeInfo`. A
                        // merge-node target there neither initialises fork info nor restricts it
                        // to `REJECT_TO_NODE`.
                        for (Long rejectNodeId : runtimeData.getRequestParamData().getRejectNodeIds()) {
                            // `addAll` keeps every entry, so overlapping targets can appear more
                            // than once.
                            nextNodeInfoList.addAll(calTargetNodeInfo(runtimeData, rejectNodeId, flowType));
                        }
                    } else {
                        // Without a list, the single `rejectToNodeId` from the parameters is used.
                        nextNodeInfoList = calTargetNodeInfo(runtimeData, requestParamData.getRejectToNodeId(), flowType);
                    }
                    // 计算、标记当前节点的完成状态
                    runtimeData = commandExecutor.execute(new CalcCompleteCurrentNodeCmd(runtimeData, nextNodeInfoList));
                    // 标注当前节点正在处理中
                    runtimeData = commandExecutor.execute(new MarkDoingOperateInfoCmd(runtimeData, nextNodeInfoList));

                    // Fork info is initialised once for all reject targets together, after
                    // completion and in-progress marking.
                    commandExecutor.execute(new InitForkInfoCmd(runtimeData, nextNodeInfoList));
                    // Ends the reject-to-node branch.
                    break;
                // 流程干预
                case INTERVENTION:
                    // 获取干预的节点信息
                    nextNodeInfoList = commandExecutor.execute(new GetInterventionNodeInfoCmd(runtimeData));
                    // Intervention targets come straight from `GetInterventionNodeInfoCmd` without
                    // any path calculation. Flow info is then initialised from the current node
                    // with no target data.
                    runtimeData = commandExecutor.execute(new MarkDoingOperateInfoCmd(runtimeData, nextNodeInfoList));
                    //初始化流转信息
                    commandExecutor.execute(new InitFlowInfoCmd(runtimeData, runtimeData.getUserCurrentNode().getId(), null));
                    // The intervention log records the computed targets for the acting user.
                    commandExecutor.execute(new SaveInterventionLogCmd(runtimeData, user, nextNodeInfoList));
                    // Ends the intervention branch.
                    break;
                // Moves along the path the user explicitly selected.
                case SELECT_NEXT_FLOW:
                    // Authority to select a path is checked before anything is computed.
                    commandExecutor.execute(new VerifySelectNextFlowAuthorityCmd(runtimeData, flowType));
                    // 验证是否可以转到下一节点
                    if (runtimeData.getRequestParamData().getSelectFlowParam().isSubmitToDone())
                        commandExecutor.execute(new VerifyRequestCanFlowToNextNodeCmd(runtimeData));
                    // When `isSubmitToDone` is set, the completeness check just above runs but its
                    // boolean result is not used; only an exception from it stops the flow.
                    flowExeEventDispatch.dispatch(WorkflowExeEventType.CAN_FLOW_TO_NEXT_NODE, runtimeData, requestParamData.getAllRequestParams());
                    // Targets come from the selection data rather than from path links.
                    nextNodeInfoList = calSelectNextFlowTargetNodeInfo(runtimeData, flowType);
                    // Ends the select-next-flow branch.
                    break;
                // Moves the request straight to the end node.
                case SUBMIT_TO_END:
                    //验证归档权限
                    verifyMandatoryArchivingRight(runtimeData, requestCommonEntity);
                    // The end node is looked up by workflow id, after the archiving right check,
                    // which is skipped for an overtime force-end.
                    WfpNodeEntity endNode = commandExecutor.execute(new GetEndNodeCmd(runtimeData.getWorkflowId(), user));
                    // Dispatched before the end-node targets are computed.
                    flowExeEventDispatch.dispatch(WorkflowExeEventType.CAN_FLOW_TO_NEXT_NODE, runtimeData, requestParamData.getAllRequestParams());
                    // 计算归档节点信息
                    nextNodeInfoList = calTargetNodeInfo(runtimeData, endNode.getId(), flowType);
                    // Marks the end-node targets as being processed.
                    runtimeData = commandExecutor.execute(new MarkDoingOperateInfoCmd(runtimeData, nextNodeInfoList));
                    // Archiving always proceeds, whatever the state of the current node's other
                    // operators.
                    runtimeData.setCanFlowToNextNode(true);
                    // Ends the submit-to-end branch.
                    break;
                // Unhandled flow types leave `nextNodeInfoList` null and fall through to the
                // common steps below.
                default:
                    break;
            }

            //逆向流
            commandExecutor.execute(new CalculateRearApproveLogCmd(runtimeData));
            // Rear-flow compensation may return a different list. Every later step, including the
            // reject reminders and reject-apply handling, uses this returned list.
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

            // The request number is built only after next-node info and the node start condition
            // are set, so the number rule can depend on the computed path.
            wfcStopWatch.startWatch("codeBuild");
            // 生成编号
            runtimeData = ServiceUtil.getService(MarkServiceImpl.class, user).codeBuild(runtimeData);
            // Auto-approval data is computed before the transaction. It is passed into
            // `InsertOperateCmd`, `FlowTransAfterCmd` and `ExeAutoApproveCmd`, and it may be null.
            wfcStopWatch.startWatch("calAutoApprove");
            // The returned data is also stored on `runtimeData`, except on the null path of
            // `calAutoApprove`.
            AutoApproveTempDataEntity autoApproveData = calAutoApprove(runtimeData, flowType);
            // The two steps below load the default signing opinion and the feedback settings.
            wfcStopWatch.startWatch("calOtherInfo");
            // 加载默认签字意见和反馈配置
            commandExecutor.execute(new LoadFlowDefaultRequestLogCmd(runtimeData));
            // Feedback config is loaded before the request info update so the update can carry it.
            commandExecutor.execute(new GetFeedBackConfigCmd(runtimeData));
            // `UpdateRequestInfoCmd` and `UpdateCurrentNodeCmd` run before the transaction is
            // opened below; the catch relies on `FlowFailRollbackCmd` for failures up to that
            // point.
            wfcStopWatch.startWatch("startUpdate");
            // 更新流程信息
            commandExecutor.execute(new UpdateRequestInfoCmd(runtimeData));
            // 更新当前节点
            commandExecutor.execute(new UpdateCurrentNodeCmd(runtimeData));
            /**
             * 开启流程事务，如果流程流转过程中出现问题，则在catch中手动回滚
             */
            flowExeEventDispatch.dispatch(WorkflowExeEventType.FLOW_TRANSACTION_BEFORE_OPEN, runtimeData, requestParamData.getAllRequestParams());
            // From here until commit, every write shares this transaction. A throw rolls it back,
            // and because `transactionRollback` is then true, `FlowFailRollbackCmd` also runs.
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            // Publishes the open status to other code on this thread. The finally block always
            // removes it, so a pooled thread never sees a stale status.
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

            // Before-commit listeners run inside the transaction, so their failure rolls back all
            // the operate, flow and log changes above.
            flowExeEventDispatch.dispatch(WorkflowExeEventType.FLOW_TRANSACTION_BEFORE_COMMIT, runtimeData, requestParamData.getAllRequestParams());
            // Records whether the transaction has been marked rollback-only or already completed,
            // just before the logs are saved and the commit happens.
            logger.info("~~~~~transactionStatus565~~requestId:{},isRollbackOnly:{},isCompleted:{}", requestParamData.getRequestId(), transactionStatus.isRollbackOnly(), transactionStatus.isCompleted());
            // 保存流程日志
            wfcStopWatch.startWatch("saveRequestLog");
            // The request log and the auto-approve request log are saved inside the transaction,
            // so they commit or roll back with the flow data.
            commandExecutor.execute(new SaveRequestLogCmd(runtimeData));
            // handle autoApprove requestLog
            commandExecutor.execute(new HandleAutoApproveReqeustLogCmd(runtimeData));

            // After this commit, later failures cannot undo the flow. The catch then skips
            // rollback and `FlowFailRollbackCmd`, yet still returns a failure result.
            wfcStopWatch.startWatch("commit");
            // The stopwatch names "releaseLock" with a timestamp, and the release happens right
            // after commit.
            dataSourceTransactionManager.commit(transactionStatus);

            // Locks are freed right after commit, so events, reminders, auto-approval, robot tasks
            // and limit-time work below run without holding them. `manualReleaseLock` returns true
            // even when unlocking failed, so the finally block does not retry.
            wfcStopWatch.startWatch("releaseLock" + System.currentTimeMillis());
            // 手动提前释放锁
            isReleaseLock = manualReleaseLock(runtimeData, lockKey);

            // 记录事务提交之后的数据
            commandExecutor.execute(new FlowTransAfterCmd(operationLogEntity, autoApproveData, user, runtimeData));

            // `FLOW_TRANSACTION_COMMITTED` and `FLOW_END` are dispatched only after
            // `FlowTransAfterCmd` has completed the operation log.
            flowExeEventDispatch.dispatch(WorkflowExeEventType.FLOW_TRANSACTION_COMMITTED, runtimeData, requestParamData.getAllRequestParams());
            // Post-commit phase timing starts here.
            wfcStopWatch.startWatch("afterCommit");
            // Dispatched once the flow is committed, before reminders and automatic follow-ups.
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
            // Rear-flow generation only acts when the operated node is a start node.
            calculateRearFlowData(runtimeData);
            // The flow-end tasks timed under this name run before the end event.
            wfcStopWatch.startWatch("fixData");
            // 执行流程结束任务
            commandExecutor.execute(new RequestFlowEndExecuteTaskCmd(runtimeData));
            // End events reuse the operation log captured before the flow started.
            wfcStopWatch.startWatch("exeFlowEndEvent");
            // Picks the end event from the operate type. Other operate types dispatch nothing
            // here.
            dispatchFlowOperateEndEvent(runtimeData, operationLogEntity);
            // Only test requests get end-node view times updated; see `updateEndNodeViewTime`.
            wfcStopWatch.startWatch("upadteViewTime");
            // 更新结束节点的查看时间
            updateEndNodeViewTime(runtimeData);
            // The success result is built last, from the fully updated runtime data.
            wfcStopWatch.startWatch("getResult");
            // 获取返回结果
            operationResult = commandExecutor.execute(new GetFlowResultCmd(runtimeData, true));
        } catch (Throwable e) {
            // Handles every throwable, including errors. The stage reached decides the cleanup:
            // roll back an open transaction, undo flow data when no commit happened, then save a
            // failed log and build the failure result.
            logger.error("flow~~~error~~requestId：{},user:{}", requestParamData.getRequestId(), user.getUserName());
            // True only when this block itself rolled back an open transaction.
            boolean transactionRollback = false;
            // Rollback errors are logged so that the failure result is still produced.
            try {
                // Skipped when no transaction was opened or it already committed.
                if (dataSourceTransactionManager != null && transactionStatus != null && !transactionStatus.isCompleted()) {
                    // Rolls back the still-open flow transaction.
                    dataSourceTransactionManager.rollback(transactionStatus); // 事务回滚
                    // Tells the check below that the flow data must also be undone by
                    // `FlowFailRollbackCmd`.
                    transactionRollback = true;
                }
            } catch (Exception e1) {
                // The original failure is kept as the reported cause; the rollback error is only
                // logged.
                logger.error("rollback error requestId:{}", requestParamData.getRequestId(), e1);
            }
            // `runtimeData` is null when loading failed, for example inside
            // `LoadRequestCommonDataCmd`. The default entity built from the parameters keeps the
            // steps below free of null checks.
            if (runtimeData == null) runtimeData = RequestRuntimeDataEntity.initDefault(requestParamData, user);

            // 处理当前异常日志数据
            runtimeData.markCurrentFlowLogIndex();

            // 未开启事务或事务已回滚时，回滚流转数据
            if (transactionStatus == null || transactionRollback) {
                // Runs when the failure came before the transaction or inside it, but not after
                // commit: committed flows keep their data.
                commandExecutor.execute(new FlowFailRollbackCmd(runtimeData));
                // Compensated rear-flow nodes are undone too: the current node's free path is
                // deleted and the compensated nodes are rolled back.
                if (runtimeData!=null && runtimeData.isNeedCompensateRearFlow()){
                    // 删除当前节点的自由流转路径
                    ServiceUtil.getService(RequestFreeFlowServiceImpl.class, user).deleteNodeCurrentFreePath(runtimeData.getRequestId(), runtimeData.getUserCurrentNode().getId());
                    // 回滚补偿节点数据
                    commandExecutor.execute(new RollBackRaerCompensateNodeCmd(runtimeData));
                }
                // Failed-log saving happens only in this rollback case.
                wfcStopWatch.startWatch("saveFailedLog");
                // The second argument true marks this as the log of a failed flow.
                commandExecutor.execute(new SaveRequestLogCmd(runtimeData, true));
            }
            // 反馈处理异常类型: 其他异常
            RequestFlowExceptionTypeEnum exceptionType = RequestFlowExceptionTypeEnum.OTHER_EXCEPTION;
            // Starts with the throwable's own message. A `RequestFlowException`, direct or as the
            // cause, replaces both type and message.
            String msg = e.getMessage();
            // 判断异常的类型:流程异常
            if (e instanceof RequestFlowException) {
                // A direct `RequestFlowException` gives its own type and message.
                RequestFlowException flowException = (RequestFlowException) e;
                // 流程的异常类型: 流程异常
                exceptionType = flowException.getExceptionType();
                // 设置实际的异常原因
                msg = flowException.getMessage();
                // Logs only the type for flow exceptions, without a stack trace.
                logger.error("flow-exception-requestId:{},exceptionType:{}", requestParamData.getRequestId(), exceptionType);
            } else {// 检查异常原因
                // Remote calls can wrap the flow exception. For example, an `RpcException` whose
                // cause is a `RequestFlowException` reports the inner type and message.
                Throwable throwable = e.getCause();
                // Only the immediate cause is examined, not the full chain.
                if (throwable != null && throwable instanceof RequestFlowException) {
                    // Takes the type and message from the wrapped exception.
                    RequestFlowException flowException = (RequestFlowException) throwable;
                    // The wrapped type replaces the `OTHER_EXCEPTION` default.
                    exceptionType = flowException.getExceptionType();
                    // The wrapped message replaces the outer one.
                    msg = flowException.getMessage();
                    // Logged like a direct flow exception.
                    logger.error("flow-exception-requestId:{},exceptionType:{}", requestParamData.getRequestId(), exceptionType);
                } else {
                    // An `RpcException` with some other non-null cause is classified as
                    // `RPC_EXCEPTION`. One without a cause stays `OTHER_EXCEPTION`.
                    if (throwable != null && e instanceof RpcException)
                        exceptionType = RequestFlowExceptionTypeEnum.RPC_EXCEPTION;
                    // Unclassified failures are logged with the full stack trace.
                    logger.error("flow-exception-requestId:{}", requestParamData.getRequestId(), e);
                }
            }
            // Recorded on the current flow log so that the failure result and `flowLogUtil` report
            // the same type.
            runtimeData.getCurrentFlowLog().setFlowExceptionType(exceptionType);
            // 事务回滚的监听器
            flowExeEventDispatch.dispatch(WorkflowExeEventType.FLOW_TRANSACTION_ROLLED_BACK, runtimeData, null);
            // The failure result carries the resolved exception type and message.
            operationResult = commandExecutor.execute(new GetFlowResultCmd(runtimeData, false, exceptionType, msg));
        } finally {
            // 移除流程的上下文
            commandExecutor.execute(new RemoveContextVariableCmd(requestParamData.getRequestId(), user));
            //移除缓存的操作修改数据
            OperateDataCacheUtil.removeOperateModifyData(requestParamData.getRequestId());

            // 解锁
            try {
                // The thread-local status is removed on every exit, including early returns before
                // a transaction existed.
                transactionStatusThreadLocal.remove();
                // Unlocking happens here only when the early release after commit did not run and
                // this call actually obtained the lock.
                if (!isReleaseLock && lockKey != null && lockFlag) { // 解锁条件：上面没解锁 并且 锁不为空 并且 获取到锁
                    // The stopwatch records when the finally unlock happens.
                    wfcStopWatch.startWatch("finallyUnlock" + System.currentTimeMillis());
                    // `runtimeData` is non-null whenever `lockFlag` is true, because the lock key
                    // is read from it. The extra keys it holds are released as well.
                    releaseLock(runtimeData, lockKey);
                    // Confirms which key this call released.
                    logger.info("{}流程提交释放锁:{}", runtimeData.getRequestId(), lockKey);
                }
            } catch (Exception e) {
                // Unlock errors are only logged, so queue retry and result handling still happen.
                logger.error("释放锁失败:{}", lockKey, e);
            }

            // 重试执行提交队列中的任务
            commandExecutor.execute(new RetryAddQueueSubmitTaskCmd(operationResult, runtimeData, user));
        }

        // A missing result becomes a plain failure. Normally this happens only when the catch
        // block itself failed.
        if (operationResult == null) operationResult = RequestOperationResultEntity.initOperationResult(false);
        // An empty runtime entity keeps the logging below from dereferencing null.
        if (runtimeData == null) runtimeData = new RequestRuntimeDataEntity();
        // Flow stopwatch details travel back to the caller in the expand parameters.
        operationResult.getExpandParam().put("flowTaskInfo", wfcStopWatch.getTaskDetailInfo());
        // The result always carries the flow logs gathered in this call, compete-sign entries
        // included.
        operationResult.setFlowLogDetail(runtimeData.getRequestFlowLogs());
        // Prepares the result's log data before `flowLogUtil.writeLog` records it.
        operationResult.writeLogBefore();

        // Elapsed milliseconds since the stopwatch started at the top of the method.
        flowLogUtil.writeLog(user, runtimeData, System.currentTimeMillis() - wfcStopWatch.getStartTime(), operationResult);
        // Failed results also trigger the operation-over message event; successful ones do not.
        sendFlowErrorRemind(operationResult, runtimeData, requestParamData);
        // The JSON dump of the result is guarded so a serialisation failure only logs.
        try {
            requestWriteLogUtil.writeLogByCongfigLevel(logger, "flow~~info~result~requestId:{},{}", requestParamData.getRequestId(), JSON.toJSONString(operationResult));
        } catch (Exception e) {
            logger.error("error", e);
        }
        // Early returns inside the try (compete sign, async, queueing, confirm and vote tips) skip
        // the timing, logging and error remind above.
        return operationResult;
    }

    /**
     * 异步入口
     * @param requestParamData
     * @return
     */
    private RequestOperationResultEntity doAsyncSubmit(RequestParamDataEntity requestParamData) {
        // 开启异步线程
        RequestAsyncSubmitThread asyncSubmitThread = new RequestAsyncSubmitThread(requestParamData, user);
        // The submission itself runs on the async pool with the same parameters and user. This
        // thread does not lock or run the flow.
        WfcThreadPoolUtil.getAsyncFlowThreadPool().execute(asyncSubmitThread);

        // What the caller receives is whatever `GetAsyncSubmitResultCmd` returns, cast to the
        // operation result type.
        Object objWithTimeOut = commandExecutor.execute(new GetAsyncSubmitResultCmd(requestParamData, user));
        // The cast assumes the command returns a `RequestOperationResultEntity`.
        return (RequestOperationResultEntity) objWithTimeOut;
    }

    /**
     * 节点出错发送提醒
     * @param operationResult
     * @param runtimeData
     */
    private void sendFlowErrorRemind(RequestOperationResultEntity operationResult, RequestRuntimeDataEntity runtimeData,
                                     RequestParamDataEntity requestParamData) {
        // 1.校验
        if (operationResult != null && ! operationResult.isStatus()) {
            // Only failed results dispatch the reminder. A default runtime entity built after an
            // early failure may lack ids, user and parameters, so each missing one is filled from
            // the request parameters before listeners see it.
            if (runtimeData.getRequestId() == 0) {
                runtimeData.setRequestId(requestParamData.getRequestId());
            }
            // A workflow id of 0 is taken as unset and filled from the parameters.
            if (runtimeData.getWorkflowId() == 0) {
                runtimeData.setWorkflowId(requestParamData.getWorkflowId());
            }
            // The current user falls back to the service's user.
            if (runtimeData.getCurrentUser() == null) {
                runtimeData.setCurrentUser(user);
            }
            // The runtime gets the original parameters when it has none.
            if (runtimeData.getRequestParamData() == null) {
                runtimeData.setRequestParamData(requestParamData);
            }

            // This is the caller's own parameter map, so the added "operateResult" entry stays
            // visible to later users of the same map.
            Map<String, Object> allRequestParams = requestParamData.getAllRequestParams();
            // Listeners find the failure result under "operateResult".
            allRequestParams.put("operateResult", operationResult);
            // `MSG_MENU_OPERATED_OVER` carries the enriched runtime data and parameters to the
            // message listeners.
            flowExeEventDispatch.dispatch(
                    WorkflowOperateEventType.MSG_MENU_OPERATED_OVER,
                    runtimeData,
                    allRequestParams);
        }
    }

    /**
     * 验证流程投票结果
     */
    private void verifyVoteResult(RequestRuntimeDataEntity runtimeData) {
        // Applies only to vote nodes, and only when `RequestVoteUtil` says the operate type needs
        // voting. It then runs the same operator preparation as a normal submit and the
        // completeness check, keeping just the side effects and exceptions.
        WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
        // A missing current node or a non-vote node skips the check.
        if (userCurrentNode == null || userCurrentNode.getNodeType() != WfpNodeType.VOTE) {
            // Non-vote nodes need no vote verification.
            return;
        }
        // Some operate types on a vote node do not take part in voting.
        if (!RequestVoteUtil.needVoteOperateType(runtimeData.getOperateType())) {
            // Operate types that need no vote skip the check.
            return;
        }

        // Reassigning the parameter does not change `flowCore`'s variable. Any new object a
        // command returns here is only used within this method.
        runtimeData = commandExecutor.execute(new GetOneByOneNextOperateCmd(runtimeData));
        // Prepares the operator state that the completeness check below reads.
        runtimeData = commandExecutor.execute(new GetSuperCircularApprovalOperatorCmd(runtimeData));

        // The boolean result is discarded; only an exception thrown by the check affects the flow.
        commandExecutor.execute(new VerifyRequestCanFlowToNextNodeCmd(runtimeData));
    }

    /**
     * loadVoteTip
     */
    private RequestOperationResultEntity loadVoteTipInfo(RequestRuntimeDataEntity runtimeData, RequestFlowTypeEnum flowType) {
        // Returns a tip only for vote nodes whose flow type is not intervention, submit-to-end or
        // select-next-flow, and only when the vote calculation succeeds. Null tells `flowCore` to
        // continue.
        WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
        // Non-vote nodes never show a vote tip.
        if (userCurrentNode == null || userCurrentNode.getNodeType() != WfpNodeType.VOTE) {
            // Null tells `flowCore` to continue without a tip.
            return null;
        }
        // 干预、提交到结束、选择下一流转时不计算投票提示信息
        if (flowType == RequestFlowTypeEnum.INTERVENTION
                || flowType == RequestFlowTypeEnum.SUBMIT_TO_END
                || flowType == RequestFlowTypeEnum.SELECT_NEXT_FLOW) {
            // These flow types never show a vote tip.
            return null;
        }

        // Computes the vote tip for the current node.
        RequestOperationResultEntity<SubmitConfirmEntity> voteTipInfo = commandExecutor.execute(new CalculateVoteInfoCmd(runtimeData));
        // An unsuccessful or missing calculation also means no tip.
        if (voteTipInfo == null || ! voteTipInfo.isStatus()) {
            // No tip; the flow continues.
            return null;
        }

        // The successful calculation result is returned as the tip.
        return voteTipInfo;
    }

    /**
     * 验证是否存在手工选择下一个流转节点
     */
    private List<RequestNextNodeInfoEntity> verifySelectFlow(RequestRuntimeDataEntity runtimeData, RequestFlowTypeEnum flowType) {
        // Returns an empty list when the user may proceed without choosing a path. When a choice
        // would be required, it resolves silent-mode must-pass nodes itself or rethrows the
        // exception.
        List<RequestNextNodeInfoEntity> result = new ArrayList<>();
        // The authority check throws `NEED_SHOW_SELECT_FLOW` when a path must be chosen.
        try {
            commandExecutor.execute(new VerifySelectNextFlowAuthorityCmd(runtimeData, flowType));
            // An empty list means no path selection applies.
            return result;
        } catch (Exception e) {
            // Assignment settings for parallel flow decide whether a required selection can be
            // resolved without asking the user.
            WfpAssignParallelRpcDto wfpAssignParallelRpcDto = runtimeData.getWfpAssignParallelRpcDto();
            // silent特性判断
            if (wfpAssignParallelRpcDto != null && e instanceof RequestFlowException
                    && ((RequestFlowException) e).getExceptionType() == RequestFlowExceptionTypeEnum.NEED_SHOW_SELECT_FLOW) {
                // Silent mode requires auto flow to be enabled and at least one must-pass node;
                // otherwise the original exception is rethrown.
                boolean isSilentFlow = wfpAssignParallelRpcDto.isEnableAutoFlow();
                // Must-pass nodes become the targets in silent mode.
                List<Long> mustNodeList = wfpAssignParallelRpcDto.getMustNodeList();
                // Auto flow plus a non-empty must-node list enables silent mode.
                if (isSilentFlow && mustNodeList != null && mustNodeList.size() > 0) {
                    // 如果是无痕模式
                    for (Long mustPassNodeId : mustNodeList) {
                        // Each must-pass node is computed as a select-next-flow target, and
                        // results are appended in list order. For example, [A, B] yields A's
                        // entries followed by B's.
                        List<RequestNextNodeInfoEntity> requestNextNodeInfoEntities = calTargetNodeInfo(runtimeData, mustPassNodeId, RequestFlowTypeEnum.SELECT_NEXT_FLOW);
                        // `addAll` concatenates the results without merging duplicates.
                        result.addAll(requestNextNodeInfoEntities);
                    }
                    // Any resolved target lets the request proceed even if the current node was
                    // not complete.
                    if (result.size() > 0 && !runtimeData.isCanFlowToNextNode()) {
                        // 默认需要可提交
                        runtimeData.setCanFlowToNextNode(true);
                    }

                    // 如果是无痕模式，但是存在待录入执行人的异常，不能提交
                    List<RequestExceptionHandleInfoEntity> filterExceptionHandles =
                            runtimeData.getExceptionHandles().stream()
                                    .filter(exceptionHandle -> exceptionHandle.isPendingSetOperator())
                                    .collect(Collectors.toList());
                    // Pending "set operator" exception handling cannot be resolved silently, so
                    // the submit is refused.
                    if (filterExceptionHandles.size() > 0) {
                        // The client must supply the missing operators before submitting again.
                        throw new RequestFlowException(RequestFlowExceptionTypeEnum.NODE_EXCEPTION_HANDLE_WAY_SET_OPERATOR);
                    }

                    // The silent-mode targets replace the user's choice.
                    return result;
                }
            }
            // Any other failure, or a path choice outside silent mode, reaches the caller
            // unchanged.
            throw e;
        }
    }

    /**
     * 计算后附生成需要的数据
     */
    private void calculateRearFlowData(RequestRuntimeDataEntity runtimeData) {
        // Only requests submitted from the start node generate rear-flow data, and only when
        // `JudgeNeedCalculateRearFlowCmd` agrees.
        WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
        runtimeData.getRequestBaseInfo();
        // Any other current node returns without work.
        if (userCurrentNode == null || userCurrentNode.getNodeType() != WfpNodeType.START) {
            return;
        }
        // The returned `Boolean` is unboxed in the check below.
        Boolean needCuculate = commandExecutor.execute(new JudgeNeedCalculateRearFlowCmd(runtimeData));
        // A false result skips rear-flow generation.
        if (! needCuculate) {
            return;
        }
        // The rear-flow service acts as the runtime's user rather than the service user.
        RequestRearFlowServiceImpl service = ServiceUtil.getService(RequestRearFlowServiceImpl.class, runtimeData.getUser());
        // Generates the rear-flow data for this runtime.
        service.calculateRearFlowData(runtimeData);
    }

    /**
     * 强制归档校验
     * @param runtimeData
     */
    private void verifyMandatoryArchivingRight(RequestRuntimeDataEntity runtimeData,
                                                                  RequestCommonEntity requestCommonEntity) {
        // An overtime force-end archives without a rights check. Every other archiving must pass
        // `verifyMandatoryArchivingRight`, or `NO_RIGHT_EXCEPTION` aborts the flow.
        RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
        // 判断超时自动动作是否是强制归档
        if (requestParamData.getOvertimeHandleType() != null
                && requestParamData.getOvertimeHandleType() == WfpOvertimeHandleType.FORCE_END) {
            // An overtime force-end is allowed without the right check.
            return;
        }

        // The archiving service runs as the runtime's user.
        RequestMandatoryArchivingServiceImpl service = ServiceUtil.getService(RequestMandatoryArchivingServiceImpl.class, runtimeData.getUser());
        // Passes the monitor flag, the request id and whether auth right validation may be
        // skipped.
        RequestMandatoryArchivingParamEntity param = new RequestMandatoryArchivingParamEntity(requestParamData.isMonitor(), requestParamData.getRequestId());
        // Lets the caller bypass the auth right validation.
        param.setNotNeedValidateAuthRight(requestParamData.isNotNeedValidateAuthRight());
        // The first argument to the verification is passed as null.
        RequestOperationResultEntity requestOperationResultEntity =
                service.verifyMandatoryArchivingRight(null, param, requestCommonEntity);
        // A failed verification aborts the flow with `NO_RIGHT_EXCEPTION`.
        if (! requestOperationResultEntity.isStatus()) {
            // Thrown into `flowCore`'s catch, which turns it into a failure result.
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.NO_RIGHT_EXCEPTION);
        }
    }

    /**
     * Dry run of a submit: it checks authority, flow type and node completeness without locking,
     * saving or writing flow data. It answers whether the request could move on now, and a
     * required path choice surfaces as the failure result of the `NEED_SHOW_SELECT_FLOW`
     * exception.
     */
    @Override
    public RequestOperationResultEntity canFlowNextNode(RequestParamDataEntity requestParamData) {
        // Sets the submit source directly as the literal "submit".
        requestParamData.setSrc("submit");

        // May still be null in the catch when loading common data failed; it is passed to
        // `GetFlowResultCmd` as is.
        RequestRuntimeDataEntity runtimeData = null;
        RequestOperationResultEntity operationResult;
        // Any exception becomes a failure result instead of propagating.
        try {
            // 初始化参数
            RequestCommonEntity requestCommonEntity =
                    commandExecutor.execute(new LoadRequestCommonDataCmd(
                            requestParamData.getRequestId(),
                            requestParamData.getUserCurrentNodeId(),
                            user));
            // Runtime data is built from freshly loaded request data and the caller's parameters.
            runtimeData = RequestRuntimeDataEntity.init(requestCommonEntity, requestParamData);

            // 1.校验权限
            commandExecutor.execute(new VerifyRequestOperateAuthorityCmd(runtimeData));
            // 2. get FlowType
            RequestFlowTypeEnum flowType = commandExecutor.execute(new JudgeRequestFlowTypeCmd(runtimeData));
            // The same operator preparation as a real submit, so the completeness check sees the
            // same state.
            runtimeData = commandExecutor.execute(new GetOneByOneNextOperateCmd(runtimeData));
            // Prepares super-circular approval operators for the check.
            runtimeData = commandExecutor.execute(new GetSuperCircularApprovalOperatorCmd(runtimeData));

            // 校验是否能流转
            boolean needVirtualFlow = (boolean) commandExecutor.execute(new VerifyRequestCanFlowToNextNodeCmd(runtimeData));
            // A parallel shunt counts as able to proceed even when the completeness check returned
            // false.
            if (needVirtualFlow || runtimeData.isParalleleShunt()) {
                // 校验手动选择下一个流转节点
                if (flowType == RequestFlowTypeEnum.SUBMIT_TO_NEXT && !runtimeData.isExitsSubmitToSrcNode()) {
                    // Only a plain submit to the next node without submit-to-source targets checks
                    // for a required path choice, which throws into the catch when it is needed.
                    verifySelectFlow(runtimeData, flowType);
                }
                // Status true means the request could move on now.
                operationResult = RequestOperationResultEntity.initOperationResult(true);
            } else {
                // 不能流转到下一节点
                operationResult = RequestOperationResultEntity.initOperationResult(false);
            }
        } catch (Exception e) {
            // Same classification as in `flowCore`, but without unwrapping the cause.
            RequestFlowExceptionTypeEnum exceptionType = RequestFlowExceptionTypeEnum.OTHER_EXCEPTION;
            // A direct flow exception gives its own type.
            if (e instanceof RequestFlowException) {
                // Cast to read the exception type.
                RequestFlowException flowException = (RequestFlowException) e;
                // Replaces the `OTHER_EXCEPTION` default.
                exceptionType = flowException.getExceptionType();
                // Logs the request, user and type.
                logger.error("canFlowNextNode-requestId：{}，userid:{},exceptionType:{}", requestParamData.getRequestId(),
                        user.getUserId(), exceptionType);
            } else {
                // Other failures are logged without a stack trace.
                logger.error("canFlowNextNode-requestId{},userid:{}", requestParamData.getRequestId(), user.getUserId());
            }
            // `runtimeData` may be null here if loading failed.
            operationResult = commandExecutor.execute(new GetFlowResultCmd(runtimeData, false, exceptionType));
        }

        // Returns the true result, the false result or the failure result built in the catch.
        return operationResult;
    }

    /**
     * Entry point for submit-like operations. It fills the default source and intervention time,
     * then routes custom button clicks to `customBtnOperation` and everything else to `flowCore`.
     */
    @Override
    public RequestOperationResultEntity submitRequest(RequestParamDataEntity requestParamData) {
        // 入口
        if (StringUtils.isEmpty(requestParamData.getSrc())) {
            // A missing source defaults to submit. A source set by the caller, such as
            // intervention, is kept.
            requestParamData.setSrc(RequestOperateTypeEnum.SUBMIT.getSrc());
        }
        // 干预操作未传干预时间时取当前时间
        if (RequestOperateTypeEnum.INTERVENTION.getSrc().equals(requestParamData.getSrc())
                && requestParamData.getInterventionTime() == null) {
            // Interventions without a time use the current local time.
            requestParamData.setInterventionTime(LocalDateTime.now());
        }

        // A positive custom button id routes through the button's configured action with an empty
        // extra parameter map.
        if (requestParamData.getCustomBtnId() > 0) {
            // The empty map is the extra parameter map for the button.
            return customBtnOperation(requestParamData, new HashMap<>());
        } else {
            // All other submits run the core flow.
            return flowCore(requestParamData);
        }
    }

    /**
     * Forces the reject source before running the core flow, so `JudgeRequestFlowTypeCmd` sees a
     * reject.
     */
    @Override
    public RequestOperationResultEntity rejectRequest(RequestParamDataEntity requestParamData) {
        // Overwrites any source the caller set.
        requestParamData.setSrc(RequestOperateTypeEnum.REJECT.getSrc());
        // The reject runs through the same locking and transaction handling as a submit.
        return flowCore(requestParamData);
    }

    /**
     * Saves form data and the request log without locking and without a transaction. Supervision
     * saves are recorded with the SUPERVISE operate type. Exceptions become a failure result, but
     * errors that are not exceptions propagate because only `Exception` is caught.
     */
    @Override
    public RequestOperationResultEntity saveRequest(RequestParamDataEntity requestParamData) {
        // Set by the success path or the catch.
        RequestOperationResultEntity operationResult = null;
        // Remains null in the catch if loading failed.
        RequestRuntimeDataEntity runtimeData = null;

        // Start time for the duration logged at the end.
        LocalDateTime start = LocalDateTime.now();
        // Logs the request id and user name at the start of the save.
        logger.info("~~~开始保存~~~~~" + requestParamData.getRequestId() + "，用户+" + user.getUserName());
        // Every exception becomes a failure result.
        try {
            // 0. 如果有竞争签字内容，先保存竞争签字
            RequestFlowLogEntity csLog = new RequestFlowLogEntity();
            // Compete signing may already complete the operation.
            RequestOperationResultEntity csResult =
                    ServiceUtil.getService(RequestCompeteSignServiceImpl.class, user)
                            .competeSign(requestParamData, null, null, csLog);
            // A non-null result means the save was handled by compete signing, and it is returned
            // as is.
            if (csResult != null) {
                return csResult;
            }

            // Loads the request data for the acting node.
            RequestCommonEntity requestCommonEntity =
                    commandExecutor.execute(new LoadRequestCommonDataCmd(
                            requestParamData.getRequestId(),
                            requestParamData.getUserCurrentNodeId(),
                            user));
            // The operate type is set to SAVE right after init, whatever the parameters said.
            runtimeData = RequestRuntimeDataEntity.init(requestCommonEntity, requestParamData);
            // Every save is a SAVE operation unless the check below changes it.
            runtimeData.setOperateType(RequestOperateTypeEnum.SAVE);
            // Keeps any compete-sign log entries with this save's logs.
            runtimeData.getRequestFlowLogs().add(csLog);
            // A supervise source keeps the save but records it as supervision.
            if (RequestOperateTypeEnum.SUPERVISE.getSrc().equals(requestParamData.getSrc())) {
                // The supervision operate type replaces SAVE.
                runtimeData.setOperateType(RequestOperateTypeEnum.SUPERVISE);
            }
            // 1.校验权限
            commandExecutor.execute(new VerifyRequestOperateAuthorityCmd(runtimeData));
            // 2. exec before operation event listeners
            flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.SAVE_START, WorkflowExeEventType.SAVE_START}, runtimeData,
                    requestParamData.getAllRequestParams());
            // 4. 初始化Req db Data
            commandExecutor.execute(new InitFlowContextCmd(runtimeData));
            // 2.1. 获取提交标题
            commandExecutor.execute(new GetSubmitTitleCmd(runtimeData.getRequestId(), runtimeData.getWorkflowId(), runtimeData, user));
            // 3. 替换标记
            runtimeData = ServiceUtil.getService(MarkServiceImpl.class, user).codeReplace(runtimeData);
            // 5. 保存数据
            commandExecutor.execute(new SaveRequestCmd(runtimeData));

            // 7. 处理日志
            commandExecutor.execute(new SaveRequestLogCmd(runtimeData));
            // 8. exec after operation event listeners
            flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.SAVE_END, WorkflowExeEventType.SAVE_END}, runtimeData,
                    requestParamData.getAllRequestParams());
            // 9. 组织页面反馈
            operationResult = commandExecutor.execute(new GetFlowResultCmd(runtimeData, true));
        } catch (Exception e) {
            // `initDefault` provides runtime data when loading failed before init.
            if (runtimeData == null) {
                // Built from the parameters and the service user.
                runtimeData = RequestRuntimeDataEntity.initDefault(requestParamData, user);
            }
            // Called before the type is stored on the current flow log and the result is built.
            runtimeData.markCurrentFlowLogIndex();

            // Defaults to `OTHER_EXCEPTION` unless a flow exception supplies a type.
            RequestFlowExceptionTypeEnum exceptionType = RequestFlowExceptionTypeEnum.OTHER_EXCEPTION;
            // 出错处理
            if (e instanceof RequestFlowException) {
                // Cast to read the type.
                RequestFlowException flowException = (RequestFlowException) e;
                // Replaces the default type.
                exceptionType = flowException.getExceptionType();
                // Logs the request, user and type without a stack trace.
                logger.error("saveRequest err requestId:{},userId:{},exceptionType:{}", requestParamData.getRequestId(), user.getUserId(), exceptionType);
            } else {
                // Other exceptions are logged with their stack trace.
                logger.error("saveRequest err requestId:{},userid:{}", requestParamData.getRequestId(), user.getUserId(), e);
            }
            // 0. 更新当前操作日志异常码
            runtimeData.getCurrentFlowLog().setFlowExceptionType(exceptionType);
            // 获取失败结果
            operationResult = commandExecutor.execute(new GetFlowResultCmd(runtimeData, false, exceptionType));
        }

        // Logs the elapsed time in milliseconds. Early compete-sign returns skip this line.
        logger.info("~~~结束保存~~~~~" + requestParamData.getRequestId() + "，用户+" + user.getUserName() + "，耗时：" + Duration.between(start, DateTimeUtil.getCurrentDate()).toMillis());
        // The success result, the compete-sign result or the failure result.
        return operationResult;
    }


  /**
   * 删除
   *
   * @param requestParamData
   * @return
   */
  @Override
  public RequestOperationResultEntity deleteRequest(Map<String, Object> requestParamData) {
    // Deletes a batch of local requests and then a batch of unified to-dos. Per-request outcomes
    // go into one `BatchRequestOperationResultEntity`, returned under "deleteResult". The outer
    // entity is the one reused by each delete attempt, so it carries the status of the last local
    // request processed, or stays a fresh entity when there were none.
    RequestOperationResultEntity requestOperationResultEntity = new RequestOperationResultEntity();
    // The unified to-do list arrives as an arbitrary object and is re-serialised to JSON so that
    // `BatchOperateUtil` can parse it.
    String intUnifyRequestsStr = JSON.toJSONString(requestParamData.get("intUnifyRequests"));
    // A missing "requestIds" becomes a string via `null2String` before it is passed on.
    String requestIds = DataTransUtil.null2String(requestParamData.get("requestIds"));
    // Parses the unified and SDK request lists out of the JSON.
    BatchSubmitRequestEntity batchSubmitRequest =
        BatchOperateUtil.getBatchSubmitRequestEntity(intUnifyRequestsStr);
    // Unified requests are deleted separately by `batchDeleteUnify` below.
    List<IntUnifyRequestParamEntity> intUnifyRequests = batchSubmitRequest.getIntUnifyRequests();
    // The local ids are derived from the unified list, the SDK requests and the "requestIds"
    // string.
    String[] reqIds = BatchOperateUtil.getRequestIdsArr(intUnifyRequests,
        batchSubmitRequest.getSdkRequests(), requestIds);
    // The batch total counts local ids plus unified entries. For example, 2 local ids and 3
    // unified requests give a total of 5.
    int total = reqIds.length + (intUnifyRequests == null ? 0 : intUnifyRequests.size());
    // One operate id is shared by all delete events in the batch and returned as a string in the
    // expand parameters.
    long operateId = IdGenerator.generate();
    // Becomes true as soon as any request's listeners ask for the action flow tip.
    boolean showActionFlowTip = false;
    // Collects the per-request successes and failures of the whole batch.
    BatchRequestOperationResultEntity batchRequestOperationResultEntity =
        new BatchRequestOperationResultEntity(total);

    // 0 和 3 按逻辑删除处理，1 为完全删除
    int deleteType =
        DataTransUtil.getIntValue(DataTransUtil.null2String(requestParamData.get("deleteType")), 0);
    // `deleteType` defaults to 0 when missing. Values 0 and 3 map to logical delete and 1 to
    // complete delete; any other value leaves `operateType` null for the events, while
    // `DeleteRequestCmd` still receives the enum for the raw value.
    RequestOperateTypeEnum operateType = null;
    // 0 and 3 both mean logical delete.
    if (deleteType == 0 || deleteType == 3) {
      // Logical delete operate type.
      operateType = RequestOperateTypeEnum.LOGIC_DELETE;
    }else if(deleteType == 1){
      // Complete delete operate type.
      operateType = RequestOperateTypeEnum.COMPLETE_DELETE;
    }

    // Local requests are deleted one by one before the unified ones.
    if (reqIds.length > 0) {
      // Each id gets its own rights check, events and failure entry.
      for (String reqId : reqIds) {
        // The sharding key must be registered before the request is looked up, so that the query
        // reaches the right table.
        RequestShardingTableUtil.addSharingKey(DataTransUtil.getLongValue(reqId));

        // Looks up the request's base info in the user's tenant.
        RequestBaseInfoEntity baseInfo = requestCommonUtil
            .getRequestByRequestId(DataTransUtil.getLongValue(reqId), user.getTenantKey());
        // Unknown requests still get failure entries, with an empty name.
        String requestName = baseInfo == null ? "" : baseInfo.getRequestNameHtml();


        // Any value other than 0 in "isNoCheck" skips the per-request delete rights check. A
        // missing value counts as 0.
        int isNoCheck = DataTransUtil
            .getIntValue(DataTransUtil.null2String(requestParamData.get("isNoCheck")), 0);
        // The default performs the rights check.
        if (0 == isNoCheck) {
          // The rights check gets its own map with the request id, monitor flag and delete type.
          Map<String, Object> rightParamData = new HashMap<>();
          rightParamData.put("requestId", reqId);
          rightParamData.put("isMonitor", requestParamData.get("isMonitor"));
          rightParamData.put("deleteType", requestParamData.get("deleteType"));
          // Returns a result whose status decides whether this request may be deleted.
          WeaResult deleteRight =
              commandExecutor.execute(new VerifyDeleteRightCmd(rightParamData, user));
          // A refused right records a failure and moves on to the next id; the batch continues.
          if (!deleteRight.isStatus()) {
            //如果没有删除权限直接跳过
            logger.info(reqId + "无删除权限:" + deleteRight.getMsg());
            // The result's data may carry the exception that explains the refusal.
            Object e = deleteRight.getData();
            // With no data, the generic "no operate permission" entry is recorded.
            if (e == null) {
              batchRequestOperationResultEntity.fail(reqId, requestName,
                  RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION.getLabel(),
                  RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION.getDesc(), user);
              // Moves on to the next request id.
              continue;
            }
            // A carried flow exception supplies its own label and description.
            if (e instanceof RequestFlowException) {
              // Cast to read the carried type.
              RequestFlowException flowException = (RequestFlowException) e;
              // Records the carried exception type.
              batchRequestOperationResultEntity.fail(reqId, requestName,
                  flowException.getExceptionType().getLabel(),
                  flowException.getExceptionType().getDesc(), user);
            } else {
              //如果没有删除权限直接跳过
              batchRequestOperationResultEntity.fail(reqId, requestName,
                  RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION.getLabel(),
                  RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION.getDesc(), user);
            }
            // Skips the delete for this id.
            continue;
          }
        }
        // If a command below throws before the entity is replaced, the catch and the
        // `showActionFlowTip` check read this empty entity.
        RequestOperateEventDataEntity operateEventData = new RequestOperateEventDataEntity();
        try {
          operateEventData = new RequestOperateEventDataEntity();
          // Parameters for `DeleteRequestCmd`.
          Map<String, Object> params = new HashMap<>();
          // Parses the id again as a long for the commands.
          long requestId = DataTransUtil.getLongValue(reqId);

          // Event data is loaded from the request before the current nodes are attached.
          operateEventData = commandExecutor.execute(new LoadRequestOperateEventDataCmd(requestId, user));
          // The current node list is fetched with the flag false; `recoverFlow` passes true.
          List<WfpNodeEntity> currentNodeList = commandExecutor.execute(new GetCurrentNodeEntityCmd(requestId, user, 0L, false, operateEventData));
          // Listeners see the request's current nodes.
          operateEventData.setReqCurrentNodes(currentNodeList);
          // May be null for delete types other than 0, 1 and 3.
          operateEventData.setOperateType(operateType);
          // Listeners also get the raw request map.
          operateEventData.setData(requestParamData);
          // All deletes in the batch share the operate id.
          operateEventData.getListenerRunningData().setOperateId(operateId);
          // Listeners are told whether this is part of a batch of more than one id.
          operateEventData.setBathOperate(reqIds.length > 1);
          // `DELETE_START` runs before the delete. A listener exception lands in the catch and is
          // recorded for this id only.
          flowExeEventDispatch.dispatch(WorkflowOperateEventType.DELETE_START, operateEventData, requestParamData);

          // The command receives the request id and the delete type enum.
          params.put("requestId", requestId);
          // Resolves the enum from the raw delete type.
          params.put("deleteType", RequestDeleteTypeEnum.getRequestDeleteTypeEnum(deleteType));
          // The shared outer result is replaced by each delete's result.
          requestOperationResultEntity =
              commandExecutor.execute(new DeleteRequestCmd(params, user, operateEventData));
          // `DELETE_END` is dispatched and success counted only for a successful delete.
          if (requestOperationResultEntity.isStatus()) {
            // End listeners run only after a successful delete.
            flowExeEventDispatch.dispatch(WorkflowOperateEventType.DELETE_END, operateEventData, requestParamData);
            // Counts one success.
            batchRequestOperationResultEntity.success();
          } else {
            // A failed delete records its result type's label and description.
            batchRequestOperationResultEntity.fail(reqId, requestName,
                requestOperationResultEntity.getResultType().getLabel(),
                requestOperationResultEntity.getResultType().getDesc(), user);
          }
        } catch (Exception e) {
          // Logged with the request id and stack trace.
          logger.error("-----> 删除流程异常：requestId = {}", reqId, e);
          // The shared result is marked failed so the outer entity reflects this exception.
          requestOperationResultEntity.setStatus(false);
          // Failure result type for the exception case.
          requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.FAIL_SHOW_ERROR_MSG);
          // Flow exceptions are reported through the event data's flow log rather than the
          // exception itself.
          if (e instanceof RequestFlowException) {
            // Cast to read the message.
            RequestFlowException flowException = (RequestFlowException) e;
            // Takes the flow log from the event data, which listeners may have filled.
            requestOperationResultEntity.setExceptionFlowLog(operateEventData.getFlowLog());
            // The exception message is kept on the result.
            requestOperationResultEntity.setResultMessage(flowException.getMessage());
            // A listener exception is reported with label -1 and the flow log's message title; any
            // other flow exception type supplies its own label and description.
            if (requestOperationResultEntity.getExceptionFlowLog().getFlowExceptionType() ==
                RequestFlowExceptionTypeEnum.EXE_LISTENER_EXCEPTION) {
              // Uses the message title instead of a type label.
              batchRequestOperationResultEntity.fail(reqId, requestName, -1, requestOperationResultEntity.getExceptionFlowLog().getMsgTitle(), user);
            } else {
              // Records the flow exception type.
              batchRequestOperationResultEntity.fail(reqId, requestName,
                  requestOperationResultEntity.getExceptionFlowLog().getFlowExceptionType().getLabel(),
                  requestOperationResultEntity.getExceptionFlowLog().getFlowExceptionType().getDesc(), user);
            }

            // Users who may edit the workflow path have `modifySetRight` enabled on the error
            // prompt.
            if (baseInfo != null) {
              // Asks the path service whether this user may edit the workflow's path.
              boolean isPathEditAuth =
                  wfpPathRest.judgePathEditAuth(baseInfo.getWorkflowId(), user.getUserId());
              // Only path editors get the flag.
              if (isPathEditAuth) {
                // The prompt lives on the exception flow log.
                RequestFlowLogEntity exceptionFlowLog =
                    requestOperationResultEntity.getExceptionFlowLog();
                // A missing log skips the flag.
                if (exceptionFlowLog != null) {
                  // A missing prompt skips the flag.
                  FlowExMainPromptEntity flowExMainPrompt =
                      exceptionFlowLog.getFlowExMainPrompt();
                  // Only an existing prompt is changed.
                  if (flowExMainPrompt != null) {
                    // Enables the modify-settings right on the prompt.
                    flowExMainPrompt.setModifySetRight(isPathEditAuth);
                  }
                }
              }
            }
          } else {
            // Non-flow exceptions report their own message.
            requestOperationResultEntity.setResultMessage(e.getMessage());
            // Uses the `FAIL_SHOW_ERROR_MSG` label set above.
            batchRequestOperationResultEntity.fail(reqId, requestName,
                requestOperationResultEntity.getResultType().getLabel(),
                requestOperationResultEntity.getResultType().getDesc(), user);
          }
        }
        // Once any request's listeners asked for the tip it stays true for the batch.
        if (!showActionFlowTip && operateEventData.getListenerRunningData().isShowActionFlowTip()) {
          // Sticky for the rest of the batch.
          showActionFlowTip = true;
        }
      }
      // Both expand entries are set only when at least one local id was processed.
      batchRequestOperationResultEntity.getExpandParam().put("showActionFlowTip", showActionFlowTip);
      // The operate id is returned as a string.
      batchRequestOperationResultEntity.getExpandParam().put("operateId", String.valueOf(operateId));
    }
    // Unified to-dos are deleted after all local requests, through one remote call.
    if (!CollectionUtils.isEmpty(intUnifyRequests)) {
      // 统一待办
      batchDeleteUnify(intUnifyRequests, batchRequestOperationResultEntity);
    }

    // The batch entity is reachable through the returned entity's expand parameters.
    requestOperationResultEntity.getExpandParam().put("deleteResult", batchRequestOperationResultEntity);

    // The last local delete's result carrying the whole batch.
    return requestOperationResultEntity;
  }

  /**
   * 调用统一待办批量删除接口.
   */
  private void batchDeleteUnify(List<IntUnifyRequestParamEntity> intUnifyRequests,
                                BatchRequestOperationResultEntity batchRequestOperationResultEntity
  ) {
    // Sends all unified entries in one remote delete and counts each returned entry as a success
    // or failure. Null entries are ignored. Any exception, including a remote failure, is recorded
    // as "batchDeleteUnifyErr" (the message plus a trailing space) instead of being thrown.
    try {
      // Converts the unified request parameters into the remote DTOs for the user.
      List<BatchOperateInDTO> batchOperateInDTOS =
          IntUnifyTodoUtil.transUnifyRequestParam(intUnifyRequests, user);
      // One remote call for the whole unified batch, in the user's tenant.
      BatchOperateOutDTO batchOperateOutDTO = unifyBatchOperateService.batchSynchronizeOperate(
          user.getTenantKey(), batchOperateInDTOS, BatchOperateEnum.DELETE);
      // A null response records nothing.
      if (batchOperateOutDTO != null) {
        // Per-request results of the remote call.
        List<SubmitResultDTO> unifySubmitResult = batchOperateOutDTO.getSubmitResult();
        if (!CollectionUtils.isEmpty(unifySubmitResult)) {
          // Each returned entry counts once.
          for (SubmitResultDTO submitResultDTO : unifySubmitResult) {
            // Null entries are skipped.
            if (submitResultDTO != null) {
              // The remote request id is parsed to a long and then turned back into a string for
              // the failure entry.
              long requestId = DataTransUtil.getLongValue(submitResultDTO.getRequestId());
              // Counts one success.
              if (submitResultDTO.isStatus()) {
                batchRequestOperationResultEntity.success();
              } else {
                // Failure entries carry the remote module, data source and system code.
                batchRequestOperationResultEntity.fail(String.valueOf(requestId),
                    submitResultDTO.getRequestName(), submitResultDTO.getResultMessage(),
                    submitResultDTO.getModule(), submitResultDTO.getDatasrc(),
                    submitResultDTO.getSysCode(), user.getUserId());
              }
            }
          }
        }
      }
    } catch (Exception e) {
      // Logged with the stack trace.
      logger.error("batchDeleteUnifyErr", e);
      // Callers find the remote error under "batchDeleteUnifyErr".
      batchRequestOperationResultEntity.getExpandParam().put("batchDeleteUnifyErr", e.getMessage() + " ");
    }

  }


  /**
   * 撤回流程
   *
   * @param params
   * @return
   */
  @Override
  public WeaResult<Object> withDrawRequest(Map<String, Object> params) {
    // Delegated entirely to the take-back service acting as the current user.
    RequestTakeBackService takeBackService = ServiceUtil.getService(RequestTakeBackServiceImpl.class, user);
    // The service's result is returned unchanged.
    return takeBackService.withDrawRequest(params);
  }

  /**
   * 批注服务
   *
   * @param requestParamData
   * @return
   */
  @Override
  public RequestOperationResultEntity annotation(RequestParamDataEntity requestParamData) {

    // Annotation is refused outright, before any data is touched, when the remark submit right is
    // missing.
    boolean operateRight =
        commandExecutor.execute(new VerifyRemarkSubmitRightCmd(requestParamData, user));
    // Missing right gives the standard no-right result.
    if (!operateRight) {
      // Returns before the try, so the cache cleanup in finally is not needed.
      return RequestOperationResultEntity.noOperateRightResult();
    }

    // One timestamp is shared by the operation log and the remark command.
    LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();

    // Read from the parameters.
    long requestId = requestParamData.getRequestId();
    long workflowId = requestParamData.getWorkflowId();
    // The acting node from the parameters.
    long nodeId = requestParamData.getUserCurrentNodeId();
    // The operate type is derived from the source string.
    RequestOperateTypeEnum requestOperateTypeEnum =
        RequestOperateTypeEnum.getOperateType(requestParamData.getSrc());
    // Only the exact string "false" for "isReadOnly" triggers a form save first; a missing value
    // skips it. The save uses a copied parameter entity with the save source and the
    // compete-signed flag, and its result is ignored.
    if ("false".equals(
        DataTransUtil.null2String(requestParamData.getAllRequestParams().get("isReadOnly")))) {
      // A copy keeps the changed source and flag away from the caller's entity.
      RequestParamDataEntity requestParamDataEntity = new RequestParamDataEntity();
      // Copies every property into the new entity.
      BeanUtils.copyProperties(requestParamData, requestParamDataEntity);
      // Forces the save source on the copy.
      requestParamDataEntity.setSrc(RequestOperateTypeEnum.SAVE.getSrc());
      // Marks the copy as compete-signed.
      requestParamDataEntity.setIsCSigned(true);
      // Result ignored; the annotation goes ahead even if the save failed.
      saveRequest(requestParamDataEntity);
    }

    // The feedback log type is chosen from the operate remark code in the parameters.
    commandExecutor.execute(new GetFeedBackConfigCmd(requestParamData, user, RequestLogTypeEnum.getAnnotationLogType(
        OperateRemarkEnum.getOperateRemark(requestParamData.getIsRemark()))));

    // Stays null if the operation log capture throws; the exception then propagates after the
    // finally block.
    RequestOperationResultEntity requestOperationResultEntity = null;
    try {
      // Captures the "before" state for this annotation.
      FlowTransBeforeCmd
          flowTransBeforeCmd = FlowTransBeforeCmd
          .init(requestId, workflowId, nodeId, user, requestOperateTypeEnum, currentDateTime,
              requestParamData);
      // Runs the capture.
      RequestOperationLogEntity operationLogEntity =
          commandExecutor.execute(flowTransBeforeCmd);
      // Performs the remark with the shared timestamp and operation log.
      requestOperationResultEntity = commandExecutor
          .execute(new RemarkSubmitCmd(requestParamData, user, currentDateTime, operationLogEntity));

      // Logs, events and the agent feedback update happen only after a successful remark.
      if (requestOperationResultEntity.isStatus()) {
        // Completes the operation log with the log id from before.
        RequestOperationLogEntity requestOperationLogEntity
            = commandExecutor.execute(new FlowTransAfterCmd(operationLogEntity, user,
            operationLogEntity.getOperateLogId()));
        // Event data is assembled by hand rather than loaded from the request.
        RequestOperateEventDataEntity operateEventData = new RequestOperateEventDataEntity();
        operateEventData.setRequestId(requestId);
        operateEventData.setWorkflowId(workflowId);
        operateEventData.setOperateType(RequestOperateTypeEnum.ANNOTATION);
        operateEventData.setUser(user);
        // Listeners get the modify data captured before the remark.
        operateEventData.setOperateModifyData(operationLogEntity.getOperateModifyData());
        // The temp-data event always runs before the annotation end event.
        flowExeEventDispatch
            .dispatch(WorkflowOperateEventType.WF_LIST_MAKEDATATOTEMP, operateEventData, requestParamData.getAllRequestParams());
        // INSTRUCTION operations end with the circulate annotation event; all others end with the
        // copy annotation event.
        WorkflowEvent eventType = operationLogEntity.getOperateType() == RequestOperateTypeEnum.INSTRUCTION ?
            WorkflowOperateEventType.CIRCULATE_ANNOTATION_END : WorkflowOperateEventType.COPY_ANNOTATION_END;
        // Dispatches the chosen end event.
        flowExeEventDispatch.dispatch(eventType, operateEventData, requestParamData.getAllRequestParams());

        // Uses the modify data returned by `FlowTransAfterCmd`, not the data from before.
        commandExecutor
            .execute(
                new UpdateBeAgentNeedWfBackCmd(requestParamData, user,
                    requestOperationLogEntity.getOperateModifyData()));
      }
    } finally {
      // 移除操作修改数据
      OperateDataCacheUtil
          .removeOperateModifyData(requestId);
    }
    // Null only when an exception propagates.
    return requestOperationResultEntity;
  }

  /**
   * 手动抄送
   *
   * @param requestParamData
   * @return
   */
  @Override
  public RequestOperationResultEntity manualCC(Map<String, Object> requestParamData) {

    // One timestamp is shared by the operation log and the copy command.
    LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();

    // Ids are parsed from the raw map via `null2String`.
    long requestId =
        DataTransUtil
            .getLongValue(DataTransUtil.null2String(requestParamData.get("requestId")));
    // Workflow id from the map.
    long workflowId = DataTransUtil
        .getLongValue(DataTransUtil.null2String(requestParamData.get("workflowId")));
    // Acting node id from the map.
    long nodeId =
        DataTransUtil
            .getLongValue(DataTransUtil.null2String(requestParamData.get("userCurrentNodeId")));
    // Compete-sign service for the current user.
    RequestCompeteSignServiceImpl requestCompeteSignServiceImpl = ServiceUtil.getService(RequestCompeteSignServiceImpl.class,user);
    // Compete signing is invoked in raw-map mode, with no parameter entity and no flow log.
    RequestOperationResultEntity csResult = requestCompeteSignServiceImpl.competeSign(
        null,
        requestParamData,
        RequestOperateTypeEnum.MANUAL_CC,
        null);
    // A non-null result means compete signing handled it.
    if (csResult != null) {
      return csResult;
    }

    // Uses the static `CommandExecutorUtil` instead of the instance executor for this load.
    RequestCommonEntity requestCommonEntity = CommandExecutorUtil
        .execute(new LoadRequestCommonDataCmd(requestId, nodeId, user));
    // Requests in archived history data are refused with the check's own result.
    RequestOperationResultEntity archiveHistoryOperationResul =
        RequestShardingTableUtil.isArchiveHistoryData(requestCommonEntity.getRequestBaseInfo(), user);
    // A failed check is returned unchanged.
    if (!archiveHistoryOperationResul.isStatus()) {
      return archiveHistoryOperationResul;
    }

    //构建事件所需参数
    RequestOperateEventDataEntity operateEventData = RequestOperateEventDataEntity
        .init(requestId, user, RequestOperateTypeEnum.MANUAL_CC);
    // `COPY_START` runs before the try, so a listener exception there skips the cache cleanup in
    // finally.
    flowExeEventDispatch.dispatch(WorkflowOperateEventType.COPY_START, operateEventData, requestParamData);
    // Set by the copy command; returned as is.
    RequestOperationResultEntity result = null;
    try {
      // Captures the "before" state for the manual copy.
      RequestOperationLogEntity operationLogEntity = commandExecutor
          .execute(FlowTransBeforeCmd.init(requestId, workflowId, nodeId, user, RequestOperateTypeEnum.MANUAL_CC,
              currentDateTime, requestParamData));

      // Receivers are computed from the raw parameters and the loaded request data.
      List<OperatorInfoEntity> receiverInfo = commandExecutor.execute(
          new CalculateManualCcReceiverCmd(requestParamData, user,
              requestCommonEntity));

      // The batch number is written into the caller's map so that `ManualCCRequestCmd` and
      // `FlowTransAfterCmd` tag the same copy batch.
      long batchNumber = IdGenerator.generate();
      // The caller's map is mutated here.
      requestParamData.put("batchNumber", batchNumber);
      // Performs the copy to the computed receivers.
      result = commandExecutor.execute(
          new ManualCCRequestCmd(requestParamData, user, currentDateTime,
              receiverInfo));
      // A failed copy returns without `COPY_END`; finally still clears the cache.
      if (!result.isStatus()) {
        // Returns the copy failure.
        return result;
      }
      // Completes the operation log under the batch number.
      commandExecutor.execute(new FlowTransAfterCmd(operationLogEntity, user, batchNumber));

      // Listeners get the modify data captured before the copy.
      operateEventData.setOperateModifyData(operationLogEntity.getOperateModifyData());
      // Raw `Map` type from the result.
      Map expandParam = result.getExpandParam();
      if (expandParam != null) {
        // `COPY_END` listeners read the request log from the map under "requestLog".
        requestParamData.put("requestLog", expandParam.get("requestLog"));
      }
      // Dispatched only after a successful copy.
      flowExeEventDispatch.dispatch(WorkflowOperateEventType.COPY_END, operateEventData, requestParamData);
    } finally {
      // 移除操作修改数据
      OperateDataCacheUtil
          .removeOperateModifyData(requestId);
    }

    return result;
  }

  @Override
  public WeaResult<Object> compensationCCEtRequest() {
    // Delegates to the util and returns its result unchanged.
    return etCCReauestUtil.compensationCCEtRequest();
  }

  @Override
  public RequestOperationResultEntity manualAgentRequest(Map<String, Object> params) {
    // The raw map is converted into a parameter entity so the form can be saved with the
    // manual-agent source first. The agent command then receives the original map.
    RequestParamDataEntity requestParamData = new RequestParamDataEntity();
    // Fills the entity from the map.
    RequestParamUtil.setRequestParamData(requestParamData, params);
    // Saves with the manual-agent source.
    requestParamData.setSrc(RequestOperateTypeEnum.MANUAL_AGENT.getSrc());
    // A failed save aborts the delegation.
    RequestOperationResultEntity apiResult = this.saveRequest(requestParamData);

    // Save failures are returned as is.
    if (!apiResult.isStatus()) {
      return apiResult;
    }

    try {
      // Runs the agent command with the original map and user.
      return commandExecutor.execute(new ManualAgentRequestCmd(params, user));
    } finally {
      // The cache entry is removed by the request id parsed from the map, even when the command
      // throws.
      OperateDataCacheUtil.removeOperateModifyData(DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId"))));
    }
  }

  /**
   * 提供代理批量流转
   */
  @Override
  public WeaResult<Object> manualBatchAgentRequest(Map<String, Object> params) {
    // Delegates the whole batch to one command and casts its result.
    return (WeaResult) commandExecutor.execute(new ManualBatchAgentRequestCmd(params, user));
  }

  /**
   *  获取流程节点预分配主账号id
   */
  @Override
  public ReceivePersonsEntity getFlowReceivedPersons(long requestId, long workflowId, List<Long> nextNodeIdList,
      List<Integer> isRemarkList) {
    // Overload without a receive time.
    return commandExecutor.execute(new GetFlowReceivedPersonsCmd(requestId, workflowId,
        nextNodeIdList, isRemarkList, user));
  }

  /**
   *  获取流程节点预分配主账号id
   */
  @Override
  public ReceivePersonsEntity getFlowReceivedPersons(long requestId, long workflowId, List<Long> nextNodeIdList,
      List<Integer> isRemarkList, LocalDateTime receiveDateTime) {
    // Same command, with an explicit receive time passed through.
    return commandExecutor.execute(new GetFlowReceivedPersonsCmd(requestId, workflowId,
        nextNodeIdList, isRemarkList, receiveDateTime, user));
  }

  /**
   *  强制归档
   */
  @Override
  public RequestOperationResultEntity mandatoryArchiving(RequestParamDataEntity requestParamData) {
    // Runs the core flow with the archive source. On success the request's messages are marked
    // read for the current user; test requests also report that user as the next test operator.
    requestParamData.setSrc(RequestOperateTypeEnum.MANDATORY_ARCHIVE.getSrc());
    // The flow decides the archive path from the source.
    RequestOperationResultEntity requestOperationResultEntity = this.flowCore(requestParamData);
    // Messages are marked read only after a successful archive.
    if (requestOperationResultEntity.isStatus()) {
      // Message service for the current user.
      MsgServiceImpl msgService = ServiceUtil.getService(MsgServiceImpl.class, this.user);
      // Marks the request's messages read.
      msgService.markRead(requestParamData.getRequestId());
    }
    // Test requests report the current user as the next test operator.
    if (requestParamData.isTest()) {
      // The user id is returned as a string.
      requestOperationResultEntity.getExpandParam().put("nextTestOperateUserId", DataTransUtil.null2String(this.user.getUserId()));
    }
    // The core flow result, possibly with the test entry added.
    return requestOperationResultEntity;
  }

  /**
   *  递归计算目标节点的下一步节点信息
   */
  private List<RequestNextNodeInfoEntity> calFlowInfo4TargetNode(RequestRuntimeDataEntity runtimeData, long targetNodeId, CalFlowInfoTypeEnum calFlowInfoTypeEnum) {
    // Walks outgoing links from `targetNodeId` one at a time via `GetNodeLinkCmd` until no next
    // node remains. Each reachable node with qualified operators is collected. Fork start and fork
    // end nodes are passed through by recursing from them, merges are checked, and no-operator
    // nodes are handled per their exception handling. `judgeNeedGetTargetNodeAllLink` decides
    // whether the walk stops at the first collected node.
    List<RequestNextNodeInfoEntity> nextNodeInfosTemp = new ArrayList<>();

    // Loads every link of the start node for this calculation type; the loop below consumes them.
    RequestFlowTempDataEntity requestFlowTempDataEntity = commandExecutor.execute(new GetNodeAllLinkCmd(runtimeData, targetNodeId, calFlowInfoTypeEnum));
    // Set on every call, including recursive ones, so after recursion it holds the innermost type,
    // such as `BRANCH_JUMP_OVER`.
    runtimeData.getCalFlowInfoGlobalEntity().setStartCalFlowInfoType(calFlowInfoTypeEnum);
    // Prediction runs turn off flow-log recording for the rest of the calculation.
    if (CalFlowInfoTypeEnum.CAN_ONLY_PREDICT == calFlowInfoTypeEnum) {
      // Recording stays off for the rest of the calculation.
      runtimeData.getFlowLogRuntimeData().setNeedRecord(false);
    }

    // 流入多次分支数据初始化
    WfpNodeEntity targetNode = requestFlowTempDataEntity.getTargetNode();
    // For a fork start, the link data is stored per fork group id so branches entered more than
    // once can reuse it.
    if (targetNode != null && targetNode.getNodeAttr() == WfpNodeAttr.FORK_START) {
      // Keyed by the fork group id.
      runtimeData.getCalFlowInfoGlobalEntity().getRequestFlowTempDataEntityMap().put(targetNode.getBaseInfo().getGroupid(), requestFlowTempDataEntity);
    }

    // The label lets `switch` cases below leave the whole while loop; a plain `break` there would
    // only leave the switch.
    calLoop:
    while (true) {
      // Each call advances to the next link's node. A null next node means all links are used up.
      requestFlowTempDataEntity = commandExecutor.execute(new GetNodeLinkCmd(runtimeData, requestFlowTempDataEntity));
      // No further link ends the walk.
      if (requestFlowTempDataEntity.getNextNode() == null) {
        break;
      }
      // Tags the current link data with this call's calculation type.
      requestFlowTempDataEntity.setCalFlowInfoType(calFlowInfoTypeEnum);
      // The candidate node reached through this link.
      WfpNodeEntity nextNode = requestFlowTempDataEntity.getNextNode();

      // 是否流程执行到分支结束
      boolean needCal4Merge = requestFlowTempDataEntity.getTargetNode().getNodeAttr() == WfpNodeAttr.FORK_MIDDLE && nextNode.getNodeAttr() == WfpNodeAttr.FORK_END;
      // A merge is reached either from a branch middle node into a fork end or, in nested forks,
      // from a fork end into another fork end.
      boolean isNestedCal4Merge = requestFlowTempDataEntity.getTargetNode().getNodeAttr() == WfpNodeAttr.FORK_END && nextNode.getNodeAttr() == WfpNodeAttr.FORK_END;
      // Parent fork info is refreshed for each link before the merge checks.
      commandExecutor.execute(new InitParentForkInfoCmd(runtimeData, requestFlowTempDataEntity));
      // A merge node is remembered as pending even if the flow cannot pass it yet.
      if (needCal4Merge || isNestedCal4Merge) {
        // Later calls use this node when nothing was found at a fork start.
        runtimeData.getCalFlowInfoGlobalEntity().setLastBranchMergeNode(requestFlowTempDataEntity.getNextNode());
        // Flags that a merge is pending.
        runtimeData.getCalFlowInfoGlobalEntity().setPendingMerge(true);

        // Tells the merge check whether this is a nested merge.
        requestFlowTempDataEntity.setNestedForkMerge(isNestedCal4Merge);
        // False means other branches must still arrive before the merge.
        boolean canFlowToMergeNode = commandExecutor.execute(new VerifyRequestCanFlowToMergeNodeCmd(runtimeData, requestFlowTempDataEntity));

        // 不能流转到合并节点
        if (!canFlowToMergeNode) {
          // 1. 寻找下一步节点有没外部连接线
          commandExecutor.execute(new JudgeLinkTipCmd(runtimeData, requestFlowTempDataEntity));

          // 2. 标记跳转的条件节点List
          runtimeData.getCalFlowInfoGlobalEntity().getJumpOverNodeInfos().add(RequestNextNodeInfoEntity.initNextNodeInfo(requestFlowTempDataEntity));
          // The blocked merge is still recorded: link tips, a jump-over entry, flow info and the
          // link id for additional actions are kept.
          commandExecutor.execute(new InitFlowInfoCmd(runtimeData, targetNodeId, requestFlowTempDataEntity));

          // 4. 校验该连接线是否为需要执行附加动作的 到流程分支的连接线
          WfpNodeLinkEntity nodeLinkEntity = requestFlowTempDataEntity.getNodeLink();
          // The target link id is preferred. A link whose `getTargetLinkId()` is 0 contributes its
          // own id instead.
          runtimeData.getNeedRunAdditionalLinkIds().add(Long.valueOf(nodeLinkEntity.getTargetLinkId() != 0L ? nodeLinkEntity.getTargetLinkId() : nodeLinkEntity.getId()));

          // 3. 直接退出递归
          return nextNodeInfosTemp;
        }
      }

      // 流程执行到子流程分支-初始化 未被选中的子流程分支因子流程被选中的分支嵌套子流程的场景
      commandExecutor.execute(new InitNestedForkInfoCmd(runtimeData, requestFlowTempDataEntity));

      // 如果流程下一步是流程分支，在这里放行直接找后面第一个能配到人的同组节点
      if (nextNode.getNodeAttr() == WfpNodeAttr.FORK_START || nextNode.getNodeAttr() == WfpNodeAttr.FORK_END) {

        // ------------ 预测流程 ------------
        // 1. 寻找下一步节点有没外部连接线
        commandExecutor.execute(new JudgeLinkTipCmd(runtimeData, requestFlowTempDataEntity));

        // 2.【流程尚未开始】重复节点需要在流程开始的时候校验流程经过次数(如果下一步的下一步节点流程多次-再此处标记)
        commandExecutor.execute(new InitFlowInfoCmd(runtimeData, targetNodeId, requestFlowTempDataEntity));
        // Fork start and fork end nodes are never collected as operator nodes here. Flow info and
        // the jump-over entry are recorded, and the calculation continues from the fork node
        // itself.
        runtimeData.getCalFlowInfoGlobalEntity().setForkStart(nextNode.getNodeAttr() == WfpNodeAttr.FORK_START);
        // Marks this node as the previous node of the recursive calculation.
        runtimeData.getCalFlowInfoGlobalEntity().setPreNodeId(targetNodeId);

        // 3. 标记跳转的条件节点List
        runtimeData.getCalFlowInfoGlobalEntity().getJumpOverNodeInfos().add(RequestNextNodeInfoEntity.initNextNodeInfo(requestFlowTempDataEntity));

        // 4. 对于预测流程功能-分支的情况下需要记录流转的跳转节点
        if (runtimeData.getCalFlowInfoGlobalEntity().getStartCalFlowInfoType() == CalFlowInfoTypeEnum.CAN_ONLY_PREDICT) {
          // Only prediction runs list the skipped fork node itself among the results.
          nextNodeInfosTemp.add(RequestNextNodeInfoEntity.initNextNodeInfo(requestFlowTempDataEntity));
        }
        // The third argument is true only when passing a fork end.
        runtimeData = commandExecutor.execute(new MarkDoingOperateInfoCmd(runtimeData, null, nextNode.getNodeAttr() == WfpNodeAttr.FORK_END));

        // 5. 校验该连接线是否为需要执行附加动作的 到流程分支的连接线
        WfpNodeLinkEntity nodeLinkEntity = requestFlowTempDataEntity.getNodeLink();
        // Same link id rule as above: the target link id, or the link's own id when that is 0.
        runtimeData.getNeedRunAdditionalLinkIds().add(Long.valueOf(nodeLinkEntity.getTargetLinkId() != 0L ? nodeLinkEntity.getTargetLinkId() : nodeLinkEntity.getId()));

        // 分支跳过时，继续递归计算分支后的节点
        nextNodeInfosTemp.addAll(calFlowInfo4TargetNode(runtimeData, nextNode.getId(), CalFlowInfoTypeEnum.BRANCH_JUMP_OVER));
        // Returns right after the recursion, so remaining links of this node are not examined at
        // this level.
        return nextNodeInfosTemp;
      }

      // 1. 组装节点待选人员信息
      requestFlowTempDataEntity = commandExecutor.execute(new GetNodeOperateCmd(runtimeData, requestFlowTempDataEntity));
      // 2. 节点操作人设置项-默认设置-计算return对象
      requestFlowTempDataEntity = commandExecutor.execute(new OperatorFilterCmd(runtimeData, requestFlowTempDataEntity, this.user));
      // 4. 节点过滤操作者流程日志
      commandExecutor.execute(new AddFindOperatorLogCmd(runtimeData, requestFlowTempDataEntity));
      // 5. 判断是否需要递归条件节点的后一个节点流程
      boolean judgeNeedGetTargetNodeAllLink = commandExecutor.execute(new JudgeNeedGetTargetNodeAllLinkCmd(runtimeData, requestFlowTempDataEntity));
      // 判断节点是否有符合条件的操作者
      if (!RequestFlowUtil.judgeNodeHasQualifiedOperators(requestFlowTempDataEntity.getNodeFilteredOperates())
          && calFlowInfoTypeEnum != CalFlowInfoTypeEnum.CAL_NEXT_NODE) {
        // Reached when no operator qualifies, except in `CAL_NEXT_NODE` mode, which keeps the node
        // even without operators. The handling type decides whether the node is skipped,
        // redirected, given its fallback operators, or dropped.
        NodeExceptionHandleTypeEnum nodeExceptionHandleTypeEnum = commandExecutor.execute(new NodeExceptionHandleCmd(runtimeData, requestFlowTempDataEntity, calFlowInfoTypeEnum, Boolean.valueOf(judgeNeedGetTargetNodeAllLink)));
        switch (nodeExceptionHandleTypeEnum) {
          // 当前尚未开始，直接走到下一步节点
          case FLOW_TO_NEXT_NODE:
            // Flow-to-next handling records this node as passed and continues from the node after
            // it as `EXCEPTION_FLOW`.
            commandExecutor.execute(new InitFlowInfoCmd(runtimeData, targetNodeId, requestFlowTempDataEntity));
            // The skipped node becomes the previous node of the continued calculation.
            runtimeData.getCalFlowInfoGlobalEntity().setPreNodeId(targetNodeId);

            // 已经执行过的异常节点不再执行异常分支处理
            if (!judgeNodeRepeatExceptionHandle(runtimeData, requestFlowTempDataEntity.getNextNode().getId())) {
              // `judgeNodeRepeatExceptionHandle` records the id, so a node reached again through
              // chained exception handling is not recursed into twice. For example, nodes A and B
              // each skipping to the other stop after one pass.
              nextNodeInfosTemp.addAll(calFlowInfo4TargetNode(runtimeData, requestFlowTempDataEntity.getNextNode().getId(), CalFlowInfoTypeEnum.EXCEPTION_FLOW));
            }

            // 计算下一个条件节点
            if (judgeNeedGetTargetNodeAllLink) {
              // With the stop flag set, no more links of this node are examined.
              break calLoop;
            }
            // Otherwise the next link of this node is tried.
            continue;
          // 当前尚未开始，流向指定节点
          case SUBMIT_TO_DESIGNATED_NODE:
            // Redirection starts from this call's start node.
            runtimeData.getCalFlowInfoGlobalEntity().setPreNodeId(targetNodeId);

            // 已经执行过的异常节点不再执行异常分支处理
            if (!judgeNodeRepeatExceptionHandle(runtimeData, requestFlowTempDataEntity.getTargetNodeId())) {
              // The redirect target comes from the link data's `getTargetNodeId()`, computed as
              // `SUBMIT_TO_NODE` with the `EXCEPTION_FLOW` type, with the same repeat guard.
              nextNodeInfosTemp.addAll(calTargetNodeInfo(runtimeData, targetNodeId, requestFlowTempDataEntity.getTargetNodeId(),
                  RequestFlowTypeEnum.SUBMIT_TO_NODE, CalFlowInfoTypeEnum.EXCEPTION_FLOW));
            }

            // 计算下一个条件节点
            if (judgeNeedGetTargetNodeAllLink) {
              // The stop flag ends the walk here too.
              break calLoop;
            }
            // Otherwise the next link is tried.
            continue;
          // 异常情况-兜底处理人员配置方式
          case NODE_DESIGNATED_PERSON:
            // The filter is run again so the node's fallback operators apply. If still nobody
            // qualifies, the node error is logged and the calculation fails.
            requestFlowTempDataEntity = commandExecutor.execute(new OperatorFilterCmd(runtimeData, requestFlowTempDataEntity, this.user));
            // Still nobody qualifies.
            if (!RequestFlowUtil.judgeNodeHasQualifiedOperators(requestFlowTempDataEntity.getNodeFilteredOperates())) {
              // Records the node error in the flow log before throwing.
              RequestFlowUtil.initNodeExceptionFlowLog(runtimeData, requestFlowTempDataEntity);
              // Aborts the whole calculation.
              throw new RequestFlowException(RequestFlowExceptionTypeEnum.CAL_NODE_NOT_FOUND_OPERATOR);
            }
            // With fallback operators found, this leaves only the switch and the node is collected
            // below.
            break;
          // 继续后面流程
          default:
            // Any other handling drops this node, and then either stops or tries the next link.
            if (judgeNeedGetTargetNodeAllLink) {
              // The stop flag ends the walk.
              break calLoop;
            }
            // Otherwise the next link is tried.
            continue;
        }
      }
      // Marks that the walk found a node with operators on a valid branch.
      requestFlowTempDataEntity.setHadValidBranch(true);

      // 6.退出递归条件
      nextNodeInfosTemp.add(RequestNextNodeInfoEntity.initNextNodeInfo(requestFlowTempDataEntity));
      // Operator calculation is flagged globally and for the node's group.
      runtimeData.getCalFlowInfoGlobalEntity().setHasCalOperator(true);
      runtimeData.getCalFlowInfoGlobalEntity().getHasCalOperatorMap().put(nextNode.getBaseInfo().getGroupid(), true);
      // Flow info from this call's start node to the collected node.
      runtimeData = commandExecutor.execute(new InitFlowInfoCmd(runtimeData, targetNodeId, requestFlowTempDataEntity));

      // True stops after the first collected node; false keeps collecting from the remaining
      // links.
      if (judgeNeedGetTargetNodeAllLink) {
        // Leaves the loop.
        break;
      }
    }

    // 异常流转方式为追加操作者-提示节点设置异常处理方式
    if (!runtimeData.isSubmitConfirm() || runtimeData.getRequestParamData().isConfirmSecondSubmit()) {
      // Pending set-operator exceptions abort the calculation, except on the first pass of a
      // submit with confirmation, where the dialog can collect the operators.
      List<RequestExceptionHandleInfoEntity> filterExceptionHandles = (List) runtimeData.getExceptionHandles().stream().filter((exceptionHandle) -> exceptionHandle.isPendingSetOperator()).collect(Collectors.toList());

      // Any pending set-operator handling aborts.
      if (filterExceptionHandles.size() > 0) {
        // The client must supply operators.
        throw new RequestFlowException(RequestFlowExceptionTypeEnum.NODE_EXCEPTION_HANDLE_WAY_SET_OPERATOR);
      }
    }

    // 找到下一步节点列表为多操作人-流程分支校验
    if (requestFlowTempDataEntity.getTargetNode().getNodeAttr() == WfpNodeAttr.FORK_START) {
      // 驳回到指定节点时不初始化分支信息
      if (runtimeData.getFlowType() != RequestFlowTypeEnum.REJECT_TO_NODE) {
        // At a fork start, fork info is built from what was collected, except for reject-to-node
        // flows, which handle fork info themselves.
        runtimeData = commandExecutor.execute(new InitForkInfoCmd(runtimeData, nextNodeInfosTemp));
      }

      // 如果没有找到分支节点还是要再递归1次
      if (runtimeData.getCalFlowInfoGlobalEntity().isPendingMerge() && nextNodeInfosTemp.size() == 0) {
        // A pending merge with nothing collected restarts from the remembered merge node as a
        // jump-over.
        nextNodeInfosTemp = calFlowInfo4TargetNode(runtimeData, runtimeData.getCalFlowInfoGlobalEntity().getLastBranchMergeNode().getId(), CalFlowInfoTypeEnum.BRANCH_JUMP_OVER);
      }
    }
    // The collected entries, in the order they were found.
    return nextNodeInfosTemp;
  }

  /**
   * 选择下一步焦点 获取下个节点信息
   */
  private List<RequestNextNodeInfoEntity> calSelectNextFlowTargetNodeInfo(RequestRuntimeDataEntity runtimeData, RequestFlowTypeEnum flowType) {
    // Builds the next-node list from the user's path selection. `calculateSlectFlowOperate`
    // appends every selected node's entries to the runtime list, and fork info is initialised when
    // the selection leaves the current fork group.
    RequestSelectFlowParamEntity selectFlowParam = runtimeData.getRequestParamData().getSelectFlowParam();

    // 1. 选中的相关操作人数据
    List<RequestSelectFlowDataEntity> selectFlowDataEntities = selectFlowParam.getSelectNextFlowData();
    // Operators added on nodes by the user, keyed by node id.
    Map<Long, List<OperatorInfoEntity>> nodeAddOperatorMap = commandExecutor.execute(new ParseNodeAddOperatorDataCmd(runtimeData));

    // 2. 初始化下一步节点触发配置方式
    calculateSlectFlowOperate(runtimeData, nodeAddOperatorMap, selectFlowDataEntities, flowType, false);

    // 3.如果为选择下一步流程下一步流程为分支-初始化分支数据
    List<RequestNextNodeInfoEntity> nextNodeInfos = runtimeData.getNextNodeInfo();
    // Only branch middle targets are checked, judged by the first entry. Example: current node in
    // group 7, targets in groups 7 and 9 → {9} remains → fork info is initialised. If all targets
    // are in group 7 and the current node is not COMMON, it is skipped.
    if (nextNodeInfos.size() > 0 && nextNodeInfos.get(0).getNextNode().getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
      // Collects the group ids of all targets.
      Set<Long> forkGroupIds = nextNodeInfos.stream().map((e) -> e.getNextNode().getBaseInfo().getGroupid()).collect(Collectors.toSet());
      // The current node's own group is removed.
      forkGroupIds.removeIf((e) -> {
        return e.longValue() == runtimeData.getUserCurrentNode().getBaseInfo().getGroupid();
      });
      // A COMMON current node always initialises fork info for branch targets.
      if (runtimeData.getUserCurrentNode().getNodeAttr() == WfpNodeAttr.COMMON || forkGroupIds.size() > 0) {
        // Builds fork info from all targets.
        commandExecutor.execute(new InitForkInfoCmd(runtimeData, nextNodeInfos));
      }
    }

    // 4. 标记可以流转到下一操作节点
    runtimeData.setCanFlowToNextNode(true);
    // Returns the runtime's own list, which now includes the selected entries.
    return runtimeData.getNextNodeInfo();
  }

  /**
   * 计算选择流程下一步焦点时，计算下一步指定节点需要启动的流程
   */
  private void calculateNodeStartCondition(RequestRuntimeDataEntity runtimeData, RequestFlowTypeEnum flowType) {
    // 不是选择流程和指定下一步操作节点的流程类型直接跳过不处理
    if (flowType != RequestFlowTypeEnum.SELECT_NEXT_FLOW && flowType != RequestFlowTypeEnum.SUBMIT_TO_NEXT && flowType != RequestFlowTypeEnum.SUBMIT_TO_NODE) {
      // Only select-next-flow, submit-to-next and submit-to-node flows compute node start
      // conditions.
      return;
    }
    // Returns the nodes whose start condition requires starting them.
    List<RequestSelectFlowDataEntity> needStartNodeInfo = (List) commandExecutor.execute(new CalculateNodeStartConditionCmd(runtimeData));
    // Nothing to start: return.
    if (needStartNodeInfo == null || needStartNodeInfo.size() <= 0) {
      return;
    }

    // Computes operators in start-node mode, without a node-added operator map.
    this.calculateSlectFlowOperate(runtimeData, null, needStartNodeInfo, flowType, true);
  }

	/**
	 * 计算可能提交的人
	 */
	private void calculateSlectFlowOperate(RequestRuntimeDataEntity runtimeData,
			Map<Long, List<OperatorInfoEntity>> nodeAddOperatorMap, List<RequestSelectFlowDataEntity> selectFlowDataEntities,
			RequestFlowTypeEnum flowType, boolean isStartNode) {
		// Selection parameters may be null on the start-node pass, in which case `isToMerge` is
		// false.
		RequestSelectFlowParamEntity selectFlowParam = runtimeData.getRequestParamData().getSelectFlowParam();
		// True only when the selection targets a merge.
		boolean isToMerge = selectFlowParam != null && selectFlowParam.isToMerge();
		// The selections are processed in order. Each one is exposed to commands through
		// `setTempSelectFlowDataEntity` while it is handled.
		for (int i = 0; i < selectFlowDataEntities.size(); i++) {
			// The selection being processed.
			RequestSelectFlowDataEntity selectFlowDataEntity = selectFlowDataEntities.get(i);
			// Commands read the selection from runtime data.
			runtimeData.setTempSelectFlowDataEntity(selectFlowDataEntity);
			List<RequestNextNodeInfoEntity> nextNodeInfoEntities;
			// Selections whose operators the user changed, outside a merge, use the front-end data
			// directly instead of path calculation.
			if (!isToMerge && selectFlowDataEntity.isModifyOperator())// 尝试预测人是前端带来的,则直接试探按前端数据进行预测
			{
				/*
				 * 获取重新设置了操作者的节点(人员范围节点含人员选择)和待处理的节点追加的操作者
				 */
				commandExecutor.execute(
						new NodeAddOperatorAddToSelectFlowDataCmd(runtimeData, selectFlowDataEntity, nodeAddOperatorMap));
				// Node info is built from the selection data rather than from path links.
				nextNodeInfoEntities = commandExecutor
						.execute(new GetSelectFlowNodeInfoCmd(runtimeData, selectFlowDataEntity));
				// Flow info from the current node.
				commandExecutor
						.execute(new InitFlowInfoCmd(runtimeData, nextNodeInfoEntities, runtimeData.getUserCurrentNode().getId()));
				// The true flag marks the operator log as coming from the selection.
				commandExecutor.execute(new AddFindOperatorLogCmd(runtimeData, nextNodeInfoEntities, true));
			} else {
				// Other selections are computed along the path. Unmodified ones outside a merge
				// have their sign order adjusted to match the selection.
				nextNodeInfoEntities = calTargetNodeInfo(runtimeData, selectFlowDataEntity.getNodeId(), flowType);
				// Sign order is changed only for unmodified, non-merge selections.
				if (!selectFlowDataEntity.isModifyOperator() && !isToMerge) {
					// Adjusts the sign order for the user's selection.
					requestSelectNextFlowUtil.modifySignOrder(nextNodeInfoEntities, selectFlowDataEntity, runtimeData, user);
				}
			}
			// Appends the entries or, in start-node mode, inserts them next to their node.
			setStartNodeOperate(runtimeData, nextNodeInfoEntities, isStartNode);
			// 为起始节点的操作者设置到达轮次
			NodeStartInfoEntity nodeStartInfoEntity = selectFlowDataEntity.getNodeStartInfoEntity();
			// Only start-node mode stamps arrival rounds.
			if (isStartNode && nodeStartInfoEntity != null) {
				// A non-positive id is replaced by a new one. For example, 0 becomes a generated
				// id that all operators of the start node share and that is stored back for reuse.
				long arrivalRoundId = nodeStartInfoEntity.getArrivalRoundId() <= 0 ? IdGenerator.generate()
						: nodeStartInfoEntity.getArrivalRoundId();
				// Stored back so later use sees the same id.
				nodeStartInfoEntity.setArrivalRoundId(arrivalRoundId);
				// Only entries for the started node are stamped.
				for (RequestNextNodeInfoEntity nextNodeInfoEntity : nextNodeInfoEntities) {
					if (nextNodeInfoEntity.getNextNode() != null
							&& nextNodeInfoEntity.getNextNode().getId() == nodeStartInfoEntity.getNodeId()) {
						// Every operator of that node gets the round id.
						for (OperatorInfoEntity nodeOperator : nextNodeInfoEntity.getNodeOperators()) {
							// Stamps the arrival round.
							nodeOperator.setArrivalRoundId(arrivalRoundId);
						}
					}
				}
			}
		}

		// Checked once after all selections: pending set-operator handling aborts the calculation.
		List<RequestExceptionHandleInfoEntity> filterExceptionHandles = runtimeData.getExceptionHandles().stream()
				.filter(exceptionHandle -> exceptionHandle.isPendingSetOperator()).collect(Collectors.toList());
		// Any pending handling aborts.
		if (filterExceptionHandles.size() > 0) {
			// The client must supply operators.
			throw new RequestFlowException(RequestFlowExceptionTypeEnum.NODE_EXCEPTION_HANDLE_WAY_SET_OPERATOR);
		}
	}

	/**
	 * Outside start-node mode, entries are appended. In start-node mode, each entry is inserted at
	 * the last index where an entry for the same node already sits, or at 0 if none does. Example:
	 * [A, B, C] plus a new B entry → [A, B', B, C]; a new D entry → [D, A, B, C].
	 */
	private void setStartNodeOperate(RequestRuntimeDataEntity runtimeData,
			List<RequestNextNodeInfoEntity> nextNodeInfoEntities, boolean isStartNode) {
		// Non-start mode appends.
		if (!isStartNode) {
			// Appends all entries in order.
			runtimeData.getNextNodeInfo().addAll(nextNodeInfoEntities);
			return;
		}

		for (RequestNextNodeInfoEntity nextNodeInfoEntity : nextNodeInfoEntities) {
			// Re-read on each pass, since earlier insertions shift positions.
			List<RequestNextNodeInfoEntity> nextNodeInfo = runtimeData.getNextNodeInfo();
			// Stays 0 when no entry for the node is found.
			int index = 0;
			for (int i = 0; i < nextNodeInfo.size(); i++) {
				// The last match wins.
				if (nextNodeInfo.get(i).getNextNode().getId() == nextNodeInfoEntity.getNextNode().getId()) {
					index = i;
				}
			}
			// Inserts before the matched entry.
			runtimeData.getNextNodeInfo().add(index, nextNodeInfoEntity);

		}

	}

	/**
	 * 计算目标节点的人员信息
	 */
	private List<RequestNextNodeInfoEntity> calTargetNodeInfo(RequestRuntimeDataEntity runtimeData, long targetNodeId,
			RequestFlowTypeEnum flowType) {
		// A reject-middle submit ignores `targetNodeId`. It computes every id in
		// `submitToRejectNodeIds` from the current node and initialises fork info across all of
		// them.
		if (flowType == RequestFlowTypeEnum.SUBMIT_TO_REJECT_MIDDLE_NODE) {
			// Targets come from the parameters.
			List<Long> rejectNodeIds = runtimeData.getRequestParamData().getSubmitToRejectNodeIds();
			List<RequestNextNodeInfoEntity> tempNextNodeInfos = new ArrayList<>();
			// Results are concatenated in list order.
			for (Long rejectNodeId : rejectNodeIds) {
				tempNextNodeInfos.addAll(
						calTargetNodeInfo(runtimeData, runtimeData.getUserCurrentNode().getId(), rejectNodeId, flowType, null));
			}
			// Fork info covers all targets together.
			runtimeData = commandExecutor.execute(new InitForkInfoCmd(runtimeData, tempNextNodeInfos));
			return tempNextNodeInfos;
		}
		// Every other flow type computes the single target from the current node with no
		// calculation type.
		return calTargetNodeInfo(runtimeData, runtimeData.getUserCurrentNode().getId(), targetNodeId, flowType, null);
	}

	/**
	 * Computes each listed target from the current node and initialises fork info once for all of
	 * them. The `calFlowInfoType` argument is not passed on; each target uses null.
	 */
	private List<RequestNextNodeInfoEntity> calTargetNodeInfo(RequestRuntimeDataEntity runtimeData,
			List<Long> rejectNodeIds, RequestFlowTypeEnum flowType, CalFlowInfoTypeEnum calFlowInfoType) {
		// Concatenated results.
		List<RequestNextNodeInfoEntity> tempNextNodeInfos = new ArrayList<>();
		for (Long rejectNodeId : rejectNodeIds) {
			tempNextNodeInfos
					.addAll(calTargetNodeInfo(runtimeData, runtimeData.getUserCurrentNode().getId(), rejectNodeId, flowType, null));
		}
		// Fork info across all targets.
		runtimeData = commandExecutor.execute(new InitForkInfoCmd(runtimeData, tempNextNodeInfos));
		return tempNextNodeInfos;
	}

	/**
	 * 计算目标节点信息
	 */
	public List<RequestNextNodeInfoEntity> calTargetNodeInfo(RequestRuntimeDataEntity runtimeData, long operateNodeId,
			long targetNodeId, RequestFlowTypeEnum flowType, CalFlowInfoTypeEnum calFlowInfoType) {
		// Computes one target node. A middle-reject submit is rerouted to a new target and walked
		// along links. Fork starts and fork ends reached are passed through or, for rejects,
		// cancel the merge. For any other node, operators are calculated and exception handling
		// applied. The result is usually a one-entry list with the target and its operators.
		List<RequestNextNodeInfoEntity> targetNodeInfos = new ArrayList<>();
		RequestFlowTempDataEntity flowTempData = null;
		// A middle-reject submit replaces the target with the node from `GetNewTargetNodeIdCmd`.
		boolean isMiddleRejectSubmit = commandExecutor
				.execute(new VerifyMiddleRejectSubmitCmd(runtimeData, user, targetNodeId));
		// Rerouted: compute the new target's link data.
		if (isMiddleRejectSubmit) {// 判断是否为中间跳转提交
			// The replacement target.
			long newTargetNodeId = commandExecutor.execute(new GetNewTargetNodeIdCmd(runtimeData, targetNodeId, user));
			// Link data from the operating node to the new target.
			flowTempData = commandExecutor.execute(new GetTargetNodeInfoCmd(runtimeData, operateNodeId, newTargetNodeId, flowType));
			// Flow info from the current node.
			commandExecutor.execute(new InitFlowInfoCmd(runtimeData, runtimeData.getUserCurrentNode().getId(), flowTempData));

			// A fork start as the next node sets the fork-start flag.
			if (flowTempData.getNextNode().getNodeAttr() == WfpNodeAttr.FORK_START) {
				runtimeData.getCalFlowInfoGlobalEntity().setForkStart(true);
			}
			// Prediction runs list the rerouted node itself too.
			if (calFlowInfoType == CalFlowInfoTypeEnum.CAN_ONLY_PREDICT) {
				targetNodeInfos.add(RequestNextNodeInfoEntity.initNextNodeInfo(flowTempData));
			}
			// The rerouted target is then walked along its links as a normal submit.
			targetNodeInfos.addAll(calFlowInfo4TargetNode(runtimeData, newTargetNodeId, CalFlowInfoTypeEnum.NORMAL_SUBMIT));
			// Returns with the walked entries.
			return targetNodeInfos;
		} else {
			// Non-rerouted calls record their calculation type (possibly null) as the start type.
			runtimeData.getCalFlowInfoGlobalEntity().setStartCalFlowInfoType(calFlowInfoType);
			// Prediction turns off flow-log recording.
			if (CalFlowInfoTypeEnum.CAN_ONLY_PREDICT == calFlowInfoType) {// 尝试预测数据时不进行日志记录
				runtimeData.getFlowLogRuntimeData().setNeedRecord(false);
			}
			// Link data from the operating node to the target.
			flowTempData = commandExecutor
					.execute(new GetTargetNodeInfoCmd(runtimeData, operateNodeId, targetNodeId, flowType));
		}

		// The node reached by the target computation.
		WfpNodeEntity nextNode = flowTempData.getNextNode();
		// A fork start target passes into its branches: the walk continues from `targetNodeId` as
		// a normal submit.
		if (nextNode.getNodeAttr() == WfpNodeAttr.FORK_START) {
			if (flowTempData.getNextNode().getNodeAttr() == WfpNodeAttr.FORK_START) {
				runtimeData.getCalFlowInfoGlobalEntity().setForkStart(true);
			}
			// Prediction runs list the fork start itself.
			if (calFlowInfoType == CalFlowInfoTypeEnum.CAN_ONLY_PREDICT) {
				targetNodeInfos.add(RequestNextNodeInfoEntity.initNextNodeInfo(flowTempData));

			}
			// Flow info from the current node.
			commandExecutor.execute(new InitFlowInfoCmd(runtimeData, runtimeData.getUserCurrentNode().getId(), flowTempData));
			// Walks the fork's branches.
			targetNodeInfos.addAll(calFlowInfo4TargetNode(runtimeData, targetNodeId, CalFlowInfoTypeEnum.NORMAL_SUBMIT));
			// Returns with the branch entries.
			return targetNodeInfos;
		} else if (nextNode.getNodeAttr() == WfpNodeAttr.FORK_END) {// 目标节点为合并节点
			// Rejecting onto a merge node cancels the merge and targets the nodes from
			// `GetCancleMergeTargetNodeIdCmd`. Each is computed recursively, and fork info is
			// initialised only for reject-by-step.
			if (flowType == RequestFlowTypeEnum.REJECT_TO_NODE || flowType == RequestFlowTypeEnum.REJECT_BY_STEP) {
				// Flags the cancelled merge for later checks.
				runtimeData.getCalFlowInfoGlobalEntity().setCancleMerge(true);
				// Nodes to reject to instead of the merge.
				List<Long> rejectNodeIds = commandExecutor.execute(new GetCancleMergeTargetNodeIdCmd(nextNode.getBaseInfo(),
						runtimeData.getRequestId(), runtimeData.getWorkflowId(), user));
				// Concatenated results.
				List<RequestNextNodeInfoEntity> tempNextNodeInfos = new ArrayList<>();
				// Each target computed from the same operating node.
				for (Long rejectNodeId : rejectNodeIds) {
					tempNextNodeInfos.addAll(calTargetNodeInfo(runtimeData, operateNodeId, rejectNodeId, flowType, null));
				}
				// Reject-to-node callers initialise fork info themselves.
				if (flowType != RequestFlowTypeEnum.REJECT_TO_NODE) {
					// Fork info across all replacement targets.
					commandExecutor.execute(new InitForkInfoCmd(runtimeData, tempNextNodeInfos));
				}
				// Returns the replacement targets.
				return tempNextNodeInfos;
			} else {
				// Any other flow onto a merge node records a pending merge. If the merge cannot
				// happen yet, only flow info is written and an empty list comes back.
				runtimeData.getCalFlowInfoGlobalEntity().setLastBranchMergeNode(flowTempData.getNextNode());
				// Flags the pending merge.
				runtimeData.getCalFlowInfoGlobalEntity().setPendingMerge(true);
				// False means other branches have not arrived yet.
				boolean canFlowToMergeNode = commandExecutor
						.execute(new VerifyRequestCanFlowToMergeNodeCmd(runtimeData, flowTempData));
				// The merge must wait.
				if (!canFlowToMergeNode) {
					// Flow info is still written for the blocked merge.
					commandExecutor.execute(new InitFlowInfoCmd(runtimeData, operateNodeId, flowTempData));
					// Empty result.
					return targetNodeInfos;
				}
				// The merge can happen: flow info is written and the walk continues past the merge
				// node.
				commandExecutor.execute(new InitFlowInfoCmd(runtimeData, operateNodeId, flowTempData));
				// Sets false here, since `nextNode` is a fork end in this branch.
				runtimeData.getCalFlowInfoGlobalEntity().setForkStart(nextNode.getNodeAttr() == WfpNodeAttr.FORK_START);
				// The operating node is the previous node of the jump-over.
				runtimeData.getCalFlowInfoGlobalEntity().setPreNodeId(operateNodeId);

				// Prediction runs list the merge node itself.
				if (runtimeData.getCalFlowInfoGlobalEntity()
						.getStartCalFlowInfoType() == CalFlowInfoTypeEnum.CAN_ONLY_PREDICT) {
					targetNodeInfos.add(RequestNextNodeInfoEntity.initNextNodeInfo(flowTempData));
				}

				// In-progress marking with the fork-end flag true.
				runtimeData = commandExecutor.execute(
						new MarkDoingOperateInfoCmd(runtimeData, null, nextNode.getNodeAttr() == WfpNodeAttr.FORK_END));
				// Walks on from the merge node as a jump-over.
				targetNodeInfos.addAll(
						calFlowInfo4TargetNode(runtimeData, nextNode.getId(), CalFlowInfoTypeEnum.BRANCH_JUMP_OVER));
				// Returns with the jump-over entries.
				return targetNodeInfos;
			}
		}

		// 计算当前节点人员信息
		flowTempData = commandExecutor.execute(new GetNodeOperateCmd(runtimeData, flowTempData));
		// Operators are filtered and logged before the qualification check.
		flowTempData = commandExecutor.execute(new OperatorFilterCmd(runtimeData, flowTempData, user));
		// Logs the operator search.
		commandExecutor.execute(new AddFindOperatorLogCmd(runtimeData, flowTempData));

		// Read before exception handling, because a cancelled merge changes how a missing operator
		// is reported.
		boolean cancleMerge = runtimeData.getCalFlowInfoGlobalEntity().isCancleMerge();
		// Exception handling applies only when no operator qualifies.
		if (!RequestFlowUtil.judgeNodeHasQualifiedOperators(flowTempData.getNodeFilteredOperates())) {
			/**
			 * 获取节点配置的异常处理方式（指定节点、指定人员、由前端设置数据）先从节点上看有没有有指定的处理
			 *
			 **/
			NodeExceptionHandleTypeEnum exceptionHandleType = commandExecutor
					.execute(new NodeExceptionHandleCmd(runtimeData, flowTempData, calFlowInfoType));
			// In a cancelled merge, an operator-type exception is not redirected. The error prompt
			// is marked as an operator problem on the last flow log, and the checks below decide
			// whether to throw.
			if (cancleMerge && NodeExceptionHandleTypeEnum.isNodeOperateException(exceptionHandleType)) {
				// The prompt built for this node.
				FlowExMainPromptEntity flowExMainPrompt = flowTempData.getFlowExMainPrompt();
				// Needs both a prompt and at least one flow log.
				if (flowExMainPrompt != null && runtimeData.getRequestFlowLogs().size() > 0) {
					// Marks the prompt as an operator problem.
					flowExMainPrompt.setFlowExType(FlowExTypeEnum.OPERATOR);
					// Attached to the last flow log.
					runtimeData.getRequestFlowLogs().get(runtimeData.getRequestFlowLogs().size() - 1)
							.setFlowExMainPrompt(flowExMainPrompt);
				}
			} else {
				// Acts on the node's configured exception handling.
				switch (exceptionHandleType) {

				// The node is skipped. The calculation continues from its next node as
				// `EXCEPTION_FLOW`, with the current node as previous node. Unlike
				// `calFlowInfo4TargetNode`, there is no repeat guard here.
				case FLOW_TO_NEXT_NODE: {// 保存日志记录 流程转交至下一节点（使用异常处理方式）
					// Flow info from the operating node.
					commandExecutor.execute(new InitFlowInfoCmd(runtimeData, operateNodeId, flowTempData));
					// The current node is the previous node.
					runtimeData.getCalFlowInfoGlobalEntity().setPreNodeId(runtimeData.getUserCurrentNode().getId());
					// Walks on from the next node.
					return calFlowInfo4TargetNode(runtimeData, flowTempData.getNextNode().getId(),
							CalFlowInfoTypeEnum.EXCEPTION_FLOW);
				}
				// Redirects to the node from the link data's `getTargetNodeId()`, computed as
				// `SUBMIT_TO_NODE` with the `EXCEPTION_FLOW` type, using this call's target as the
				// operating node.
				case SUBMIT_TO_DESIGNATED_NODE:
					// 跳转到指定节点
					runtimeData.getCalFlowInfoGlobalEntity().setPreNodeId(targetNodeId);
					// Recursive computation of the redirect target.
					return calTargetNodeInfo(runtimeData, targetNodeId, flowTempData.getTargetNodeId(),
							RequestFlowTypeEnum.SUBMIT_TO_NODE, CalFlowInfoTypeEnum.EXCEPTION_FLOW);
				// Fallback operators: the filter runs again, and the calculation fails if still
				// nobody qualifies.
				case NODE_DESIGNATED_PERSON:// 指定节点人员
					// Runs the filter again.
					flowTempData = commandExecutor.execute(new OperatorFilterCmd(runtimeData, flowTempData, user));
					// Still nobody qualifies.
					if (!RequestFlowUtil.judgeNodeHasQualifiedOperators(flowTempData.getNodeFilteredOperates())) {
						// Aborts the calculation.
						throw new RequestFlowException(RequestFlowExceptionTypeEnum.CAL_NODE_NOT_FOUND_OPERATOR);
					}
					// Falls through to the checks below with the fallback operators.
					break;
				// A node whose operators the user must set contributes nothing when it was reached
				// through exception redirection of a normal submit. Otherwise the pending check
				// below throws.
				case USER_SET_NODE_OPERATOR:// 用户设置节点操作者
					// Normal submit plus exception redirection yields nothing.
					if (runtimeData.getCalFlowInfoGlobalEntity()
							.getStartCalFlowInfoType() == CalFlowInfoTypeEnum.NORMAL_SUBMIT
							&& calFlowInfoType == CalFlowInfoTypeEnum.EXCEPTION_FLOW) {
						// Empty result.
						return targetNodeInfos;
					}
					// Falls through to the pending check.
					break;
				// Other handling types fall through unchanged.
				default:
					break;
				}
			}
		}

		// Pending set-operator handling aborts the calculation, except for select-next-flow, where
		// the front end sends operators with the selection.
		List<RequestExceptionHandleInfoEntity> filterExceptionHandles = runtimeData.getExceptionHandles().stream()
				.filter(exceptionHandle -> exceptionHandle.isPendingSetOperator()).collect(Collectors.toList());
		// Select-next-flow is exempt.
		if (filterExceptionHandles.size() > 0 && flowType != RequestFlowTypeEnum.SELECT_NEXT_FLOW) {// 选择下一条路径不用理解等待前端传人信息
			// A cancelled merge reports missing operators instead.
			if (cancleMerge) {
				// Missing operator in a cancelled merge.
				throw new RequestFlowException(RequestFlowExceptionTypeEnum.CAL_NODE_NOT_FOUND_OPERATOR);
			} else {
				// The client must supply operators.
				throw new RequestFlowException(RequestFlowExceptionTypeEnum.NODE_EXCEPTION_HANDLE_WAY_SET_OPERATOR);
			}
		}

		// An empty operator list also aborts, again except for select-next-flow, where the node
		// may be listed without operators.
		List<OperatorInfoEntity> nodeFilteredOperates = flowTempData.getNodeFilteredOperates();
		// Null and empty lists are treated alike.
		if ((nodeFilteredOperates == null || nodeFilteredOperates.size() == 0)
				&& flowType != RequestFlowTypeEnum.SELECT_NEXT_FLOW) {
			// No operator found.
			throw new RequestFlowException(RequestFlowExceptionTypeEnum.CAL_NODE_NOT_FOUND_OPERATOR);
		}

		// An operating node id of 0 falls back to the current node.
		commandExecutor.execute(new InitFlowInfoCmd(runtimeData,
				operateNodeId != 0 ? operateNodeId : runtimeData.getUserCurrentNode().getId(), flowTempData));

		// The single computed target entry.
		targetNodeInfos.add(RequestNextNodeInfoEntity.initNextNodeInfo(flowTempData));
		// One entry.
		return targetNodeInfos;

	}

	/**
	 * Turns the creation's parameter entity into submit parameters in place: the new request id,
	 * the current node and the submit source. The creation flow logs and stopwatch info travel in
	 * the request parameter map under "crateFlowLogs" and "createTaskInfo".
	 */
	private RequestParamDataEntity setCreateRequestFlowRequestParam(RequestRuntimeDataEntity runtimeData,
			Map<String, Object> createTaskInfo) {
		// The same entity `runtimeData` holds, so the changes are also visible there.
		RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
		// The newly created request id.
		requestParamData.setRequestId(runtimeData.getRequestId());
		// The creation node is the acting node of the submit.
		requestParamData.setUserCurrentNodeId(runtimeData.getUserCurrentNode().getId());
		// Forces the submit source.
		requestParamData.setSrc(RequestOperateTypeEnum.SUBMIT.getSrc());
		// Creation logs travel in the map.
		requestParamData.getAllRequestParams().put("crateFlowLogs", runtimeData.getRequestFlowLogs());
		// Creation timing travels in the map.
		requestParamData.getAllRequestParams().put("createTaskInfo", createTaskInfo);

		// Returns the mutated entity.
		return requestParamData;
	}

    /**
     * 计算后附和自动审批信息
     *
     * @param runtimeData  请求运行数据实体
     * @param requestFlowType 请求流转类型枚举
     */
    private AutoApproveTempDataEntity calAutoApprove(RequestRuntimeDataEntity runtimeData, RequestFlowTypeEnum requestFlowType) {
        // Rear approval is checked first. When `CalculateRearApproveCmd` reports handling way 1,
        // its data is used as is and the allow-auto-approve flag is not consulted. Otherwise every
        // next node must pass the chain of auto-approval checks. A failed base check makes the
        // whole method return null.
        RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();

        //计算后附和自动审批信息
        AutoApproveTempDataEntity afterFlowData = commandExecutor.execute(new CalculateRearApproveCmd(runtimeData, requestFlowType));
        // Handling way 1 returns the rear-approval data.
        if (afterFlowData.getHandWay() == 1) {
            // Parameters are needed for the marker key below.
            if (requestParamData != null) {
                // Passes the request parameters into the data.
                afterFlowData.setAllRequestParams(runtimeData.getRequestParamData().getAllRequestParams());

                // Marker key for this request, user and node. For example, request 100, user 5 and
                // node 7 give "100_5_7_AutoApprove", stored with itself as value so repeated auto
                // approval can be recognised.
                String key = requestParamData.getRequestId() + "_" + this.user.getUserId() + "_" + requestParamData.getUserCurrentNodeId() + "_AutoApprove";
                // Stored in the shared map.
                runtimeData.getRequestParamData().getHadAutoApproveData().put(key, key);

                // The data holds the same map.
                afterFlowData.setHadAutoApproveData(runtimeData.getRequestParamData().getHadAutoApproveData());
            }

            // Copies whether the request can move on.
            afterFlowData.setCanFlowToNextNode(runtimeData.isCanFlowToNextNode());
            // Rear approval is flagged only when there is at least one operate entry to approve.
            afterFlowData.setRearApprove(afterFlowData.getAutoApproveOperateList().size() > 0);
            // Request, user and node context for the later execution.
            afterFlowData.setRequestId(runtimeData.getRequestId());
            afterFlowData.setCurrentUser(runtimeData.getUser());
            afterFlowData.setUserCurrentNode(runtimeData.getUserCurrentNode());

            // Ties the data to the operation log.
            afterFlowData.setOperateLogId(runtimeData.getOperateLogId());

            // Stored on the runtime as well.
            runtimeData.setAutoApproveData(afterFlowData);

            // Returns the rear-approval data.
            return afterFlowData;
        }

        //保存审批日志信息
        commandExecutor.execute(new SaveApproveLogCmd(runtimeData));

        //计算自动审批信息
        AutoApproveTempDataEntity autoApproveData = new AutoApproveTempDataEntity();
        // The blank data only records whether the flow may move on; it is returned as is when auto
        // approval is not allowed.
        autoApproveData.setCanFlowToNextNode(runtimeData.isCanFlowToNextNode());

        //如果不允许自动审批，则不走自动审批的逻辑
        logger.info("==========calAutoApprove==========requestParamData.isAllowAutoApprove:{}", requestParamData.isAllowAutoApprove());
        // Auto approval disabled: return the blank data.
        if (!requestParamData.isAllowAutoApprove()) {
            return autoApproveData;
        }

        // Same marker key handling as in the rear-approval branch.
        if (requestParamData != null) {
            // Passes the request parameters.
            autoApproveData.setAllRequestParams(runtimeData.getRequestParamData().getAllRequestParams());

            // Marker key for this request, user and node.
            String key = requestParamData.getRequestId() + "_" + this.user.getUserId() + "_" + requestParamData.getUserCurrentNodeId() + "_AutoApprove";
            // Stored in the shared map.
            runtimeData.getRequestParamData().getHadAutoApproveData().put(key, key);

            // The data holds the same map.
            autoApproveData.setHadAutoApproveData(runtimeData.getRequestParamData().getHadAutoApproveData());
        }

        // The runtime's next-node list.
        List<RequestNextNodeInfoEntity> nextNodeInfos = runtimeData.getNextNodeInfo();
        // Each next node goes through the checks in turn; a node failing a later check is skipped
        // and the loop goes on.
        for (Iterator<RequestNextNodeInfoEntity> iterator = nextNodeInfos.iterator(); iterator.hasNext(); ) {
            // The next node being checked.
            RequestNextNodeInfoEntity nextNodeInfo = iterator.next();

            //处理下一节点信息
            nextNodeInfo = commandExecutor.execute(new HandleNextNodeInfoCmd(runtimeData, nextNodeInfo, this.user));

            //3.2.1 判断基础参数
            AutoApproveTempDataEntity autoApproveTempData = commandExecutor.execute(new JudgeBaseParamCmd(runtimeData, requestFlowType));
            // Base parameters are judged for the flow type and tied to this node.
            autoApproveTempData.setNextNodeInfo(nextNodeInfo);
            // A failed base check ends the whole calculation with null: `setAutoApproveData` is
            // skipped, and `flowCore` passes that null on to `InsertOperateCmd`,
            // `FlowTransAfterCmd` and `ExeAutoApproveCmd`.
            if (!autoApproveTempData.isCanAutoFlow()) {
                // Test requests write no auto-approve logs.
                if (!runtimeData.getRequestBaseInfo().isTest()) {
                    // Logs why auto approval was refused.
                    autoApproveLogUtil.judgeWriteLog(this.user, autoApproveTempData);
                }

                // Ends the whole calculation.
                return null;
            }

            //智能审批中的不处理自动审批
            boolean isSmartApproval = commandExecutor.execute(new JudgeSmartApprovalCmd(runtimeData, nextNodeInfo));
            // Nodes under smart approval are left to it and skipped here without a log.
            if (isSmartApproval) {
                // Next node.
                continue;
            }

            //3.2.2 判断流程设置参数
            autoApproveTempData = commandExecutor.execute(new JudgeWfSetCmd(runtimeData, autoApproveTempData));
            // Workflow settings refuse: log, unless test, and skip this node.
            if (!autoApproveTempData.isCanAutoFlow()) {
                // No logs for test requests.
                if (!runtimeData.getRequestBaseInfo().isTest()) {
                    autoApproveLogUtil.judgeWriteLog(this.user, autoApproveTempData);
                }
                // Next node.
                continue;
            }

            //3.2.3 判断编辑属性
            autoApproveTempData = commandExecutor.execute(new JudgeEditFieldCmd(runtimeData, autoApproveTempData));
            // Editable-field check refuses: log and skip.
            if (!autoApproveTempData.isCanAutoFlow()) {
                // No logs for test requests.
                if (!runtimeData.getRequestBaseInfo().isTest()) {
                    autoApproveLogUtil.judgeWriteLog(this.user, autoApproveTempData);
                }
                // Next node.
                continue;
            }

            //3.2.4 判断是否需要多操作者
            autoApproveTempData = commandExecutor.execute(new JudgeMultiOperatorCmd(runtimeData, autoApproveTempData));
            // Multi-operator check refuses: log and skip.
            if (!autoApproveTempData.isCanAutoFlow()) {
                // No logs for test requests.
                if (!runtimeData.getRequestBaseInfo().isTest()) {
                    autoApproveLogUtil.judgeWriteLog(this.user, autoApproveTempData);
                }
                // Next node.
                continue;
            }

            //3.2.5 判断审批记录
            autoApproveTempData = commandExecutor.execute(new JudgeFlowLogCmd(runtimeData, autoApproveTempData));
            // Approval-history check refuses: log and skip.
            if (!autoApproveTempData.isCanAutoFlow()) {
                // No logs for test requests.
                if (!runtimeData.getRequestBaseInfo().isTest()) {
                    autoApproveLogUtil.judgeWriteLog(this.user, autoApproveTempData);
                }
                // Next node.
                continue;
            }

            //3.3.1 判断自动选择分支
            autoApproveTempData = commandExecutor.execute(new JudgeAutoSelectFlowCmd(runtimeData, autoApproveTempData));
            // Automatic branch selection refuses: log and skip. Nodes passing every check are
            // merged into `autoApproveData` by `InitAutoApproveDataCmd`.
            if (!autoApproveTempData.isCanAutoFlow()) {
                // No logs for test requests.
                if (!runtimeData.getRequestBaseInfo().isTest()) {
                    autoApproveLogUtil.judgeWriteLog(this.user, autoApproveTempData);
                }
                // Next node.
                continue;
            }

            //3.3.2 初始化自动审批数据
            autoApproveData = commandExecutor.execute(new InitAutoApproveDataCmd(runtimeData, autoApproveTempData, autoApproveData));
        }

        // Request, user and node context are added only when some node allows auto flow.
        if (autoApproveData.isCanAutoFlow()) {
            // Request context for execution.
            autoApproveData.setRequestId(runtimeData.getRequestId());
            autoApproveData.setCurrentUser(runtimeData.getUser());
            autoApproveData.setUserCurrentNode(runtimeData.getUserCurrentNode());
        }

        // The operate log id is set in every case.
        autoApproveData.setOperateLogId(runtimeData.getOperateLogId());
        // Stored on the runtime.
        runtimeData.setAutoApproveData(autoApproveData);

        // The merged data.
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
        // One of three cases computes `targetFlowInfo`: a path selection, a plain node that is not
        // being created or having a step added, or neither, which leaves it null. Any exception is
        // only logged. `GetSubmitShowNodesCmd` always runs with whatever was computed, possibly
        // null.
        try {
            //动态选择的数据
            if (reqBaseParam.getSelectFlowParam() != null) {
                // Uses the static `CommandExecutorUtil` for this load.
                RequestCommonEntity requestCommonEntity = CommandExecutorUtil.execute(new LoadRequestCommonDataCmd(reqBaseParam.getRequestId(), reqBaseParam.getUserCurrentNodeId(), this.user));
                // Runtime data for the preview.
                RequestRuntimeDataEntity runtimeData = RequestRuntimeDataEntity.init(requestCommonEntity, reqBaseParam);
                // The preview is computed as a submit.
                runtimeData.setOperateType(RequestOperateTypeEnum.SUBMIT);
                // Flow-log recording is off for the preview.
                runtimeData.getFlowLogRuntimeData().setNeedRecord(false);

                //请求操作鉴权
                commandExecutor.execute(new VerifyRequestOperateAuthorityCmd(runtimeData));

                // Stays null when nothing is computed.
                List<RequestNextNodeInfoEntity> nextNodeInfoList = null;

                // The path selection data.
                RequestSelectFlowParamEntity selectFlowParam = runtimeData.getRequestParamData().getSelectFlowParam();
                // A merge selection is previewed only when the current node could move on now.
                if (selectFlowParam.isToMerge()) {

                    //校验是否可以进行正常流转
                    boolean canFlowToNext = commandExecutor.execute(new VerifyRequestCanFlowToNextNodeCmd(runtimeData));
                    // Computes the merge node as a select-next-flow target.
                    if (canFlowToNext) {
                        // Merge node preview.
                        nextNodeInfoList = calTargetNodeInfo(runtimeData, selectFlowParam.getMergeNodeId(), RequestFlowTypeEnum.SELECT_NEXT_FLOW);
                    }
                } else {
                    // The selection itself is marked as the data whose operators may be changed,
                    // before the nodes are built from it.
                    selectFlowParam.setCanModifyOpratorNextFlowData(selectFlowParam.getSelectNextFlowData());

                    // The true flag is passed to the selection command.
                    nextNodeInfoList = commandExecutor.execute(new GetSelectFlowNodeInfoCmd(runtimeData, true));
                }

                // Empty results leave `targetFlowInfo` null.
                if (CollectionUtils.isNotEmpty(nextNodeInfoList)) {
                    // Wraps the computed entries.
                    targetFlowInfo = new RequestTargetFlowInfoEntity();
                    targetFlowInfo.setNextNodeInfos(nextNodeInfoList);
                }

            }
            // 非创建节点且非新增步骤时，计算下一节点信息
            else if (!isCreate && !isAddStep) {

                //请求公共数据
                RequestCommonEntity requestCommonEntity = CommandExecutorUtil.execute(new LoadRequestCommonDataCmd(reqBaseParam.getRequestId(), reqBaseParam.getUserCurrentNodeId(), this.user));
                // Runtime data for the preview.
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
                    // A direct submit target is computed like the submit-to-node path. A
                    // reject-middle submit there uses its id list instead of the given node.
                    List<RequestNextNodeInfoEntity> nextNodeInfoList = calTargetNodeInfo(runtimeData, reqBaseParam.getSubmitToNodeId(), requestFlowType);

                    // Wraps the direct target entries.
                    targetFlowInfo = new RequestTargetFlowInfoEntity();
                    targetFlowInfo.setNextNodeInfos(nextNodeInfoList);
                }
                //常规提交
                else {
                    // A normal submit is previewed through a fresh calculation in `CAL_NEXT_NODE`
                    // mode, which returns its errors as an exception type instead of throwing.
                    targetFlowInfo = getTargetNodeNextNodeInfo(reqBaseParam.getRequestId(), reqBaseParam.getUserCurrentNodeId(), CalFlowInfoTypeEnum.CAL_NEXT_NODE, param);
                }

                // Approved-person exclusion runs only when some next nodes were found.
                if (targetFlowInfo != null && targetFlowInfo.getNextNodeInfos() != null && targetFlowInfo.getNextNodeInfos().size() > 0) {
                    // The preview's next nodes.
                    runtimeData.setNextNodeInfo(targetFlowInfo.getNextNodeInfos());

                    //计算相关排除审批参数
                    commandExecutor.execute(new CalculateExcludeApprovedPersonCmd(runtimeData));
                }

            }
        } catch (Exception e) {
            // Failures leave the preview empty or partial instead of failing the call.
            logger.error("err", e);
            // Logs the parameters of the failed preview.
            logger.error("getSubmitShowNodes:{}", param);
        }

        // Built with whatever `targetFlowInfo` holds.
        GetSubmitShowNodesCmd getSubmitShowNodesCmd = new GetSubmitShowNodesCmd(reqBaseParam, param, this.user, targetFlowInfo);
        // Returns the command's result.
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
        // Converts the raw map into take-back parameters and delegates the forced take-back.
        RequestTakeBackParamEntity takeBackParam = new RequestTakeBackParamEntity();

        // Only "true" enables monitor mode.
        boolean isMonitor = DataTransUtil.null2String(params.get("isMonitor")).equals("true") ? true : false;
        // Request id parsed from the map.
        takeBackParam.setRequestId(DataTransUtil.getLongValue(params.get("requestId")));
        takeBackParam.setWorkflowId(DataTransUtil.getLongValue(params.get("workflowId")));
        takeBackParam.setUserCurrentNodeId(DataTransUtil.getLongValue(params.get("userCurrentNodeId")));
        takeBackParam.setMonitor(isMonitor);
        // Only "1" marks a test request.
        takeBackParam.setTest(DataTransUtil.null2String(params.get("isTest")).equals("1") ? true : false);
        // The whole map is passed along as expand parameters.
        takeBackParam.setExpandParam(params);

        // Take-back service for the current user.
        RequestTakeBackService takeBackService = (RequestTakeBackService)ServiceUtil.getService(RequestTakeBackServiceImpl.class, this.user);

        // Returns the service's result.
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
        // Stays null only if the verification itself throws.
        RequestOperationResultEntity applyResult = null;

        // Parsed before the try, so the cache cleanup in finally uses it.
        long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")));

        // Exceptions are only logged. The method returns whatever `applyResult` held at that
        // moment, for example the successful `RejectApplyCmd` result when a later step throws.
        try {
            //校验退回操作标识
            applyResult = commandExecutor.execute(new VerifyRejectApplyCmd(params, this.user));
            // Refusal returns the verification result.
            if (!applyResult.isStatus()) {
                return applyResult;
            }

            //当前日期时间
            LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();

            // Workflow id from the map.
            long workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
            // The applying node defaults to 0 when missing.
            long applyNodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("applyNodeId")), 0L);

            //装载请求操作事件数据
            RequestOperateEventDataEntity operateEventData = new RequestOperateEventDataEntity();
            // Event data is assembled by hand for the end event.
            operateEventData.setRequestId(requestId);
            operateEventData.setWorkflowId(workflowId);
            operateEventData.setOperateType(RequestOperateTypeEnum.REJECT_APPLY);
            operateEventData.setUser(this.user);

            // Captures the "before" state for the reject application.
            RequestOperationLogEntity operationLogEntity = commandExecutor.execute(FlowTransBeforeCmd.init(requestId, workflowId, applyNodeId, this.user, RequestOperateTypeEnum.REJECT_APPLY, currentDateTime, params));
            // A fresh log id is assigned here and shared by the reject-apply command and the
            // operation log.
            operationLogEntity.setOperateLogId(IdGenerator.generate());

            //退回申请操作
            applyResult = commandExecutor.execute(new RejectApplyCmd(params, this.user, currentDateTime, operationLogEntity.getOperateLogId()));
            // A failed application returns without the end event.
            if (!applyResult.isStatus()) {
                // Returns the failure.
                return applyResult;
            }

            //数据持久化之后处理
            FlowTransAfterCmd flowTransAfterCmd = new FlowTransAfterCmd(operationLogEntity, this.user, operationLogEntity.getOperateLogId());
            // Runs the completion.
            commandExecutor.execute(flowTransAfterCmd);

            // The final log id is written back into the caller's map for listeners.
            params.put("operateLogId", flowTransAfterCmd.getOperateLogId());

            // Mail and SMS receiver modify data is read from the map and stamped with the same log
            // id.
            List<RequestOperateModifyDataEntity> mailAndSmsReceiverModifyData = (List<RequestOperateModifyDataEntity>) params.get("mailAndSmsReceiverModifyData");

            // Each entry gets the final id.
            for (RequestOperateModifyDataEntity mailAndSmsReceiverModifyDatum : mailAndSmsReceiverModifyData) {
                mailAndSmsReceiverModifyDatum.setOperateLogId(flowTransAfterCmd.getOperateLogId());
            }

            //抛出退回申请操作完成事件
            flowExeEventDispatch.dispatch(WorkflowOperateEventType.REJECTAPPLY_END, operateEventData, params);
        } catch (Exception e) {
            // Logged only; not rethrown.
            logger.error("err", e);
        } finally {
            //删除操作数据缓存
            OperateDataCacheUtil.removeOperateModifyData(requestId);
        }

        // The last result held.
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
        // Saves the form with the refuse source first. If the save fails, its result is returned;
        // otherwise the refuse command runs with the raw map and its result is returned.
        RequestOperationResultEntity refuseApplyResult = null;

        //当前日期时间
        LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();
        DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")));
        DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
        DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userCurrentNodeId")));

        //保存请求
        RequestParamDataEntity requestParamData = new RequestParamDataEntity();
        // Fills the parameter entity from the map.
        RequestParamUtil.setRequestParamData(requestParamData, params);
        // Saves with the refuse source.
        requestParamData.setSrc(RequestOperateTypeEnum.REJECT_APPLY_REFUSE.getSrc());
        // A failed save aborts.
        refuseApplyResult = this.saveRequest(requestParamData);
        // Save failure is returned.
        if (!refuseApplyResult.isStatus()) {
            return refuseApplyResult;
        }

        //拒绝退回申请操作
        refuseApplyResult = commandExecutor.execute(new RefuseRejectApplyCmd(params, this.user, currentDateTime));

        // The refuse command's result.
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
        // Approving a reject application runs the core flow with the agree source and a system
        // reject reason, so the resulting reject records the "rejected by application" option.
        requestParamData.setSrc(RequestOperateTypeEnum.REJECT_APPLY_AGREE.getSrc());

        //构建退回理由
        RejectReasonParamEntity rejectReason = new RejectReasonParamEntity();
        // The system reason option's id.
        rejectReason.setRejectReasonId(WfpSystemRejectReasonOptionEnum.REJECTEDBYAPPLY.getId());
        // The system reason option's text.
        rejectReason.setRejectReasonName(WfpSystemRejectReasonOptionEnum.REJECTEDBYAPPLY.getReasonText());
        // Attached to the parameters.
        requestParamData.setRejectReason(rejectReason);

        // Runs the core flow.
        return this.flowCore(requestParamData);
    }

	/**
	 * Performs the operation a user's remark type allows on a request: submit, consultation reply,
	 * annotation, or marking a no-feedback item as viewed. Any other remark type returns null. The
	 * handwritten sign id is passed on as a string.
	 */
	private RequestOperationResultEntity operateRequest(long requestId, RequestUserAuthorityDataEntity authData, String remark, long handWrittenSign) {
		// Builds fresh parameters from the authority data.
		RequestParamDataEntity paramData = new RequestParamDataEntity();
		paramData.setRequestId(requestId);
		paramData.setRemark(remark);
		// The sign id is turned into a string.
		paramData.setHandWrittenSign(DataTransUtil.null2String(handWrittenSign));
		paramData.setUserCurrentNodeId(authData.getUserCurrentNodeId());
		paramData.setWorkflowId(authData.getWorkflowId());
		// The remark type decides the operation.
		OperateRemarkEnum isRemark = authData.getIsRemark();
		// Its code is passed in the parameters.
		paramData.setIsRemark(isRemark.getCode());
		// Submit right runs a submit.
		if (OperateRemarkEnum.isSubmitRight(isRemark)) {
			// Full submit.
			return submitRequest(paramData);
		}
		// A consultation receiver replies to the consultation with the same fields copied over.
		if (OperateRemarkEnum.isConsulReceiverRemark(isRemark)) {
			ConsulParamEntity consulParamEntity = new ConsulParamEntity();
			// Copies matching fields.
			BeanUtils.copyProperties(paramData, consulParamEntity);
			// Consultation reply as the current user.
			return ServiceUtil.getService(RequestConsulServiceImpl.class, user).doConsulReply(consulParamEntity);
		}
		// Annotation right runs an annotation.
		if (OperateRemarkEnum.isAnnotatedRight(isRemark)) {
			// Annotation.
			return annotation(paramData);
		}
		// No-feedback items only update the request info; the command's status and message are
		// copied into a new result.
		if (OperateRemarkEnum.noFeedbackRight(isRemark)) {
			RequestOperationResultEntity resultEntity = new RequestOperationResultEntity();
			// Raw map for the command.
			Map<String, Object> requestParamData = new HashMap();
			requestParamData.put("requestId", requestId);
			requestParamData.put("workflowId", authData.getWorkflowId());
			requestParamData.put("userCurrentNodeId", authData.getUserCurrentNodeId());

			// Updates the request info.
			WeaResult result = (WeaResult) commandExecutor.execute(new UpdateReqInfoCmd(requestParamData,user));
			// Copies the status.
			resultEntity.setStatus(result.isStatus());
			// Copies the message.
			resultEntity.setResultMessage(result.getMsg());
			// Returns the mapped result.
			return resultEntity;
		}
		// Unhandled remark type.
		return null;
	}

	/**
	 * Urges one request: verify the right, run the supervise command, then dispatch `URGE_END`.
	 * The end event is dispatched whatever status the supervise command returns.
	 */
	@Override
	public RequestOperationResultEntity requestSupervise(Map<String, Object> requestParamData) {
		// Event data carries only the user and request id.
		RequestOperateEventDataEntity operateEventData = new RequestOperateEventDataEntity();
		operateEventData.setUser(user);
		operateEventData.setRequestId(DataTransUtil.getLongValue(requestParamData.get("requestId")));
		// A missing right returns the verification result.
		RequestOperationResultEntity result = this.commandExecutor.execute(new VerifySuperviseRightCmd(requestParamData, user));
		// Refusal.
		if (!result.isStatus()) {
			return result;
		}
		// Runs the supervision.
		result = this.commandExecutor.execute(new RequestSuperviseCmd(requestParamData, user));
		// Dispatched after the supervise command, whatever its status.
		this.flowExeEventDispatch.dispatch(WorkflowOperateEventType.URGE_END, operateEventData, requestParamData);
		return result;
	}

	/**
	 * Delegates the import to one command and casts its result.
	 */
	@Override
	public WeaResult<Object> importRequest(RequestParamDataEntity requestParamData) {
		return (WeaResult) this.commandExecutor.execute(new ImportRequestCmd(requestParamData, user));
	}

	/**
	 * Recovers each request in the comma-separated "requestIds". Failures are counted per id; the
	 * returned status is false only when some `RequestRecoverCmd` reported failure, not when an id
	 * failed its right check or threw. An empty string still yields one empty id, since
	 * "".split(",") returns [""].
	 */
	@Override
	public WeaResult<Object> recoverFlow(Map<String, Object> requestParamData) {
		WeaResult result = WeaResult.fail("");
		// Turns false only when `RequestRecoverCmd` reports failure.
		boolean recoverResult = true;
		String requestIds = DataTransUtil.null2String(requestParamData.get("requestIds"));
		// For example, "12,34" yields two ids.
		String[] reqIds = requestIds.split(",");
		// One operate id for all events in the batch.
		long operateId = IdGenerator.generate();
		boolean showActionFlowTip = false;

		// Total set to the number of ids.
		BatchRequestOperationResultEntity batchRequestOperationResultEntity = new BatchRequestOperationResultEntity(reqIds.length);
		// The outer catch returns the initial failure without batch data.
		try {
			// Always true after split.
			if (reqIds.length > 0) {
				// Each id is handled on its own.
				for (String reqId : reqIds) {
					// The sharding key is registered before the lookup.
					RequestShardingTableUtil.addSharingKey(DataTransUtil.getLongValue(reqId));
					// Looks up the request's base info.
					RequestBaseInfoEntity baseInfo = this.requestCommonUtil.getRequestByRequestId(DataTransUtil.getLongValue(reqId), user.getTenantKey());
					// Unknown requests get an empty name.
					String requestName = baseInfo == null ? "" : baseInfo.getRequestName();
					// Fresh event data per id.
					RequestOperateEventDataEntity operateEventData = new RequestOperateEventDataEntity();
					// Per-id failures are recorded and the loop continues.
					try {
						// Recover right check on the base info.
						RequestOperationResultEntity operationResult = this.commandExecutor.execute(new VerifyRecoverRightCmd(baseInfo, user));
						// A refusal records the best reason available and skips the id: the flow
						// log's exception type, else the result type, else label -1 with the
						// result message.
						if (!operationResult.isStatus()) {
							// The flow log that may explain the refusal.
							RequestFlowLogEntity exceptionFlowLog = operationResult.getExceptionFlowLog();
							RequestFlowExceptionTypeEnum flowExceptionType = null;
							// Reads the exception type when a log exists.
							if (exceptionFlowLog != null) {
								flowExceptionType = exceptionFlowLog.getFlowExceptionType();
							}
							// An exception type is recorded.
							if (flowExceptionType != null) {
								// Records the type's label and description.
								batchRequestOperationResultEntity.fail(reqId, requestName, flowExceptionType.getLabel(), flowExceptionType.getDesc(), user);
								// Next id.
								continue;
							}
							// The result type is the next choice.
							if (operationResult.getResultType() != null) {
								// The result type.
								RequestOperationResultTypeEnum resultType = operationResult.getResultType();
								// Records its label and description.
								batchRequestOperationResultEntity.fail(reqId, requestName, resultType.getLabel(), resultType.getDesc(), user);
								// Next id.
								continue;
							}
							// Falls back to label -1 and the message.
							batchRequestOperationResultEntity.fail(reqId, requestName, -1, operationResult.getResultMessage(), user);
							// Next id.
							continue;
						}
						// Parameters for the recover command.
						Map<String, Object> params = new HashMap();
						// Parsed request id.
						long requestId = DataTransUtil.getLongValue(reqId);

						// Listeners get the base info.
						operateEventData.setRequestBaseInfo(baseInfo);
						operateEventData.setUser(user);
						operateEventData.setRequestId(requestId);
						// The workflow id comes from the base info; "requestId" is put into params
						// only just before RequestRecoverCmd runs.
						operateEventData.setWorkflowId(baseInfo == null ? 0L : baseInfo.getWorkflowId());
						// All recoveries share the operate id.
						operateEventData.getListenerRunningData().setOperateId(operateId);
						// Batch flag when more than one id.
						operateEventData.setBathOperate(reqIds.length > 1);

						// The current nodes are fetched with the flag true; `deleteRequest` passes
						// false.
						List<WfpNodeEntity> currentNodeList = (List) this.commandExecutor.execute(new GetCurrentNodeEntityCmd(requestId, user, 0L, true,operateEventData));
						// Listeners see the current nodes.
						operateEventData.setReqCurrentNodes(currentNodeList);
						// Recover operate type.
						operateEventData.setOperateType(RequestOperateTypeEnum.RECOVER_TODO);

						// `RESTORED_START` runs before the recovery.
						this.flowExeEventDispatch.dispatch(WorkflowOperateEventType.RESTORED_START, operateEventData, requestParamData);

						params.put("requestId", Long.valueOf(requestId));
						// The returned `result` is replaced by each recovery's result; its status
						// is overwritten by `recoverResult` at the end.
						result = (WeaResult) this.commandExecutor.execute(new RequestRecoverCmd(params, user, operateEventData));
						// A failed recovery marks the batch status false.
						if (!result.isStatus()) {
							// Batch status false.
							recoverResult = false;
							// Records the generic operated-failed entry.
							batchRequestOperationResultEntity.fail(reqId, requestName, RequestOperationResultTypeEnum.REQUEST_OPERATED_FAILED
									.getLabel(), RequestOperationResultTypeEnum.REQUEST_OPERATED_FAILED.getDesc(), user);
						}
						// `RESTORED_END` and the success count only follow a successful recovery.
						if (result.isStatus()) {
							// End listeners.
							this.flowExeEventDispatch.dispatch(WorkflowOperateEventType.RESTORED_END, operateEventData, requestParamData);
							// Counts one success.
							batchRequestOperationResultEntity.success();
						}
					} catch (Exception e) {
						// Logged with the stack trace.
						logger.error("err", e);
						// Flow exceptions give their own type; others get the generic
						// operated-failed entry.
						if (e instanceof RequestFlowException) {
							// Cast to read the type.
							RequestFlowException flowException = (RequestFlowException) e;
							// Records the flow exception type.
							batchRequestOperationResultEntity.fail(reqId, requestName, flowException.getExceptionType().getLabel(), flowException
									.getExceptionType().getDesc(), user);
						} else {
							// Generic failure entry.
							batchRequestOperationResultEntity.fail(reqId, requestName, RequestOperationResultTypeEnum.REQUEST_OPERATED_FAILED
									.getLabel(), RequestOperationResultTypeEnum.REQUEST_OPERATED_FAILED.getDesc(), user);
						}
					}
					// Once any listener asks for the tip, it stays true.
					if ((!showActionFlowTip) && operateEventData.getListenerRunningData().isShowActionFlowTip()) {
						// Sticky for the batch.
						showActionFlowTip = true;
					}
				}
				// The operate id is returned as a string.
				batchRequestOperationResultEntity.getExpandParam().put("operateId", String.valueOf(operateId));
				// Tip flag for the batch.
				batchRequestOperationResultEntity.getExpandParam().put("showActionFlowTip", Boolean.valueOf(showActionFlowTip));
			}
		} catch (Exception e) {
			// Logged with the stack trace.
			logger.error("err", e);
			// Failure status.
			result.setStatus(false);
			// Returns without batch data.
			return result;
		}
		// False only when some recovery command failed.
		result.setStatus(recoverResult);
		// The batch entity is the data.
		result.setData(batchRequestOperationResultEntity);
		// Returns the batch result.
		return result;
	}

	/**
	 * Runs a custom button: the first action of its menu decides the outcome. Flow-type actions
	 * run the core flow with the custom-flow source and the parameters from
	 * `GetCustomBtnParamCmd`. Any other action type, or any throwable, returns the preset no-right
	 * result with "invalidType" or "errMsg" added.
	 */
	@Override
	public RequestOperationResultEntity customBtnOperation(RequestParamDataEntity requestParamData, Map<String, Object> param) {
		// Preset no-right result, returned unless a flow action runs.
		RequestOperationResultEntity resultEntity = RequestOperationResultEntity.noOperateRightResult();
		try {
			// Loads the button's menu configuration.
			WfpCustomMenuExtendEntity customMenuExtend = this.commandExecutor.execute(new GetCustomBtnActionCmd(requestParamData, user));

			// Only the first configured action is used.
			WfpCustomMenuActionEntity customMenuAction = customMenuExtend.getCustomMenuActionEntityList().get(0);

			// The source is set before the parameter command so it sees the custom-flow source.
			requestParamData.setSrc(RequestOperateTypeEnum.CUSTOM_FLOW.getSrc());
			// The preset result is handed to the command, which may fill it.
			requestParamData = this.commandExecutor.execute(new GetCustomBtnParamCmd(requestParamData, param, customMenuAction, resultEntity, user));

			// The first action's type.
			WfpMenuActionType actionType = customMenuAction.getActionType();
			// Decides the outcome from the action type.
			switch (actionType) {
				case FLOW:
				case SUBMIT_TO_NEXT:
				case INTERVENTION:
				case SELECT_FLOW:
					// Flow, submit-to-next, intervention and select-flow actions run the core
					// flow.
					return flowCore(requestParamData);
				default:
					// Other types report themselves and fall out to the no-right result.
					resultEntity.getExpandParam().put("invalidType", actionType);

			}
		} catch (Throwable e) {
			// The throwable is the last element of the array, so SLF4J logs it as the exception.
			logger.error("customBtnOperation err ---> requestId:{},customBtnId:{}", new Object[]{
					Long.valueOf(requestParamData.getRequestId()), Long.valueOf(requestParamData.getCustomBtnId()), e});

			// The message is returned to the caller.
			resultEntity.getExpandParam().put("errMsg", e.getMessage());
		}
		// The preset result.
		return resultEntity;
	}

	@Override
	public RequestOperationResultEntity rejectToStart(RequestParamDataEntity paramData) {
		return null;
	}

	@Override
	public Long saveFormData(Object formData, long workflowId) {
		// Returns the command's `Long` result for the given workflow's form data.
		return this.commandExecutor.execute(new SaveFormDataCmd(workflowId, formData));
	}

	/**
	 * Urges each id in "requestIds" in turn, writing the current id into the caller's map. A
	 * failed right check ends the batch at once with the initial failure result, and ids already
	 * processed are not reported. Otherwise successes are counted; e.g. "1,2,3" with one failed
	 * supervise gives successNum 2, failNum 1 and that failure's message.
	 */
	@Override
	public WeaResult<Object> batchSupervise(Map<String, Object> requestParamData) {
		// Failure result returned when a right check fails.
		WeaResult result = WeaResult.fail("");
		RequestOperationResultEntity resultEntity = null;

		// Missing ids become an empty string.
		String requestIds = DataTransUtil.null2String(requestParamData.get("requestIds"));
		String[] reqIds = requestIds.split(",");
		// Counts and message for the caller.
		Map<String, Object> resMap = new HashMap();
		int successNum = 0;
		// Holds the message of the last failed supervise.
		String errorMsg = "";
		if (reqIds.length > 0) {
			// Each id is urged in turn.
			for (String reqId : reqIds) {
				// Sharding key first.
				RequestShardingTableUtil.addSharingKey(DataTransUtil.getLongValue(reqId));
				// The caller's map is mutated to point at the current id.
				requestParamData.put("requestId", reqId);
				// Fresh event data per id.
				RequestOperateEventDataEntity operateEventData = new RequestOperateEventDataEntity();
				operateEventData.setUser(user);
				operateEventData.setRequestId(DataTransUtil.getLongValue(requestParamData.get("requestId")));
				// Right check for this id.
				resultEntity = this.commandExecutor.execute(new VerifySuperviseRightCmd(requestParamData, user));
				// A refusal ends the batch.
				if (!resultEntity.isStatus()) {
					// Returns the initial failure.
					return result;
				}
				// Runs the supervision.
				resultEntity = commandExecutor.execute(new RequestSuperviseCmd(requestParamData, user));
				// Success counts and dispatches `URGE_END`.
				if (resultEntity.isStatus()) {
					// One more success.
					successNum++;
					// End event for a successful urge.
					flowExeEventDispatch.dispatch(WorkflowOperateEventType.URGE_END, operateEventData, requestParamData);
				} else {
					// Keeps the last failure message.
					errorMsg = resultEntity.getResultMessage();
				}
			}
			// Successes.
			resMap.put("successNum", Integer.valueOf(successNum));
			// Failures are ids minus successes.
			resMap.put("failNum", Integer.valueOf(reqIds.length - successNum));
			// Last failure message.
			resMap.put("resultMessage", errorMsg);
			// Success result with the counts.
			result = WeaResult.success(resMap);
		}
		// The counts or the initial failure.
		return result;
	}

	/**
	 * Maps the operate type to its end event (submit-like, reject, force archive, intervention);
	 * other types dispatch nothing. Before dispatching, overtime handling marks matching modify
	 * data as processed. The temp-data event always precedes the specific end event.
	 */
	private void dispatchFlowOperateEndEvent(RequestRuntimeDataEntity runtimeData, RequestOperationLogEntity operateLog) {
		// Decides the end event.
		RequestOperateTypeEnum operateType = runtimeData.getOperateType();
		RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
		WorkflowOperateEventType operateEvent = null;
		// Submit-like types share one event.
		switch (operateType) {
			case RESERVED_OPINIONS:
			case FINISH_TODO:
			case SUBMIT:
			case CUSTOM_FLOW:
			case JOIN_SIGN_AND_SUBMIT:
			case ADD_SIGN_AND_SUBMIT:
			case MINUS_APPROVAL_AND_SUBMIT:
				// An async submit reports its own end event.
				if (requestParamData.isAsync()) {
					// Async submit end.
					operateEvent = WorkflowOperateEventType.ASYN_SUBMIT_END;
				} else {
					// Sync submit end.
					operateEvent = WorkflowOperateEventType.SUBMIT_END;
				}
				// Submit mapping done.
				break;

			case REJECT_APPLY_AGREE:
			case REJECT:
				// Reject and agreed reject applications end as rejects.
				operateEvent = WorkflowOperateEventType.REJECT_END;
				// Reject mapping done.
				break;
			case MANDATORY_ARCHIVE:
				// Archive end.
				operateEvent = WorkflowOperateEventType.FORCE_OVER_END;
				// Archive mapping done.
				break;
			case INTERVENTION:
				// Intervention end.
				operateEvent = WorkflowOperateEventType.INTERVENTION_END;
				// Intervention mapping done.
				break;
			// Any other type has no end event.
			default:
				break;
		}
		// Nothing to dispatch.
		if (operateEvent == null) {
			// No event.
			return;
		}
		// Overtime-triggered flows mark as processed every modify entry whose operate id is in the
		// overtime list, using the state derived from the overtime handling type.
		if ((requestParamData.getOvertimeHandleType() != null) && (requestParamData.getOvertimeNeedHandleCids() != null)) {
			// Processed state from the overtime type.
			OvertimeIsprocessedEnum isProcessed = OvertimeIsprocessedEnum.getHandleTypeByFlowType(requestParamData.getOvertimeHandleType()
					.getType());
			// Operate ids to mark.
			List<Long> overtimeNeedHandleCids = requestParamData.getOvertimeNeedHandleCids();
			// Scans the operation's modify data.
			for (RequestOperateModifyDataEntity operateModifyData : operateLog.getOperateModifyData()) {
				// Only listed ids are marked.
				if (overtimeNeedHandleCids.contains(operateModifyData.getOperateId())) {
					// Marks the entry processed.
					operateModifyData.setIsProcessed(isProcessed);
				}
			}
		}
		// Listeners read the modify data from the runtime.
		runtimeData.setOperateModifyData(operateLog.getOperateModifyData());
		// Temp-data event first.
		this.flowExeEventDispatch.dispatch(WorkflowOperateEventType.WF_LIST_MAKEDATATOTEMP, runtimeData, runtimeData
				.getRequestParamData().getAllRequestParams());

		// Then the specific end event.
		this.flowExeEventDispatch.dispatch(operateEvent, runtimeData, runtimeData.getRequestParamData().getAllRequestParams());
	}

	/**
	 * Acts only for test requests: non-test requests return at once. For each end-node target,
	 * every operator that is not a copy recipient (`CC_SUBMIT` or `CC_NO_SUBMIT`) gets the request
	 * info updated as that user. Errors are only logged.
	 */
	private void updateEndNodeViewTime(RequestRuntimeDataEntity runtimeData) {
		// Errors never reach `flowCore`.
		try {
			// Non-test requests are skipped.
			if (!runtimeData.getRequestParamData().isTest()) {
				// Skips non-test.
				return;
			}
			// Placeholder list.
			List<Long> operatorUserIds = new ArrayList();
			// The computed next nodes.
			List<RequestNextNodeInfoEntity> nextNodeInfo = runtimeData.getNextNodeInfo();
			// Null or empty lists skip the work.
			if ((nextNodeInfo != null) && (nextNodeInfo.size() > 0)) {
				// Each next node is checked.
				for (RequestNextNodeInfoEntity requestNextNodeInfoEntity : nextNodeInfo) {
					WfpNodeEntity nextNode = requestNextNodeInfoEntity.getNextNode();
					// Only end nodes count.
					if (nextNode.getNodeType() == WfpNodeType.END) {
						// Operators of the end node.
						List<OperatorInfoEntity> nodeOperators = requestNextNodeInfoEntity.getNodeOperators();
						// Null or empty operator lists are skipped.
						if ((nodeOperators != null) && (nodeOperators.size() > 0)) {
							// Copy recipients are excluded.
							List<Long> collect = (List) nodeOperators.stream().filter(item -> (item.getSignOrder() != SignOrder.CC_SUBMIT)
									&& (item.getSignOrder() != SignOrder.CC_NO_SUBMIT)).map(OperatorInfoEntity::getUserId)
									.collect(Collectors.toList());
							// Runs the update as each operator's user.
							collect.forEach(userId -> this.commandExecutor.execute(new UpdateReqInfoCmd(Long.valueOf(runtimeData.getRequestId()),
									Long.valueOf(runtimeData.getWorkflowId()), Long.valueOf(nextNode.getId()), OrgUtil.getUser(userId
											.longValue()))));
						}
					}
				}
			}
		} catch (Exception e) {
			// Logged only.
			logger.error("updateEndNodeViewTime:", e);
		}
	}

	/**
	 * 从EXCEL批量导入流程
	 */
	@Override
	public RequestOperationResultEntity importRequestFromExcel(RequestCreateParamEntity createParam, List<RequestFreeNodeInfoEntity> freeNodes) {
		// Creates the request from the Excel parameters with auto approval off and the import
		// source. On success it moves the request on to the stay node found from the free nodes.
		// The returned entity holds only the boolean outcome of that move, without the creation
		// result's fields.
		RequestParamDataEntity paramData = RequestParamUtil.toRequestParamData(createParam);
		// Free nodes from the import.
		paramData.setFreeNodes(freeNodes);
		// Auto approval is off for imports.
		paramData.setAllowAutoApprove(false);
		// Marks the import source.
		paramData.setApiTriggerSource(ApiTriggerSourceEnum.FLOW_IMPORT);
		// Security level from the import.
		paramData.setSecLevel(createParam.getSecLevel());
		// Security validity from the import.
		paramData.setSecValidity(createParam.getSecValidity());
		// Creation through the normal path.
		RequestOperationResultEntity operationResult = createRequest(paramData);
		// A failed creation is returned as is.
		if (!operationResult.isStatus()) {
			// Returns the creation failure.
			return operationResult;
		}
		// The stay node is derived from the free nodes.
		long stayNodeId = RequestFlowUtil.getImportRequestStayNode(freeNodes);
		// Moves the new request on to the stay node as the current user.
		boolean flowFlag = requestFlowUtil.recursionFlowToTargetNode(operationResult.getRequestId(), stayNodeId, user);
		// Only the boolean outcome.
		return RequestOperationResultEntity.initOperationResult(flowFlag);
	}

	/**
	 *干预节点流转逻辑（不需要设置额外的驳回反馈参数）
	 * @param paramData 流转参数
	 * @return 流转结果
	 */
	@Override
	public RequestOperationResultEntity intervention(RequestParamDataEntity paramData) {
		// Forces the intervention source and, like `submitRequest`, fills a missing intervention
		// time with the current time before running the core flow.
		paramData.setSrc(RequestOperateTypeEnum.INTERVENTION.getSrc());
		// Missing time is filled.
		if(paramData.getInterventionTime() == null){
			// Current local time.
			paramData.setInterventionTime(LocalDateTime.now());
		}
		// Runs the core flow.
		return this.flowCore(paramData);
	}

    /**
     * 获取目标节点的下一节点信息，扩展收口
     *
     * @param requestId
     * @param targetNodeId
     * @param calFlowInfoType
     * @param expendParams
     * @return
     */
    @Override
    public RequestTargetFlowInfoEntity getTargetNodeNextNodeInfo(long requestId, long targetNodeId, CalFlowInfoTypeEnum calFlowInfoType, Map<String, Object> expendParams) {
        // Defaults the operate type to submit.
        return getTargetNodeNextNodeInfo(requestId, targetNodeId, calFlowInfoType, expendParams, RequestOperateTypeEnum.SUBMIT);
    }

    @Override
    public RequestTargetFlowInfoEntity getTargetNodeNextNodeInfo(long requestId, long targetNodeId, CalFlowInfoTypeEnum calFlowInfoType, Map<String, Object> expendParams, RequestOperateTypeEnum operateType) {
        // Previews the nodes reached from `targetNodeId`, which is treated as the current node,
        // using freshly built parameters. Only next, reject-by-link, reject-by-step, reject-middle
        // and reject-node flow types compute anything; others yield null. Failures are stored as
        // an exception type on the result rather than thrown, defaulting to
        // `CUSTOM_EXCEPTION_MSG`.
        RequestCommonEntity commonEntity = commandExecutor.execute(new LoadRequestCommonDataCmd(requestId, targetNodeId, user));
        //构建参数对象
        RequestParamDataEntity paramDataEntity = new RequestParamDataEntity();
        // Fresh parameters, not the caller's.
        paramDataEntity.setRequestId(requestId);
        // Prediction with extra parameters reads "isFlowToFreePath", defaulting to 1.
        if (calFlowInfoType == CalFlowInfoTypeEnum.CAN_ONLY_PREDICT && MapUtils.isNotEmpty(expendParams)) {
            // Hutool conversion with default 1.
            paramDataEntity.setIsFlowToFreePath(Convert.toInt(expendParams.get("isFlowToFreePath"), 1));
        }
        //isPermitParam 允许接口补充参数
        if (calFlowInfoType == CalFlowInfoTypeEnum.CAL_NEXT_NODE && MapUtils.isNotEmpty(expendParams) && "true".equals(DataTransUtil.null2String(expendParams.get("isPermitParam")))) {
            // `CAL_NEXT_NODE` takes "isFlowToFreePath" only when "isPermitParam" is exactly
            // "true", again defaulting to 1.
            paramDataEntity.setIsFlowToFreePath(DataTransUtil.getIntValue(DataTransUtil.null2String(expendParams.get("isFlowToFreePath")), 1));
        }
        // The workflow id from the loaded data.
        paramDataEntity.setWorkflowId(commonEntity.getWorkflowId());
        // The target node acts as the current node.
        paramDataEntity.setUserCurrentNodeId(targetNodeId);
        //构建流程运行时数据对象
        RequestRuntimeDataEntity runtimeData = RequestRuntimeDataEntity.init(commonEntity, paramDataEntity);

        //设置流程操作类型
        runtimeData.setOperateType(operateType);
        // Null for unhandled flow types.
        List<RequestNextNodeInfoEntity> nextNodeInfos = null;
        // Context is initialised before the flow type is judged.
        runtimeData = commandExecutor.execute(new InitFlowContextCmd(runtimeData));
        // Always returned, with next nodes or with an exception type.
        RequestTargetFlowInfoEntity targetFlowInfo = new RequestTargetFlowInfoEntity();
        // Failures are recorded on the result.
        try {
            //判断流程操作类型
            RequestFlowTypeEnum flowType = commandExecutor.execute(new JudgeRequestFlowTypeCmd(runtimeData));
            // Only some types compute.
            switch (flowType) {
                case SUBMIT_TO_NEXT:
                    // Next-node flows use the caller's calculation type.
                    nextNodeInfos = calFlowInfo4TargetNode(runtimeData, targetNodeId, calFlowInfoType);
                    // Done.
                    break;
                case REJECT_BY_LINK:
                    // Link rejects always use their own calculation type.
                    nextNodeInfos = calFlowInfo4TargetNode(runtimeData, targetNodeId, CalFlowInfoTypeEnum.REJECT_BY_LINK);
                    // Done.
                    break;
                case REJECT_BY_STEP:
                    //驳回节点
                    long rejectToNodeId = (long) commandExecutor.execute(new GetRejectNodeByStepCmd(runtimeData));
                    // Target computation for the resolved node.
                    nextNodeInfos = calTargetNodeInfo(runtimeData, rejectToNodeId, flowType);
                    // Done.
                    break;
                case SUBMIT_TO_REJECT_MIDDLE_NODE:
                    // Reject-middle targets from the parameters.
                    List<Long> rejectNodeIds = runtimeData.getRequestParamData().getSubmitToRejectNodeIds();
                    // The list overload.
                    nextNodeInfos = calTargetNodeInfo(runtimeData, rejectNodeIds, flowType, calFlowInfoType);
                    // Done.
                    break;
                case SUBMIT_TO_REJECTNODE:
                    // The submit-to target from the parameters.
                    long submitToNodeId = runtimeData.getRequestParamData().getSubmitToNodeId();
                    // Uses the given node as the operating node.
                    nextNodeInfos = calTargetNodeInfo(runtimeData, targetNodeId, submitToNodeId, flowType, calFlowInfoType);
                    // Done.
                    break;
                // Unhandled types leave the list null.
                default:
                    // No computation.
                    break;
            }
            // Stores the result on the runtime.
            runtimeData.setNextNodeInfo(nextNodeInfos);
            // Approved-person exclusion runs on the stored list.
            commandExecutor.execute(new CalculateExcludeApprovedPersonCmd(runtimeData));
            // The computed entries.
            targetFlowInfo.setNextNodeInfos(nextNodeInfos);
        } catch (Exception e) {
            // The default type here differs from `flowCore`'s `OTHER_EXCEPTION`.
            RequestFlowExceptionTypeEnum exceptionType = RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG;
            // A direct flow exception supplies the type.
            if (e instanceof RequestFlowException) {
                // Cast to read the type.
                RequestFlowException flowException = (RequestFlowException) e;
                // Replaces the default.
                exceptionType = flowException.getExceptionType();
                // Logged with request, user and type.
                logger.error("getTargetNodeNextNodeInfo requestid:{},userid:{},exceptionType:{}", requestId, user.getUserId(), exceptionType);
            } else {
                //接口请求自动封装异常，通过cause转型
                Throwable throwable = e.getCause();
                // A wrapped flow exception is unwrapped one level.
                if (throwable != null && throwable instanceof RequestFlowException) {
                    // Cast to read the wrapped type.
                    RequestFlowException flowException = (RequestFlowException) throwable;
                    // Replaces the default.
                    exceptionType = flowException.getExceptionType();
                    // Logged like a direct one.
                    logger.error("getTargetNodeNextNodeInfo requestid:{},userid:{},exceptionType:{}", requestId, user.getUserId(), exceptionType);
                } else {
                    // Other failures keep the default type and log the stack trace.
                    logger.error("getTargetNodeNextNodeInfo requestid:{},userid:{}", requestId, user.getUserId(), e);
                }
            }
            // Recorded on the result.
            targetFlowInfo.setExceptionType(exceptionType);
        }
        // Logs are prepared before they are returned.
        runtimeData.writeLogBefore();
        // Execution logs are returned with the result.
        targetFlowInfo.setExecuteLogs(runtimeData.getRequestFlowLogs());
        // Next nodes or an exception type.
        return targetFlowInfo;

    }


    /**
     * 计算下一节点信息并加载提交确认信息
     *
     * @param runtimeData
     * @return
     */
    private RequestOperationResultEntity loadSubmitConfirmInfo(RequestRuntimeDataEntity runtimeData, RequestFlowTypeEnum flowType) {
        // Computes the next nodes for the confirmation dialog, mirroring the flow type switch in
        // `flowCore`, and wraps them with the confirm service. When a node is not complete, it
        // shows the current node as unoperated instead. `saveSimpleFreeNode` may still write on
        // the submit path. A vote tip can replace the dialog on the first vote pass.
        RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
        //投票提交信息
        RequestOperationResultEntity<SubmitConfirmEntity> voteTipInfo = commandExecutor.execute(new CalculateVoteInfoCmd(runtimeData));
        // Vote data matters only on a vote submit whose result lets the flow move on. On the first
        // pass, a reject operate type or a vote that turns into a rejection returns the tip; on
        // the second pass the tip is dropped.
        if (voteTipInfo != null && voteTipInfo.isStatus() && requestParamData.isVoteSubmit() &&
                VoteResultEnum.isCanFlowNextNode(voteTipInfo.getData().getVoteInfo().getVoteResult())) {
            // First vote pass.
            if (!requestParamData.isVoteSecondSubmit()) {
                // Reject operate types show the vote tip instead of the dialog.
                if (RequestVoteUtil.isReject(runtimeData.getOperateType())) {
                    //驳回类型下不用执行正常流程
                    return voteTipInfo;
                } else if (voteTipInfo.getData().getVoteInfo().isVoteChangeFlowType() && voteTipInfo.getData().getVoteInfo().getVoteResult() == VoteResultEnum.REJECT) {
                    //否决票按照驳回处理
                    return voteTipInfo;
                }
            } else {
                // The second vote pass drops the tip so it is not attached again.
                voteTipInfo = null;
            }
        }
        List<RequestNextNodeInfoEntity> nextNodeInfoList = null;
        // Current node id for the reject paths.
        long userCurrentNodeId = runtimeData.getUserCurrentNode().getId();
        // Exceptions are rethrown after one vote case is checked.
        try {
            // Computes the targets per flow type.
            switch (flowType) {
                case SUBMIT_TO_NEXT:
                    // Unlike `flowCore`, the super-circular operator step is not run here.
                    runtimeData = commandExecutor.execute(new GetOneByOneNextOperateCmd(runtimeData));
                    //判断是否除了子流程没有其他节点需要审批，检测
                    if (commandExecutor.execute(new VerifyRequestCanFlowToNextNodeCmd(runtimeData))) {
                        //保存简单自由节点
                        saveSimpleFreeNode(runtimeData);
                        //加签 抄送都提交给来源人场景
                        nextNodeInfoList = commandExecutor.execute(new CalSubmitToSrcNodeInfoCmd(runtimeData, runtimeData.getSubmitToSrcFlowInfos()));
                        // No submit-to-source targets: a path choice is checked next, then the
                        // normal path.
                        if (nextNodeInfoList == null || nextNodeInfoList.size() <= 0) {
                            //提交触发选择流程
                            nextNodeInfoList = verifySelectFlow(runtimeData, flowType);
                            //不提交触发选择流程
                            if (nextNodeInfoList == null || nextNodeInfoList.size() <= 0) {
                                // Normal path from the current node.
                                nextNodeInfoList = calFlowInfo4TargetNode(runtimeData, userCurrentNodeId, CalFlowInfoTypeEnum.NORMAL_SUBMIT);
                                //加签 抄送都提交至来源人
                                nextNodeInfoList = commandExecutor.execute(new CalSubmitToSrcNodeInfoCmd(runtimeData, runtimeData.getSubmitToSrcFlowInfos(), nextNodeInfoList));
                            }
                        }
                    } else {
                        // The node is not complete: submit-to-source targets, or else the current
                        // node shown as unoperated.
                        if (runtimeData.isExitsSubmitToSrcNode()) {
                            //加签 抄送都提交至来源人
                            nextNodeInfoList = commandExecutor.execute(new CalSubmitToSrcNodeInfoCmd(runtimeData, runtimeData.getSubmitToSrcFlowInfos()));
                            // Empty falls back to the unoperated current node.
                            if (CollectionUtils.isEmpty(nextNodeInfoList)) {
                                //没有需要操作的节点，设置当前节点为未操作
                                nextNodeInfoList = commandExecutor.execute(new SetCurrentNodeUnOperateCmd(runtimeData));
                            }
                        } else {
                            //提交触发选择流程
                            nextNodeInfoList = verifySelectFlow(runtimeData, flowType);
                            // Empty falls back to the unoperated current node.
                            if (nextNodeInfoList == null || nextNodeInfoList.size() <= 0) {
                                //没有需要操作的节点，设置当前节点为未操作
                                nextNodeInfoList = commandExecutor.execute(new SetCurrentNodeUnOperateCmd(runtimeData));
                            }
                        }
                    }
                    // Done.
                    break;
                case REJECT_BY_LINK:
                    // Reject authority is checked first.
                    commandExecutor.execute(new VerifyRejectAuthorityCmd(runtimeData, flowType));
                    // Link reject from the current node.
                    nextNodeInfoList = calFlowInfo4TargetNode(runtimeData, userCurrentNodeId, CalFlowInfoTypeEnum.REJECT_BY_LINK);
                    // Done.
                    break;
                case RESERVED_OPINIONS:
                case VOTE_REJECT:
                case FINISH_TODO:
                    // Same preparation as in `flowCore`.
                    runtimeData = commandExecutor.execute(new GetOneByOneNextOperateCmd(runtimeData));
                    // Super-circular operators are prepared here too.
                    runtimeData = commandExecutor.execute(new GetSuperCircularApprovalOperatorCmd(runtimeData));
                    //判断是否除了子流程没有其他节点需要审批，检测
                    if (commandExecutor.execute(new VerifyRequestCanFlowToNextNodeCmd(runtimeData))) {
                        // Target node from the finish-to-do command.
                        WfpNodeBaseEntity wfpNodeBaseEntity = commandExecutor.execute(new FinishTodoGetForkEndCmd(runtimeData, flowType));
                        // Computes that target.
                        nextNodeInfoList = calTargetNodeInfo(runtimeData, wfpNodeBaseEntity.getId(), flowType);
                    } else {
                        //没有需要操作的节点，设置当前节点为未操作
                        nextNodeInfoList = commandExecutor.execute(new SetCurrentNodeUnOperateCmd(runtimeData));
                    }
                    // Done.
                    break;
                case REJECT_BY_STEP:
                    // Reject authority.
                    commandExecutor.execute(new VerifyRejectAuthorityCmd(runtimeData, flowType));
                    // Step count resolved to a node.
                    long rejectToNodeId = (long) commandExecutor.execute(new GetRejectNodeByStepCmd(runtimeData));
                    // Unlike `flowCore`, this uses the five-argument overload with the
                    // `NORMAL_SUBMIT` type.
                    nextNodeInfoList = calTargetNodeInfo(runtimeData, userCurrentNodeId, rejectToNodeId, flowType, CalFlowInfoTypeEnum.NORMAL_SUBMIT);
                    // Done.
                    break;
                case SUBMIT_TO_REJECT_MIDDLE_NODE:
                case SUBMIT_TO_REJECTNODE:
                case SUBMIT_TO_NODE://允许提交至指定节点
                    //检测一跳校验
                    runtimeData = commandExecutor.execute(new GetOneByOneNextOperateCmd(runtimeData));
                    // Submit-to authority.
                    commandExecutor.execute(new VerifyRequestSubmitToNodeAuthorityCmd(runtimeData));
                    //判断是否除了子流程没有其他节点需要审批，检测
                    if (commandExecutor.execute(new VerifyRequestCanFlowToNextNodeCmd(runtimeData))) {
                        // The three-argument overload handles the reject-middle case through its
                        // id list.
                        nextNodeInfoList = calTargetNodeInfo(runtimeData, runtimeData.getRequestParamData().getSubmitToNodeId(), flowType);
                        // Stored so the exclusion can read it.
                        runtimeData.setNextNodeInfo(nextNodeInfoList);
                        // Approved-person exclusion.
                        commandExecutor.execute(new CalculateExcludeApprovedPersonCmd(runtimeData));
                    } else {
                        //判断流程权限
                        commandExecutor.execute(new VerifySelectNextFlowAuthorityCmd(runtimeData, flowType));
                        //没有需要操作的节点，设置当前节点为未操作
                        nextNodeInfoList = commandExecutor.execute(new SetCurrentNodeUnOperateCmd(runtimeData));
                    }
                    // Done.
                    break;
                case REJECT_TO_NODE:
                    // Reject authority.
                    commandExecutor.execute(new VerifyRejectAuthorityCmd(runtimeData, flowType));
                    // Several reject targets are concatenated; without a list, the single id is
                    // used.
                    if (!CollectionUtils.isEmpty(runtimeData.getRequestParamData().getRejectNodeIds())) {
                        nextNodeInfoList = new ArrayList<>();
                        // Each id from the current node.
                        for (Long rejectNodeId : runtimeData.getRequestParamData().getRejectNodeIds()) {
                            // Appends the target.
                            nextNodeInfoList.addAll(calTargetNodeInfo(runtimeData, userCurrentNodeId, rejectNodeId, flowType, null));
                        }
                    } else {
                        // The single reject target.
                        nextNodeInfoList = calTargetNodeInfo(runtimeData, userCurrentNodeId, runtimeData.getRequestParamData().getRejectToNodeId(), flowType, null);
                    }
                    // Done.
                    break;
                case SELECT_NEXT_FLOW:
                    // Select-flow authority.
                    commandExecutor.execute(new VerifySelectNextFlowAuthorityCmd(runtimeData, flowType));
                    //直接提交选路的场景，只有具备提交权才允许下一跳
                    if (runtimeData.getRequestParamData().getSelectFlowParam().isSubmitToDone()) {
                        // The check's result is ignored; only an exception stops.
                        commandExecutor.execute(new VerifyRequestCanFlowToNextNodeCmd(runtimeData));
                    }
                    // Selection targets.
                    nextNodeInfoList = calSelectNextFlowTargetNodeInfo(runtimeData, flowType);
                    // Fork-end info is added to the selection targets for the dialog.
                    nextNodeInfoList = commandExecutor.execute(new CalForkEndNodeInfo(runtimeData, nextNodeInfoList));
                    // Done.
                    break;
                // Other types leave the list null.
                default:
                    break;
            }
        } catch (Exception e) {
            // A required path choice on the first vote pass shows the vote tip instead of failing;
            // other exceptions propagate.
            if (e instanceof RequestFlowException) {
                // Cast to read the type.
                RequestFlowException requestFlowException = (RequestFlowException) e;
                //正常流转异常不应该影响投票，仅针对设置选路时做提示
                if (requestFlowException.getExceptionType() == RequestFlowExceptionTypeEnum.NEED_SHOW_SELECT_FLOW && requestParamData.isVoteSubmit() &&
                        !requestParamData.isVoteSecondSubmit() && voteTipInfo != null && voteTipInfo.isStatus()) {
                    // Returns the vote tip.
                    return voteTipInfo;
                }
            }
            // Propagates to `flowCore`.
            throw e;
        }

        // Confirm service for the current user.
        RequestSubmitConfirmService confirmService = (RequestSubmitConfirmService) ServiceUtil.getService(RequestSubmitConfirmServiceImpl.class, user);
        // Builds the dialog data from the computed nodes.
        RequestOperationResultEntity<SubmitConfirmEntity> result = confirmService.getSubmitConfirmConfig(nextNodeInfoList, runtimeData);
        // The dialog payload.
        SubmitConfirmEntity data = result.getData();
        // A surviving vote tip is shown alongside the dialog.
        if (voteTipInfo != null && voteTipInfo.isStatus()) {
            // Attaches the vote info.
            data.setVoteInfo(voteTipInfo.getData().getVoteInfo());
        }
        // The dialog result.
        return result;
    }


    /**
     * 释放全部锁
     *
     * @param runtimeData
     * @throws Exception
     */
    private boolean releaseLock(RequestRuntimeDataEntity runtimeData, String lockKey) throws Exception {
        // Frees the main key, then every extra key collected in the runtime data. An unlock
        // failure propagates at once, leaving later keys locked.
        distributionLockInterface.unLock(lockKey);
        // Extra keys from the runtime.
        for (String key : runtimeData.getLockKeys()) {
            // Unlocks each one.
            distributionLockInterface.unLock(key);
        }
        // Reached only when all unlocks succeeded.
        return true;
    }

    /**
     * 手动释放锁，失败时只记录日志
     *
     * @param runtimeData
     * @return
     */
    private boolean manualReleaseLock(RequestRuntimeDataEntity runtimeData, String lockKey) {
        // Unlock failures are logged at info level, and true is returned either way.
        try {
            // Frees all keys.
            releaseLock(runtimeData, lockKey);
            // Logs the runtime's main lock key.
            logger.info("{}流程提交释放锁:{}", runtimeData.getRequestId(), runtimeData.getLockKey());
        } catch (Exception e) {
            // Logged only.
            logger.info("manualReleaseLock error requestId:{},userId:{}", runtimeData.getRequestId(), user.getUserId());
        }
        // Always true.
        return true;
    }

    /**
     * 保存简单的直推的自由路径
     *
     * @param runtimeData
     * @return
     */
    private boolean saveSimpleFreeNode(RequestRuntimeDataEntity runtimeData) {
        // Callers ignore the returned flag.
        RequestFreeFlowService freeFlowService = (RequestFreeFlowService) ServiceUtil.getService(RequestFreeFlowServiceImpl.class, user);
        // Delegated to the free-flow service.
        return freeFlowService.saveSimpleFreeNode(runtimeData);
    }

    /**
     * 判断连续异常节点的重复
     *
     * @param runtimeData
     * @param nextNodeId
     * @return
     */
    private boolean judgeNodeRepeatExceptionHandle(RequestRuntimeDataEntity runtimeData, long nextNodeId) {
        // Records node ids reached through chained exception handling. It returns true for a
        // repeat and otherwise adds the id and returns false; e.g. first 42 → false and [42],
        // again 42 → true. The list is created lazily and kept for the whole runtime.
        List<Long> continuousExceptionHandleNodeIds = runtimeData.getContinuousExceptionHandleNodeIds();
        // Created lazily.
        if (continuousExceptionHandleNodeIds == null) {
            // Fresh list.
            continuousExceptionHandleNodeIds = new ArrayList<>();
            // Stored on the runtime.
            runtimeData.setContinuousExceptionHandleNodeIds(continuousExceptionHandleNodeIds);
        }
        // Autoboxed `Long` equality finds the repeat.
        if (continuousExceptionHandleNodeIds.indexOf(nextNodeId) > -1) {
            // Repeat.
            return true;
        } else {
            // Recorded.
            continuousExceptionHandleNodeIds.add(nextNodeId);
            // First visit.
            return false;
        }
    }

    /**
     * Regenerates request titles for an administrator. It validates the parameters, regenerates
     * each matching request's title, and saves only the changed ones. The returned map also holds
     * the parameters and user as JSON. The finally block logs the outcome even on early returns;
     * exceptions propagate because there is no catch.
     */
    @Override
    public WeaResult<Map<String, Object>> refreshRequestName(RefreshRequestNameParamEntity param){
        // 用以返回的map
        Map<String, Object> result = new HashMap<>();
        // 用以返回的WeaResult
        WeaResult<Map<String, Object>> weaResult = WeaResult.success(result);
        // Exceptions propagate after the finally log.
        try {
            // The parameters as JSON in the returned map.
            result.put("param", JSONObject.toJSONString(param));
            // The user as JSON in the returned map.
            result.put("user", JSONObject.toJSONString(this.user));
            // 管理员权限校验
            if (!OrgUtil.isAdminByE10(this.user.getUserId(), this.user.getTenantKey())) {
                // Non-admin refusal.
                weaResult.setStatus(false);
                // Refusal message.
                weaResult.setMsg("当前账号为非管理员账号，不允许更改");
                // Early return, still logged.
                return weaResult;
            }
            // A non-zero workflow id requires both the start and end time.
            if (param.getWorkflowId()!=null&& param.getWorkflowId()!=0&& (param.getStartTime() == null || param.getEndTime() == null)) {
                // Missing-time refusal.
                weaResult.setStatus(false);
                // Message.
                weaResult.setMsg("workflowId传递时，startTime 和 endTime 必填");
                // Early return.
                return weaResult;
            }
            // 过滤出来需要更改的流程
            List<RequestBaseInfoEntity> baseList = (List) commandExecutor.execute(new CalculateRequestInfoCmd(param, this.user));
            // No matching requests is reported as a failure.
            if (CollectionUtils.isEmpty(baseList)) {
                // Failure status.
                weaResult.setStatus(false);
                // Message.
                weaResult.setMsg("未查询到需要更新的数据");
                // Early return.
                return weaResult;
            }

            // Only changed titles are collected.
            List<RequestBaseInfoEntity> updateBaseList = new ArrayList<>();
            // Each matching request.
            for (RequestBaseInfoEntity baseInfo : baseList) {
                // 构造流程运行时数据
                RequestRuntimeDataEntity runtimeData = new RequestRuntimeDataEntity();
                // Empty parameters.
                runtimeData.setRequestParamData(new RequestParamDataEntity());
                // Workflow id from the base info.
                runtimeData.setWorkflowId(baseInfo.getWorkflowId());
                // Base info for the title rule.
                runtimeData.setRequestBaseInfo(baseInfo);
                // 执行获取节点表单标题的 Cmd
                commandExecutor.execute(new GetSubmitTitleCmd(baseInfo.getRequestId(), baseInfo.getWorkflowId(), runtimeData, this.user));
                // 执行生成流程标题 Util
                String newRequestName = DataTransUtil.null2String(requestNameUtil.generateRequestName(runtimeData, this.user));
                // 变更前和变更后的流程标题不一致，才进行修改
                if (!newRequestName.equals(baseInfo.getRequestName())) {
                    // New title on the base info.
                    baseInfo.setRequestName(newRequestName);
                    // Queued for the update.
                    updateBaseList.add(baseInfo);
                }
            }

            // The command's result map is merged into the returned map.
            result.putAll((Map) commandExecutor.execute(new RefreshRequestNameCmd(updateBaseList, this.user)));
            // Success result.
            return weaResult;
        } finally {
            // 记录日志
            requestWriteLogUtil.writeLogByCongfigLevel(logger, "修改流程标题结果对象：{}", JSONObject.toJSONString(weaResult));
        }
    }
}
