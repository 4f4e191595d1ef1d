package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOvertimeHandleType;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignParallelRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestExceptionHandleInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.mandatoryarchiving.RequestMandatoryArchivingParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.submitConfirm.SubmitConfirmEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.cmd.flow.GetFlowResultCmd;
import com.zalmevel.workflow.core.cmd.flow.GetOneByOneNextOperateCmd;
import com.zalmevel.workflow.core.cmd.flow.GetSuperCircularApprovalOperatorCmd;
import com.zalmevel.workflow.core.cmd.flow.InitFlowContextCmd;
import com.zalmevel.workflow.core.cmd.flow.JudgeRequestFlowTypeCmd;
import com.zalmevel.workflow.core.cmd.flow.LoadRequestCommonDataCmd;
import com.zalmevel.workflow.core.cmd.flow.SaveRequestCmd;
import com.zalmevel.workflow.core.cmd.flow.SaveRequestLogCmd;
import com.zalmevel.workflow.core.cmd.flow.asyncoperate.GetAsyncSubmitResultCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyRequestCanFlowToNextNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyRequestOperateAuthorityCmd;
import com.zalmevel.workflow.core.cmd.flow.rear.JudgeNeedCalculateRearFlowCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.VerifySelectNextFlowAuthorityCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GetSubmitTitleCmd;
import com.zalmevel.workflow.core.cmd.flow.vote.CalculateVoteInfoCmd;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.job.flow.RequestAsyncSubmitThread;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.services.impl.rear.RequestRearFlowServiceImpl;
import com.zalmevel.workflow.core.util.flow.vote.RequestVoteUtil;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 标准化流程 流程运行时
 *
 */
public class RequestRuntimeServiceImpl extends WeaService implements RequestRuntimeService {
    private static Logger logger = LoggerFactory.getLogger(RequestRuntimeServiceImpl.class);

    @Autowired
    private WorkflowExeEventDispatch flowExeEventDispatch;

    /**
     * 异步入口
     * @param requestParamData
     * @return
     */
    private RequestOperationResultEntity doAsyncSubmit(RequestParamDataEntity requestParamData) {
        // 开启异步线程
        RequestAsyncSubmitThread asyncSubmitThread = new RequestAsyncSubmitThread(requestParamData, user);
        // The submit itself runs on the async flow pool thread; this thread only reads the outcome
        // back through GetAsyncSubmitResultCmd.
        WfcThreadPoolUtil.getAsyncFlowThreadPool().execute(asyncSubmitThread);

        // Whatever that command yields is cast unchecked to RequestOperationResultEntity, so it
        // must return that type or null.
        Object objWithTimeOut = commandExecutor.execute(new GetAsyncSubmitResultCmd(requestParamData, user));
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
            // A zero id is treated as unset. Only missing fields are copied from the request
            // parameters, so values already loaded into runtimeData win.
            if (runtimeData.getRequestId() == 0) {
                runtimeData.setRequestId(requestParamData.getRequestId());
            }
            if (runtimeData.getWorkflowId() == 0) {
                runtimeData.setWorkflowId(requestParamData.getWorkflowId());
            }
            // The user and the parameter data are filled in only when absent, because the
            // MSG_MENU_OPERATED_OVER listeners read them from runtimeData.
            if (runtimeData.getCurrentUser() == null) {
                runtimeData.setCurrentUser(user);
            }
            if (runtimeData.getRequestParamData() == null) {
                runtimeData.setRequestParamData(requestParamData);
            }

            Map<String, Object> allRequestParams = requestParamData.getAllRequestParams();
            // Listeners get the failed result under the key operateResult, alongside the request's
            // own parameters.
            allRequestParams.put("operateResult", operationResult);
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
        WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
        if (userCurrentNode == null || userCurrentNode.getNodeType() != WfpNodeType.VOTE) {
            return;
        }
        if (!RequestVoteUtil.needVoteOperateType(runtimeData.getOperateType())) {
            return;
        }

        // Reassigning runtimeData only changes the local reference; the caller keeps its own. The
        // two commands run in the same order as in canFlowNextNode, before the flow check.
        runtimeData = (RequestRuntimeDataEntity) commandExecutor.execute(new GetOneByOneNextOperateCmd(runtimeData));
        runtimeData = (RequestRuntimeDataEntity) commandExecutor.execute(new GetSuperCircularApprovalOperatorCmd(runtimeData));

        // Only a thrown exception from this check has effect here, since its return value is not
        // read.
        commandExecutor.execute(new VerifyRequestCanFlowToNextNodeCmd(runtimeData));
    }

