/*
 * Forwards a workflow request to new handlers and serves the data the forwarding dialog needs.
 * turnTodo resolves the user's authority data, checks the forward permission and saves the form
 * unless the call is a batch. It then fires a start event, works out the receivers and runs
 * commands that reassign handlers, write the request and flow logs and update the request row, and
 * finally fires end events and builds the result. Steps share state through requestCommonEntity
 * (which holds the batch number), requestData and the entity's allRequestParams map.
 * getTurnTodoConfig builds the configuration from several commands, and getReceiverRangInfo hands
 * its query to a single command.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowViewTypeEnum;
import com.zalmevel.workflow.common.dto.limitreceiver.WfpLimitReceiverRpcDTO;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.turntod.TurnTodConfigEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.cmd.comment.RequestCommentReceiverCmd;
import com.zalmevel.workflow.core.cmd.common.GetReceiverRangeInfoCmd;
import com.zalmevel.workflow.core.cmd.common.ReceiverRangeIsAllowAll;
import com.zalmevel.workflow.core.cmd.flow.SaveRequestLogCommonCmd;
import com.zalmevel.workflow.core.cmd.flow.feedback.GetFeedBackConfigCmd;
import com.zalmevel.workflow.core.cmd.flow.feedback.UpdateBeAgentNeedWfBackCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.FlowTransAfterCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.FlowTransBeforeCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.InitOperationLodParamCmd;
import com.zalmevel.workflow.core.cmd.flowSCO.RequestFlowGetUserAuthCmd;
import com.zalmevel.workflow.core.cmd.limitreceiver.GetLimitReceiverInfoCmd;
import com.zalmevel.workflow.core.cmd.limitreceiver.JudgeLimitReceiverCmd;
import com.zalmevel.workflow.core.cmd.turntodo.GetTurnTodoConfigCmd;
import com.zalmevel.workflow.core.cmd.turntodo.RequestFlowTurnTodoVerifyCmd;
import com.zalmevel.workflow.core.cmd.turntodo.RequestTurnTodoCmd;
import com.zalmevel.workflow.core.cmd.turntodo.RequestTurnTodoReceiverCmd;
import com.zalmevel.workflow.core.cmd.turntodo.RequestTurnTodoResultCmd;
import com.zalmevel.workflow.core.cmd.turntodo.RequestUpdateBaseInfoCmd;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogEntity;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogParamEntity;
import com.zalmevel.workflow.core.entity.operate.RequestTurnTodoEntity;
import com.zalmevel.workflow.core.services.AgentService;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.services.RequestTurnTodoService;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.core.util.flow.RequestFlowUtil;
import com.zalmevel.workflow.core.util.flow.RequestOperateUtil;
import com.zalmevel.workflow.core.util.flow.operate.OperateDataCacheUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Commands run through the inherited commandExecutor, and the acting user is the inherited user.
 */
public class RequestTurnTodoServiceImpl extends WeaService implements RequestTurnTodoService {
    private static Logger logger = LoggerFactory.getLogger(com.zalmevel.workflow.core.services.impl.RequestTurnTodoServiceImpl.class);

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    @Autowired
    private RequestAuthUtil requestAuthUtil;

    @Autowired
    RequestCommonBaseUtil requestCommonUtil;

