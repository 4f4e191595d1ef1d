package com.zalmevel.workflow.core.services.impl;

import cn.hutool.core.convert.Convert;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.workflow.common.constant.core.flow.CalFlowInfoTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.vote.VoteResultEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestTargetFlowInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.submitConfirm.SubmitConfirmEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cmd.flow.GetOneByOneNextOperateCmd;
import com.zalmevel.workflow.core.cmd.flow.GetRejectNodeByStepCmd;
import com.zalmevel.workflow.core.cmd.flow.GetSuperCircularApprovalOperatorCmd;
import com.zalmevel.workflow.core.cmd.flow.InitFlowContextCmd;
import com.zalmevel.workflow.core.cmd.flow.JudgeRequestFlowTypeCmd;
import com.zalmevel.workflow.core.cmd.flow.LoadRequestCommonDataCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyRejectAuthorityCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyRequestCanFlowToNextNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyRequestSubmitToNodeAuthorityCmd;
import com.zalmevel.workflow.core.cmd.flow.reject.CalculateExcludeApprovedPersonCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.CalForkEndNodeInfo;
import com.zalmevel.workflow.core.cmd.flow.selectflow.CalSubmitToSrcNodeInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.FinishTodoGetForkEndCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.VerifySelectNextFlowAuthorityCmd;
import com.zalmevel.workflow.core.cmd.flow.vote.CalculateVoteInfoCmd;
import com.zalmevel.workflow.core.cmd.submitconfirm.SetCurrentNodeUnOperateCmd;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.services.RequestFreeFlowService;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.services.RequestSubmitConfirmService;
import com.zalmevel.workflow.core.util.flow.vote.RequestVoteUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Computes next-node information for a request, either for a target node or for the user's current
 * node when building the submit confirmation. Each step is a command run through commandExecutor.
 */
public class RequestRuntimeServiceImpl extends WeaService implements RequestRuntimeService {

    private static Logger logger = LoggerFactory.getLogger(RequestRuntimeServiceImpl.class);