    /**
     * loadVoteTip
     */
    private RequestOperationResultEntity loadVoteTipInfo(RequestRuntimeDataEntity runtimeData, RequestFlowTypeEnum flowType) {
        WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
        if (userCurrentNode == null || userCurrentNode.getNodeType() != WfpNodeType.VOTE) {
            return null;
        }
        // 干预、提交到结束、选择下一流转时不计算投票提示信息
        if (flowType == RequestFlowTypeEnum.INTERVENTION
                || flowType == RequestFlowTypeEnum.SUBMIT_TO_END
                || flowType == RequestFlowTypeEnum.SELECT_NEXT_FLOW) {
            return null;
        }

        RequestOperationResultEntity<SubmitConfirmEntity> voteTipInfo = (RequestOperationResultEntity<SubmitConfirmEntity>) commandExecutor.execute(new CalculateVoteInfoCmd(runtimeData));
        // A null or failed vote calculation yields no tip, so the caller gets null in the same way
        // as for a non-vote node.
        if (voteTipInfo == null || ! voteTipInfo.isStatus()) {
            return null;
        }

        return voteTipInfo;
    }

    /**
     * 验证是否存在手工选择下一个流转节点
     */
    private List<RequestNextNodeInfoEntity> verifySelectFlow(RequestRuntimeDataEntity runtimeData, RequestFlowTypeEnum flowType) {
        List<RequestNextNodeInfoEntity> result = new ArrayList<>();
        try {
            commandExecutor.execute(new VerifySelectNextFlowAuthorityCmd(runtimeData, flowType));
            // An empty list means the check passed and no node has to be picked by hand.
            return result;
        } catch (Exception e) {
            WfpAssignParallelRpcDto wfpAssignParallelRpcDto = runtimeData.getWfpAssignParallelRpcDto();
            // silent特性判断
            if (wfpAssignParallelRpcDto != null && e instanceof RequestFlowException
                    && ((RequestFlowException) e).getExceptionType() == RequestFlowExceptionTypeEnum.NEED_SHOW_SELECT_FLOW) {
                boolean isSilentFlow = wfpAssignParallelRpcDto.isEnableAutoFlow();
                List<Long> mustNodeList = wfpAssignParallelRpcDto.getMustNodeList();
                if (isSilentFlow && mustNodeList != null && mustNodeList.size() > 0) {
                    // 如果是无痕模式
                    for (Long mustPassNodeId : mustNodeList) {
                        List<RequestNextNodeInfoEntity> requestNextNodeInfoEntities = calTargetNodeInfo(runtimeData, mustPassNodeId, RequestFlowTypeEnum.SELECT_NEXT_FLOW);
                        result.addAll(requestNextNodeInfoEntities);
                    }
                    // Finding at least one target node makes the request flowable even if the
                    // earlier check said otherwise.
                    if (result.size() > 0 && !runtimeData.isCanFlowToNextNode()) {
                        // 默认需要可提交
                        runtimeData.setCanFlowToNextNode(true);
                    }

                    // 如果是无痕模式，但是存在待录入执行人的异常，不能提交
                    List<RequestExceptionHandleInfoEntity> filterExceptionHandles =
                            runtimeData.getExceptionHandles().stream()
                                    .filter(exceptionHandle -> exceptionHandle.isPendingSetOperator())
                                    .collect(Collectors.toList());
                    // Even in silent mode, any exception handle still waiting for an operator
                    // blocks the submit.
                    if (filterExceptionHandles.size() > 0) {
                        throw new RequestFlowException(RequestFlowExceptionTypeEnum.NODE_EXCEPTION_HANDLE_WAY_SET_OPERATOR);
                    }

                    return result;
                }
            }
            // The original exception propagates unchanged, keeping its exception type for the
            // caller.
            throw e;
        }
    }

    /**
     * 计算后附生成需要的数据
     */
    private void calculateRearFlowData(RequestRuntimeDataEntity runtimeData) {
        WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
        runtimeData.getRequestBaseInfo();
        // Rear flow data is computed only when the user is on a START node.
        if (userCurrentNode == null || userCurrentNode.getNodeType() != WfpNodeType.START) {
            return;
        }
        Boolean needCuculate = (Boolean) commandExecutor.execute(new JudgeNeedCalculateRearFlowCmd(runtimeData));
        // The command must return a non-null Boolean; null would throw NullPointerException on
        // unboxing.
        if (! needCuculate) {
            return;
        }
        RequestRearFlowServiceImpl service = (RequestRearFlowServiceImpl) ServiceUtil.getService(RequestRearFlowServiceImpl.class, runtimeData.getUser());
        service.calculateRearFlowData(runtimeData);
    }