    @Autowired
    private WorkflowExeEventDispatch flowExeEventDispatch;
    @Autowired
    RequestOperateUtil requestOperateUtil;
    @Autowired
    RequestFlowUtil flowUtil;
    /**
     *      转发接口
     * <p>
     * 异常抛出机制
     * 1、通过事件监听，拿到异常数据，返回这个信息。
     * 2、查找出异常信息后，需要将RequestOperationResultEntity中ResultType返回，并且不需要执行其他。
     *
     * @param TurnTodoEntity
     */
    @Override
    public RequestOperationResultEntity turnTodo(RequestTurnTodoEntity TurnTodoEntity) {
        // The result starts with status false and no result type. The catch block uses a null
        // result type to tell unexpected exceptions apart from failures that a command recorded on
        // this entity before throwing.
        RequestOperationResultEntity requestOperationResultEntity = RequestOperationResultEntity.initOperationResult(false);
        //初始化触发事件 业务逻辑操作的 数据实体
        RequestOperateEventDataEntity requestData = new RequestOperateEventDataEntity();
        // Any exception ends in the catch block. The finally block clears the cached
        // operate-modify data for this request id on every path, including the early returns.
        try {
            //获取用户权限数据
            RequestUserAuthorityDataEntity userAuth = getUserAuth(TurnTodoEntity);
            // A node id of 0 means the caller gave none. The user's current node from the
            // authority data is filled in so that later commands work on that node.
            if (userAuth != null &&  TurnTodoEntity != null && TurnTodoEntity.getUserCurrentNodeId() == 0L) {
                TurnTodoEntity.setUserCurrentNodeId(userAuth.getUserCurrentNodeId());
            }
            //转发权限的校验
            RequestCommonEntity requestCommonEntity = requestCommonUtil.loadRequestCommonEntity(userAuth);
            // The verify command gets the same result entity. If it sets a result type and then
            // throws, the catch block returns that entity unchanged. Its return value becomes the
            // event data passed to every dispatch below.
            requestData = commandExecutor.execute(new RequestFlowTurnTodoVerifyCmd(TurnTodoEntity, requestOperationResultEntity, requestCommonEntity, user, userAuth));
            //被授权用户本流程转发
            if (userAuth.isOpenFromTodoByAgenter()) {
                // When the request was opened from the to-do list by an agent, the agent service
                // is called with the request, the current node and the user before forwarding goes
                // on.
                AgentService agentService = ServiceUtil.getService(AgentServiceImpl.class, user);
                agentService.agentBackUserRequestAgent(TurnTodoEntity.getRequestId(), userAuth.getUserCurrentNodeId() , user.getUserId(), 0L);
            }
            //保存数据
            if(!TurnTodoEntity.isBatch()) {
                // 如果是 批量转发 那么 不做保存动作
                RequestOperationResultEntity saveResult = saveRequestInfo(TurnTodoEntity, user);
                // A failed save returns the save result at once, so no events, logs or handler
                // changes happen. Batch calls never reach this check.
                if (!saveResult.isStatus()) {
                    return saveResult;//保存到数据库失败
                }
            }
            //查询有没有打开转发是需要反馈
            commandExecutor.execute(new GetFeedBackConfigCmd(TurnTodoEntity, user, RequestLogTypeEnum.TURNTODO));
            //业务逻辑处理之前事件
            flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.TURN_TO_DO_START}, requestData, TurnTodoEntity.getAllRequestParams());

            //初始化 流转日志的参数 RequestOperationLogParamEntity
            RequestOperationLogParamEntity operationLogParam = commandExecutor.execute(
                    new InitOperationLodParamCmd(TurnTodoEntity, requestCommonEntity, userAuth));
            // Marks the log parameters as a forward operation. The log entity that
            // FlowTransBeforeCmd builds from them is later passed to FlowTransAfterCmd and
            // UpdateBeAgentNeedWfBackCmd.
            operationLogParam.setOperateType(RequestOperateTypeEnum.TURN_TODO);
            // 对流转日志的流程修改信息进行处理
            RequestOperationLogEntity requestOperationLog = commandExecutor.execute(new FlowTransBeforeCmd(operationLogParam, user));
            //获取转办下一个处理人
            List<OperatorInfoEntity> operatorInfos = commandExecutor.execute(
                    new RequestTurnTodoReceiverCmd(user, TurnTodoEntity, requestCommonEntity, requestOperationResultEntity));

            // 本次操作设置批次号
            requestCommonEntity.setBatchNumber(IdGenerator.generate());