    @Autowired
    private DistributionLockInterface distributionLockInterface;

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
        // Callers that give no operation type are treated as a plain submit.
        return getTargetNodeNextNodeInfo(requestId, targetNodeId, calFlowInfoType, expendParams, RequestOperateTypeEnum.SUBMIT);
    }

    @Override
    public RequestTargetFlowInfoEntity getTargetNodeNextNodeInfo(long requestId, long targetNodeId, CalFlowInfoTypeEnum calFlowInfoType, Map<String, Object> expendParams, RequestOperateTypeEnum operateType) {
        RequestCommonEntity commonEntity = (RequestCommonEntity) commandExecutor.execute(new LoadRequestCommonDataCmd(requestId, targetNodeId, user));
        //构建参数对象
        RequestParamDataEntity paramDataEntity = new RequestParamDataEntity();
        paramDataEntity.setRequestId(requestId);
        // The free-path flag is read only when predicting and only from a non-empty map. A missing
        // or unconvertible value becomes 1.
        if (calFlowInfoType == CalFlowInfoTypeEnum.CAN_ONLY_PREDICT && MapUtils.isNotEmpty(expendParams)) {
            paramDataEntity.setIsFlowToFreePath(Convert.toInt(expendParams.get("isFlowToFreePath"), 1));
        }
        //isPermitParam 允许接口补充参数
        if (calFlowInfoType == CalFlowInfoTypeEnum.CAL_NEXT_NODE && MapUtils.isNotEmpty(expendParams) && "true".equals(DataTransUtil.null2String(expendParams.get("isPermitParam")))) {
            // This is honoured only for next-node calculation when isPermitParam is exactly the
            // string "true". A blank or non-numeric value again falls back to 1.
            paramDataEntity.setIsFlowToFreePath(DataTransUtil.getIntValue(DataTransUtil.null2String(expendParams.get("isFlowToFreePath")), 1));
        }
        paramDataEntity.setWorkflowId(commonEntity.getWorkflowId());
        paramDataEntity.setUserCurrentNodeId(targetNodeId);
        //构建流程运行时数据对象
        RequestRuntimeDataEntity runtimeData = RequestRuntimeDataEntity.init(commonEntity, paramDataEntity);

        //设置流程操作类型
        runtimeData.setOperateType(operateType);
        List<RequestNextNodeInfoEntity> nextNodeInfos = null;
        // This runs outside the try, so its exceptions reach the caller instead of being turned
        // into an exception type on the result.
        runtimeData = (RequestRuntimeDataEntity) commandExecutor.execute(new InitFlowContextCmd(runtimeData));
        RequestTargetFlowInfoEntity targetFlowInfo = new RequestTargetFlowInfoEntity();
        // Any failure inside the try is reported through targetFlowInfo.setExceptionType rather
        // than thrown. The next-node list is then left unset on the result.
        try {
            //判断流程操作类型
            RequestFlowTypeEnum flowType = (RequestFlowTypeEnum) commandExecutor.execute(new JudgeRequestFlowTypeCmd(runtimeData));
            // Flow types not listed leave nextNodeInfos null. That null is still stored on
            // runtimeData and passed to the exclude command.
            switch (flowType) {
                case SUBMIT_TO_NEXT:
                    nextNodeInfos = calFlowInfo4TargetNode(runtimeData, targetNodeId, calFlowInfoType);
                    break;
                case REJECT_BY_LINK:
                    // For link-based rejection the caller's calFlowInfoType is ignored.
                    nextNodeInfos = calFlowInfo4TargetNode(runtimeData, targetNodeId, CalFlowInfoTypeEnum.REJECT_BY_LINK);
                    break;
                case REJECT_BY_STEP:
                    //驳回节点
                    long rejectToNodeId = (long) commandExecutor.execute(new GetRejectNodeByStepCmd(runtimeData));
                    nextNodeInfos = calTargetNodeInfo(runtimeData, rejectToNodeId, flowType);
                    break;
                case SUBMIT_TO_REJECT_MIDDLE_NODE:
                    List<Long> rejectNodeIds = runtimeData.getRequestParamData().getSubmitToRejectNodeIds();
                    nextNodeInfos = calTargetNodeInfo(runtimeData, rejectNodeIds, flowType, calFlowInfoType);
                    break;
                case SUBMIT_TO_REJECTNODE:
                    long submitToNodeId = runtimeData.getRequestParamData().getSubmitToNodeId();
                    // The target node, not the user's current node, is the source for the
                    // submit-to-reject-node calculation.
                    nextNodeInfos = calTargetNodeInfo(runtimeData, targetNodeId, submitToNodeId, flowType, calFlowInfoType);
                    break;
                default:
                    break;
            }
            runtimeData.setNextNodeInfo(nextNodeInfos);
            commandExecutor.execute(new CalculateExcludeApprovedPersonCmd(runtimeData));
            targetFlowInfo.setNextNodeInfos(nextNodeInfos);
        } catch (Exception e) {
            // This is the default when the failure is not a RequestFlowException, either directly
            // or as the immediate cause. Only one cause level is unwrapped.
            RequestFlowExceptionTypeEnum exceptionType = RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG;
            if (e instanceof RequestFlowException) {
                RequestFlowException flowException = (RequestFlowException) e;
                exceptionType = flowException.getExceptionType();
                logger.error("getTargetNodeNextNodeInfo requestid:{},userid:{},exceptionType:{}", requestId, user.getUserId(), exceptionType);
            } else {
                //接口请求自动封装异常，通过cause转型
                Throwable throwable = e.getCause();
                if (throwable != null && throwable instanceof RequestFlowException) {
                    RequestFlowException flowException = (RequestFlowException) throwable;
                    exceptionType = flowException.getExceptionType();
                    logger.error("getTargetNodeNextNodeInfo requestid:{},userid:{},exceptionType:{}", requestId, user.getUserId(), exceptionType);
                } else {
                    logger.error("getTargetNodeNextNodeInfo requestid:{},userid:{}", requestId, user.getUserId(), e);
                }
            }
            targetFlowInfo.setExceptionType(exceptionType);
        }
        // This runs on both success and failure, so the flow logs are returned either way.
        runtimeData.writeLogBefore();
        targetFlowInfo.setExecuteLogs(runtimeData.getRequestFlowLogs());
        return targetFlowInfo;

    }


    /**
     * 计算下一节点信息并加载提交确认信息
     *
     * @param runtimeData
     * @return
     */
    private RequestOperationResultEntity loadSubmitConfirmInfo(RequestRuntimeDataEntity runtimeData, RequestFlowTypeEnum flowType) {
        RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
        //投票提交信息
        RequestOperationResultEntity<SubmitConfirmEntity> voteTipInfo = (RequestOperationResultEntity<SubmitConfirmEntity>) commandExecutor.execute(new CalculateVoteInfoCmd(runtimeData));
        // The vote shortcut applies only when vote calculation succeeded, this is a vote submit,
        // and the vote result allows flowing on. On a first submit, a reject operation or a vote
        // that changes the flow with a REJECT result returns the vote info without computing any
        // next nodes.
        if (voteTipInfo != null && voteTipInfo.isStatus() && requestParamData.isVoteSubmit() &&
                VoteResultEnum.isCanFlowNextNode(voteTipInfo.getData().getVoteInfo().getVoteResult())) {
            if (!requestParamData.isVoteSecondSubmit()) {
                if (RequestVoteUtil.isReject(runtimeData.getOperateType())) {
                    //驳回类型下不用执行正常流程
                    return voteTipInfo;
                } else if (voteTipInfo.getData().getVoteInfo().isVoteChangeFlowType() && voteTipInfo.getData().getVoteInfo().getVoteResult() == VoteResultEnum.REJECT) {
                    //否决票按照驳回处理
                    return voteTipInfo;
                }
            } else {
                // On a second vote submit the vote info is dropped. It is then neither attached to
                // the confirm data nor usable for the select-flow shortcut in the catch below.
                voteTipInfo = null;
            }
        }
        List<RequestNextNodeInfoEntity> nextNodeInfoList = null;
        // The id is taken before the switch. Later commands replace runtimeData, but this id keeps
        // the original current node.
        long userCurrentNodeId = runtimeData.getUserCurrentNode().getId();
        try {
            switch (flowType) {
                case SUBMIT_TO_NEXT:
                    // The command returns a new runtime object, and every later step must use the
                    // returned one.
                    runtimeData = (RequestRuntimeDataEntity) commandExecutor.execute(new GetOneByOneNextOperateCmd(runtimeData));
                    //判断是否除了子流程没有其他节点需要审批，检测
                    if ((Boolean) commandExecutor.execute(new VerifyRequestCanFlowToNextNodeCmd(runtimeData))) {
                        //保存简单自由节点
                        saveSimpleFreeNode(runtimeData);
                        //加签 抄送都提交给来源人场景
                        nextNodeInfoList = (List<RequestNextNodeInfoEntity>) commandExecutor.execute(new CalSubmitToSrcNodeInfoCmd(runtimeData, runtimeData.getSubmitToSrcFlowInfos()));
                        // The order is fixed. Submit-to-source results come first, then
                        // select-flow, then the normal path. The normal result is then merged with
                        // the submit-to-source flows.
                        if (nextNodeInfoList == null || nextNodeInfoList.size() <= 0) {
                            //提交触发选择流程
                            nextNodeInfoList = verifySelectFlow(runtimeData, flowType);
                            //不提交触发选择流程
                            if (nextNodeInfoList == null || nextNodeInfoList.size() <= 0) {
                                nextNodeInfoList = calFlowInfo4TargetNode(runtimeData, userCurrentNodeId, CalFlowInfoTypeEnum.NORMAL_SUBMIT);
                                //加签 抄送都提交至来源人
                                nextNodeInfoList = (List<RequestNextNodeInfoEntity>) commandExecutor.execute(new CalSubmitToSrcNodeInfoCmd(runtimeData, runtimeData.getSubmitToSrcFlowInfos(), nextNodeInfoList));
                            }
                        }
                    } else {
                        // In this branch the request cannot flow on. Submit-to-source nodes are
                        // still honoured, and otherwise the current node is set back to
                        // unoperated.
                        if (runtimeData.isExitsSubmitToSrcNode()) {
                            //加签 抄送都提交至来源人
                            nextNodeInfoList = (List<RequestNextNodeInfoEntity>) commandExecutor.execute(new CalSubmitToSrcNodeInfoCmd(runtimeData, runtimeData.getSubmitToSrcFlowInfos()));
                            if (CollectionUtils.isEmpty(nextNodeInfoList)) {
                                //没有需要操作的节点，设置当前节点为未操作
                                nextNodeInfoList = (List<RequestNextNodeInfoEntity>) commandExecutor.execute(new SetCurrentNodeUnOperateCmd(runtimeData));
                            }
                        } else {
                            //提交触发选择流程
                            nextNodeInfoList = verifySelectFlow(runtimeData, flowType);
                            if (nextNodeInfoList == null || nextNodeInfoList.size() <= 0) {
                                //没有需要操作的节点，设置当前节点为未操作
                                nextNodeInfoList = (List<RequestNextNodeInfoEntity>) commandExecutor.execute(new SetCurrentNodeUnOperateCmd(runtimeData));
                            }
                        }
                    }
                    break;
                case REJECT_BY_LINK:
                    commandExecutor.execute(new VerifyRejectAuthorityCmd(runtimeData, flowType));
                    nextNodeInfoList = calFlowInfo4TargetNode(runtimeData, userCurrentNodeId, CalFlowInfoTypeEnum.REJECT_BY_LINK);
                    break;
                case RESERVED_OPINIONS:
                case VOTE_REJECT:
                case FINISH_TODO:
                    runtimeData = (RequestRuntimeDataEntity) commandExecutor.execute(new GetOneByOneNextOperateCmd(runtimeData));
                    // Super circular approval operators are resolved only for these three flow
                    // types.
                    runtimeData = (RequestRuntimeDataEntity) commandExecutor.execute(new GetSuperCircularApprovalOperatorCmd(runtimeData));
                    //判断是否除了子流程没有其他节点需要审批，检测
                    if ((Boolean) commandExecutor.execute(new VerifyRequestCanFlowToNextNodeCmd(runtimeData))) {
                        WfpNodeBaseEntity wfpNodeBaseEntity = (WfpNodeBaseEntity) commandExecutor.execute(new FinishTodoGetForkEndCmd(runtimeData, flowType));
                        // The fork-end node returned by the command is dereferenced without a null
                        // check.
                        nextNodeInfoList = calTargetNodeInfo(runtimeData, wfpNodeBaseEntity.getId(), flowType);
                    } else {
                        //没有需要操作的节点，设置当前节点为未操作
                        nextNodeInfoList = (List<RequestNextNodeInfoEntity>) commandExecutor.execute(new SetCurrentNodeUnOperateCmd(runtimeData));
                    }
                    break;
                case REJECT_BY_STEP:
                    commandExecutor.execute(new VerifyRejectAuthorityCmd(runtimeData, flowType));
                    long rejectToNodeId = (long) commandExecutor.execute(new GetRejectNodeByStepCmd(runtimeData));
                    nextNodeInfoList = calTargetNodeInfo(runtimeData, userCurrentNodeId, rejectToNodeId, flowType, CalFlowInfoTypeEnum.NORMAL_SUBMIT);
                    break;
                case SUBMIT_TO_REJECT_MIDDLE_NODE:
                case SUBMIT_TO_REJECTNODE:
                case SUBMIT_TO_NODE://允许提交至指定节点
                    //检测一跳校验
                    runtimeData = (RequestRuntimeDataEntity) commandExecutor.execute(new GetOneByOneNextOperateCmd(runtimeData));
                    commandExecutor.execute(new VerifyRequestSubmitToNodeAuthorityCmd(runtimeData));
                    //判断是否除了子流程没有其他节点需要审批，检测
                    if ((Boolean) commandExecutor.execute(new VerifyRequestCanFlowToNextNodeCmd(runtimeData))) {
                        nextNodeInfoList = calTargetNodeInfo(runtimeData, runtimeData.getRequestParamData().getSubmitToNodeId(), flowType);
                        // The computed list is set on runtimeData before the exclude command runs,
                        // the same order as in getTargetNodeNextNodeInfo.
                        runtimeData.setNextNodeInfo(nextNodeInfoList);
                        commandExecutor.execute(new CalculateExcludeApprovedPersonCmd(runtimeData));
                    } else {
                        //判断流程权限
                        commandExecutor.execute(new VerifySelectNextFlowAuthorityCmd(runtimeData, flowType));
                        //没有需要操作的节点，设置当前节点为未操作
                        nextNodeInfoList = (List<RequestNextNodeInfoEntity>) commandExecutor.execute(new SetCurrentNodeUnOperateCmd(runtimeData));
                    }
                    break;
                case REJECT_TO_NODE:
                    commandExecutor.execute(new VerifyRejectAuthorityCmd(runtimeData, flowType));
                    // With several reject nodes, each result is appended in the given order and
                    // duplicates are kept. A null or empty list falls back to the single
                    // rejectToNodeId.
                    if (!CollectionUtils.isEmpty(runtimeData.getRequestParamData().getRejectNodeIds())) {
                        nextNodeInfoList = new ArrayList<>();
                        for (Long rejectNodeId : runtimeData.getRequestParamData().getRejectNodeIds()) {
                            nextNodeInfoList.addAll(calTargetNodeInfo(runtimeData, userCurrentNodeId, rejectNodeId, flowType, null));
                        }
                    } else {
                        nextNodeInfoList = calTargetNodeInfo(runtimeData, userCurrentNodeId, runtimeData.getRequestParamData().getRejectToNodeId(), flowType, null);
                    }
                    break;
                case SELECT_NEXT_FLOW:
                    commandExecutor.execute(new VerifySelectNextFlowAuthorityCmd(runtimeData, flowType));
                    //直接提交选路的场景，只有具备提交权才允许下一跳
                    if (runtimeData.getRequestParamData().getSelectFlowParam().isSubmitToDone()) {
                        // The boolean result is not used here. Only the command's own effects
                        // matter on this path.
                        commandExecutor.execute(new VerifyRequestCanFlowToNextNodeCmd(runtimeData));
                    }
                    nextNodeInfoList = calSelectNextFlowTargetNodeInfo(runtimeData, flowType);
                    // Select-flow results are passed through the fork-end calculation before being
                    // returned.
                    nextNodeInfoList = (List<RequestNextNodeInfoEntity>) commandExecutor.execute(new CalForkEndNodeInfo(runtimeData, nextNodeInfoList));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Only a direct RequestFlowException is inspected. NEED_SHOW_SELECT_FLOW on a first
            // vote submit with successful vote info returns the vote info, and everything else is
            // rethrown unchanged.
            if (e instanceof RequestFlowException) {
                RequestFlowException requestFlowException = (RequestFlowException) e;
                //正常流转异常不应该影响投票，仅针对设置选路时做提示
                if (requestFlowException.getExceptionType() == RequestFlowExceptionTypeEnum.NEED_SHOW_SELECT_FLOW && requestParamData.isVoteSubmit() &&
                        !requestParamData.isVoteSecondSubmit() && voteTipInfo != null && voteTipInfo.isStatus()) {
                    return voteTipInfo;
                }
            }
            throw e;
        }

        // The confirm service is resolved for the current user on each call.
        RequestSubmitConfirmService confirmService = (RequestSubmitConfirmService) ServiceUtil.getService(RequestSubmitConfirmServiceImpl.class, user);
        RequestOperationResultEntity<SubmitConfirmEntity> result = confirmService.getSubmitConfirmConfig(nextNodeInfoList, runtimeData);
        // When vote info is present, the confirm result's data is assumed to be non-null.
        SubmitConfirmEntity data = result.getData();
        // Vote info is attached only if it survived the checks above, so it is never attached on a
        // second vote submit.
        if (voteTipInfo != null && voteTipInfo.isStatus()) {
            data.setVoteInfo(voteTipInfo.getData().getVoteInfo());
        }
        return result;
    }


    /**
     * 释放全部锁
     *
     * @param runtimeData
     * @throws Exception
     */
    private boolean releaseLock(RequestRuntimeDataEntity runtimeData, String lockKey) throws Exception {
        // The given key is released first, then each key held in runtimeData. If any unLock
        // throws, the keys after it stay locked. The method returns true whenever it completes.
        distributionLockInterface.unLock(lockKey);
        for (String key : runtimeData.getLockKeys()) {
            distributionLockInterface.unLock(key);
        }
        return true;
    }

    /**
     * 手动释放锁，失败时只记录日志
     *
     * @param runtimeData
     * @return
     */
    private boolean manualReleaseLock(RequestRuntimeDataEntity runtimeData, String lockKey) {
        // A release failure is logged at info level and swallowed. The caller always gets true.
        try {
            releaseLock(runtimeData, lockKey);
            logger.info("{}流程提交释放锁:{}", runtimeData.getRequestId(), runtimeData.getLockKey());
        } catch (Exception e) {
            logger.info("manualReleaseLock error requestId:{},userId:{}", runtimeData.getRequestId(), user.getUserId());
        }
        return true;
    }

    /**
     * 保存简单的直推的自由路径
     *
     * @param runtimeData
     * @return
     */
    private boolean saveSimpleFreeNode(RequestRuntimeDataEntity runtimeData) {
        RequestFreeFlowService freeFlowService = (RequestFreeFlowService) ServiceUtil.getService(RequestFreeFlowServiceImpl.class, user);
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
        // The list is created on first use and stored on runtimeData, so later calls for the same
        // request share it.
        List<Long> continuousExceptionHandleNodeIds = runtimeData.getContinuousExceptionHandleNodeIds();
        if (continuousExceptionHandleNodeIds == null) {
            continuousExceptionHandleNodeIds = new ArrayList<>();
            runtimeData.setContinuousExceptionHandleNodeIds(continuousExceptionHandleNodeIds);
        }
        // The long is boxed and compared by value. The first sighting of a node records it and
        // returns false, and any later sighting returns true. For example, calls with 5, 7, 5
        // return false, false, true.
        if (continuousExceptionHandleNodeIds.indexOf(nextNodeId) > -1) {
            return true;
        } else {
            continuousExceptionHandleNodeIds.add(nextNodeId);
            return false;
        }
    }
}