    /**
     * 强制归档校验
     * @param runtimeData
     */
    private void verifyMandatoryArchivingRight(RequestRuntimeDataEntity runtimeData,
                                                                  RequestCommonEntity requestCommonEntity) {
        RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
        // 判断超时自动动作是否是强制归档
        if (requestParamData.getOvertimeHandleType() != null
                && requestParamData.getOvertimeHandleType() == WfpOvertimeHandleType.FORCE_END) {
            return;
        }

        RequestMandatoryArchivingServiceImpl service = (RequestMandatoryArchivingServiceImpl) ServiceUtil.getService(RequestMandatoryArchivingServiceImpl.class, runtimeData.getUser());
        RequestMandatoryArchivingParamEntity param = new RequestMandatoryArchivingParamEntity(requestParamData.isMonitor(), requestParamData.getRequestId());
        param.setNotNeedValidateAuthRight(requestParamData.isNotNeedValidateAuthRight());
        RequestOperationResultEntity requestOperationResultEntity =
                service.verifyMandatoryArchivingRight(null, param, requestCommonEntity);
        // Any failed verification becomes NO_RIGHT_EXCEPTION, whatever the reason inside the
        // result.
        if (! requestOperationResultEntity.isStatus()) {
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.NO_RIGHT_EXCEPTION);
        }
    }

    @Override
    public RequestOperationResultEntity canFlowNextNode(RequestParamDataEntity requestParamData) {
        // The src is forced to "submit", so the checks below treat this dry run as a submit.
        requestParamData.setSrc("submit");

        RequestRuntimeDataEntity runtimeData = null;
        RequestOperationResultEntity operationResult;
        try {
            // 初始化参数
            RequestCommonEntity requestCommonEntity =
                    (RequestCommonEntity)commandExecutor.execute(new LoadRequestCommonDataCmd(
                            requestParamData.getRequestId(),
                            requestParamData.getUserCurrentNodeId(),
                            user));
            runtimeData = RequestRuntimeDataEntity.init(requestCommonEntity, requestParamData);

            // 1.校验权限
            commandExecutor.execute(new VerifyRequestOperateAuthorityCmd(runtimeData));
            // 2. get FlowType
            RequestFlowTypeEnum flowType = (RequestFlowTypeEnum) commandExecutor.execute(new JudgeRequestFlowTypeCmd(runtimeData));
            runtimeData = (RequestRuntimeDataEntity) commandExecutor.execute(new GetOneByOneNextOperateCmd(runtimeData));
            runtimeData = (RequestRuntimeDataEntity) commandExecutor.execute(new GetSuperCircularApprovalOperatorCmd(runtimeData));

            // 校验是否能流转
            boolean needVirtualFlow = (boolean) commandExecutor.execute(new VerifyRequestCanFlowToNextNodeCmd(runtimeData));
            // A parallel shunt counts as flowable even when the check returns false.
            if (needVirtualFlow || runtimeData.isParalleleShunt()) {
                // 校验手动选择下一个流转节点
                if (flowType == RequestFlowTypeEnum.SUBMIT_TO_NEXT && !runtimeData.isExitsSubmitToSrcNode()) {
                    verifySelectFlow(runtimeData, flowType);
                }
                operationResult = RequestOperationResultEntity.initOperationResult(true);
            } else {
                // 不能流转到下一节点
                operationResult = RequestOperationResultEntity.initOperationResult(false);
            }
        } catch (Exception e) {
            // Exceptions other than RequestFlowException are reported as OTHER_EXCEPTION.
            RequestFlowExceptionTypeEnum exceptionType = RequestFlowExceptionTypeEnum.OTHER_EXCEPTION;
            if (e instanceof RequestFlowException) {
                RequestFlowException flowException = (RequestFlowException) e;
                exceptionType = flowException.getExceptionType();
                logger.error("canFlowNextNode-requestId：{}，userid:{},exceptionType:{}", requestParamData.getRequestId(),
                        user.getUserId(), exceptionType);
            } else {
                logger.error("canFlowNextNode-requestId{},userid:{}", requestParamData.getRequestId(), user.getUserId());
            }
            // runtimeData is still null here when loading the common data or init threw, and
            // GetFlowResultCmd receives it that way.
            operationResult = (RequestOperationResultEntity) commandExecutor.execute(new GetFlowResultCmd(runtimeData, false, exceptionType));
        }

        return operationResult;
    }

    @Override
    public RequestOperationResultEntity submitRequest(RequestParamDataEntity requestParamData) {
        // 入口
        if (StringUtils.isEmpty(requestParamData.getSrc())) {
            requestParamData.setSrc(RequestOperateTypeEnum.SUBMIT.getSrc());
        }
        // 干预操作未传干预时间时取当前时间
        if (RequestOperateTypeEnum.INTERVENTION.getSrc().equals(requestParamData.getSrc())
                && requestParamData.getInterventionTime() == null) {
            // An intervention without a time is stamped with the current local time.
            requestParamData.setInterventionTime(LocalDateTime.now());
        }

        // A positive custom button id goes to the custom button path; zero or a negative id goes
        // through flowCore.
        if (requestParamData.getCustomBtnId() > 0) {
            return customBtnOperation(requestParamData, new HashMap<>());
        } else {
            return flowCore(requestParamData);
        }
    }

    @Override
    public RequestOperationResultEntity rejectRequest(RequestParamDataEntity requestParamData) {
        // Reject always overwrites whatever src the caller passed.
        requestParamData.setSrc(RequestOperateTypeEnum.REJECT.getSrc());
        return flowCore(requestParamData);
    }

    @Override
    public RequestOperationResultEntity saveRequest(RequestParamDataEntity requestParamData) {
        RequestOperationResultEntity operationResult = null;
        RequestRuntimeDataEntity runtimeData = null;

        LocalDateTime start = LocalDateTime.now();
        logger.info("~~~开始保存~~~~~" + requestParamData.getRequestId() + "，用户+" + user.getUserName());
        try {
            // 0. 如果有竞争签字内容，先保存竞争签字
            RequestFlowLogEntity csLog = new RequestFlowLogEntity();
            // Compete signing runs before anything is loaded. A non-null result ends the save
            // early and is returned as is, and the end-of-save timing log is not written.
            RequestOperationResultEntity csResult =
                    ((RequestCompeteSignServiceImpl) ServiceUtil.getService(RequestCompeteSignServiceImpl.class, user))
                            .competeSign(requestParamData, null, null, csLog);
            if (csResult != null) {
                return csResult;
            }

            RequestCommonEntity requestCommonEntity =
                    (RequestCommonEntity)commandExecutor.execute(new LoadRequestCommonDataCmd(
                            requestParamData.getRequestId(),
                            requestParamData.getUserCurrentNodeId(),
                            user));
            runtimeData = RequestRuntimeDataEntity.init(requestCommonEntity, requestParamData);
            // The operate type defaults to SAVE and becomes SUPERVISE only when the src matches
            // the supervise src.
            runtimeData.setOperateType(RequestOperateTypeEnum.SAVE);
            // The compete sign log object is always added, whether or not competeSign wrote
            // anything to it.
            runtimeData.getRequestFlowLogs().add(csLog);
            if (RequestOperateTypeEnum.SUPERVISE.getSrc().equals(requestParamData.getSrc())) {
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
            runtimeData = ((MarkServiceImpl) ServiceUtil.getService(MarkServiceImpl.class, user)).codeReplace(runtimeData);
            // 5. 保存数据
            commandExecutor.execute(new SaveRequestCmd(runtimeData));

            // 7. 处理日志
            commandExecutor.execute(new SaveRequestLogCmd(runtimeData));
            // 8. exec after operation event listeners
            flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.SAVE_END, WorkflowExeEventType.SAVE_END}, runtimeData,
                    requestParamData.getAllRequestParams());
            // 9. 组织页面反馈
            operationResult = (RequestOperationResultEntity) commandExecutor.execute(new GetFlowResultCmd(runtimeData, true));
        } catch (Exception e) {
            if (runtimeData == null) {
                // If loading failed before runtimeData existed, a default one is built so that the
                // log and error result still have a target.
                runtimeData = RequestRuntimeDataEntity.initDefault(requestParamData, user);
            }
            // The current flow log index is fixed before getCurrentFlowLog is read below.
            runtimeData.markCurrentFlowLogIndex();

            RequestFlowExceptionTypeEnum exceptionType = RequestFlowExceptionTypeEnum.OTHER_EXCEPTION;
            // 出错处理
            if (e instanceof RequestFlowException) {
                RequestFlowException flowException = (RequestFlowException) e;
                exceptionType = flowException.getExceptionType();
                logger.error("saveRequest err requestId:{},userId:{},exceptionType:{}", requestParamData.getRequestId(), user.getUserId(), exceptionType);
            } else {
                // For unexpected exceptions the exception itself is passed last, so the logger
                // prints its stack trace.
                logger.error("saveRequest err requestId:{},userid:{}", requestParamData.getRequestId(), user.getUserId(), e);
            }
            // 0. 更新当前操作日志异常码
            runtimeData.getCurrentFlowLog().setFlowExceptionType(exceptionType);
            // 获取失败结果
            operationResult = (RequestOperationResultEntity) commandExecutor.execute(new GetFlowResultCmd(runtimeData, false, exceptionType));
        }

        // Elapsed milliseconds are logged on both the success and the failure path.
        logger.info("~~~结束保存~~~~~" + requestParamData.getRequestId() + "，用户+" + user.getUserName() + "，耗时：" + Duration.between(start, DateTimeUtil.getCurrentDate()).toMillis());
        return operationResult;
    }

}