            // 处理批量转发的限制接收人 判断是否需要拦截
            if(TurnTodoEntity.isBatch()){
                // Only batch forwards check receiver limits. A null config means the workflow sets
                // no limit, and the batch goes ahead.
                WfpLimitReceiverRpcDTO wfpLimitReceiverRpcDTO = commandExecutor.execute(new GetLimitReceiverInfoCmd(userAuth.getWorkflowId(), user));
                if(wfpLimitReceiverRpcDTO != null){
                    //判断 当前节点是否允许 本次批量操作
                    Boolean limitReceiverPassed = commandExecutor.execute(new JudgeLimitReceiverCmd(wfpLimitReceiverRpcDTO,userAuth.getWorkflowId(),userAuth.getUserCurrentNodeId(), WfpSignShowViewTypeEnum.VIEW_TYPE_HANDLE_FORWARD,operatorInfos.size(),user));
                    if(!limitReceiverPassed){//不允许本次批量操作 返回
                        // A rejected batch returns before any handler, log or request change is
                        // made. It carries the configured prompt and the request name so the
                        // caller can report which request failed.
                        requestOperationResultEntity.setStatus(false);
                        requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.REQUEST_OPERATED_FAILED);
                        requestOperationResultEntity.setResultMessage(wfpLimitReceiverRpcDTO.getPrompt());
                        requestOperationResultEntity.setRequestName(requestCommonEntity.getRequestBaseInfo().getRequestName());
                        return requestOperationResultEntity;
                    }
                }
            }

            //修改下一操作人
            long requestLogId = IdGenerator.generate();
            // The log id is generated before the forward so that RequestTurnTodoCmd and the
            // request log saved below share one id.
            commandExecutor.execute(new RequestTurnTodoCmd(userAuth, TurnTodoEntity, user, requestCommonEntity, operatorInfos,requestLogId));
            RequestLogEntity requestLog = new RequestLogEntity();
            requestLog.setId(requestLogId);
            //发送评论消息提醒给接收人,方法内部判断
            requestLog= commandExecutor.execute(new RequestCommentReceiverCmd(operatorInfos, requestLog));
            //流程操作日志
            commandExecutor.execute(new SaveRequestLogCommonCmd(requestCommonEntity, TurnTodoEntity,userAuth, requestLog));
            //修改请求表中的信息
            commandExecutor.execute(new RequestUpdateBaseInfoCmd(TurnTodoEntity.getUserCurrentNodeType(), TurnTodoEntity, user));
            //流转日志 after 处理
            commandExecutor.execute(new FlowTransAfterCmd(requestOperationLog, user, requestCommonEntity.getBatchNumber()));
            //流程修改： 处理委托流转后的待办处理（系统自动反馈）
            commandExecutor.execute(new UpdateBeAgentNeedWfBackCmd(TurnTodoEntity, user, requestOperationLog.getOperateModifyData()));

            // Copies the modification data that the flow-log commands produced onto the event
            // data, so listeners of the end events can read it.
            requestData.setOperateModifyData(requestOperationLog.getOperateModifyData());

            //在此处更新公共参数中的requestLog
            if (TurnTodoEntity.getAllRequestParams() != null) {
                // Publishes the saved log under the key "requestLog" in the shared parameter map
                // for the end-event listeners. This is skipped when the map is null.
                TurnTodoEntity.getAllRequestParams().put("requestLog", requestLog);
            }
            //业务逻辑处理之后事件
            flowExeEventDispatch.dispatch(WorkflowOperateEventType.WF_LIST_MAKEDATATOTEMP, requestData, TurnTodoEntity.getAllRequestParams());
            flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.TURN_TO_DO_END}, requestData, TurnTodoEntity.getAllRequestParams());

            // The final result is built from the receivers and the event data. It replaces the
            // initial entity as the value returned on success.
            requestOperationResultEntity = commandExecutor.execute(new RequestTurnTodoResultCmd(operatorInfos, requestData, user));
        } catch (Exception e) {
            // A result type set by a command marks an expected failure, and the entity is returned
            // as-is without logging.
            if (requestOperationResultEntity.getResultType() != null) {
                return requestOperationResultEntity;
            }
            logger.error("err", e);
            requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.REQUEST_OPERATED_FAILED);
            // If verification threw before returning, requestData is still the empty entity
            // created at the start, so the flow log it holds is whatever that entity holds by
            // default.
            requestOperationResultEntity.setExceptionFlowLog(requestData.getFlowLog());
            return requestOperationResultEntity;
        } finally {
            //移除缓存
            OperateDataCacheUtil.removeOperateModifyData(TurnTodoEntity.getRequestId());
        }
        return requestOperationResultEntity;
    }

    /**
     * Builds the forwarding configuration from the base config, the allow-all flag, the receiver
     * range for the TRANSFER scene and the limit-receiver config. The status is set true only
     * after every command returns, and there is no catch, so a command exception reaches the
     * caller.
     */
    @Override
    public RequestOperationResultEntity getTurnTodoConfig(RequestBaseParamEntity param) {
        RequestOperationResultEntity requestOperationResultEntity = RequestOperationResultEntity.initOperationResult(false);
        TurnTodConfigEntity turnTodoConfig = commandExecutor.execute(new GetTurnTodoConfigCmd(user, param));
        //查询是否允许全部接收人
        Boolean allowAllBuff = commandExecutor.execute(new ReceiverRangeIsAllowAll(user));
        turnTodoConfig.setAllowAll(allowAllBuff);

        //查询转发接收人范围组装好的
        RequestReceiverRangInfoEntity receiverRangInfo = commandExecutor.execute(new GetReceiverRangeInfoCmd(param, user, ReceiverRangeSceneEnum.TRANSFER));
        turnTodoConfig.setRangeFilter(receiverRangInfo);

        //获取 限制接收人的配置数据
        WfpLimitReceiverRpcDTO wfpLimitReceiverRpcDTO = commandExecutor.execute(new GetLimitReceiverInfoCmd(param.getWorkflowId(),user));
        turnTodoConfig.setLimitReceiverConfig(wfpLimitReceiverRpcDTO);
        requestOperationResultEntity.setStatus(true);
        requestOperationResultEntity.setData(turnTodoConfig);
        return requestOperationResultEntity;
    }

    /**
     * Uses the GetReceiverRangeInfoCmd constructor that takes explicit request, workflow and node
     * ids, unlike the parameter-entity form used in getTurnTodoConfig.
     */
    @Override
    public RequestReceiverRangInfoEntity getReceiverRangInfo(long workflowId, long nodeId, ReceiverRangeSceneEnum rangeSceneEnum,long requestId) {
        return commandExecutor.execute(new GetReceiverRangeInfoCmd(requestId,workflowId,nodeId, user, rangeSceneEnum));
    }

    //保存流程数据
    private RequestOperationResultEntity saveRequestInfo(RequestTurnTodoEntity TodoEntity, WeaUser user) {
        // Copies the properties that match by name from the forward entity and marks the source as
        // SAVE. The runtime service's saveRequest then does the save, and its status decides
        // whether turnTodo goes on.
        RequestParamDataEntity requestParamDataEntity = new RequestParamDataEntity();
        BeanUtils.copyProperties(TodoEntity, requestParamDataEntity);
        //保存
        requestParamDataEntity.setSrc(RequestOperateTypeEnum.SAVE.getSrc());
        RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
        return runtimeService.saveRequest(requestParamDataEntity);
    }

    /**
     * Reuses the authority data only for a batch call whose parameter map holds a
     * RequestUserAuthorityDataEntity under "userAuth". Any other case, including every non-batch
     * call, loads it through RequestFlowGetUserAuthCmd with the request id and the given node id.
     */
    private RequestUserAuthorityDataEntity getUserAuth(RequestTurnTodoEntity turnTodoParam) {
        // 是否 批量相关操作 并且 存在 权限数据
        Object batchUserAuth = turnTodoParam.getAllRequestParams() == null ? null : turnTodoParam.getAllRequestParams().get("userAuth");

        if(turnTodoParam.isBatch() && batchUserAuth != null && batchUserAuth instanceof RequestUserAuthorityDataEntity){
            return (RequestUserAuthorityDataEntity)batchUserAuth;
        }

        return commandExecutor.execute(new RequestFlowGetUserAuthCmd(turnTodoParam.getRequestId(), turnTodoParam.getUserCurrentNodeId(), user));
    }
}
