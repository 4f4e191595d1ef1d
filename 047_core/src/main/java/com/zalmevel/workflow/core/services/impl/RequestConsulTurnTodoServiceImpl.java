package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.cmd.comment.RequestCommentReceiverCmd;
import com.zalmevel.workflow.core.cmd.common.GetReceiverRangeInfoCmd;
import com.zalmevel.workflow.core.cmd.consulTurnTodo.ConsulTurnTodoReceiverCmd;
import com.zalmevel.workflow.core.cmd.consulTurnTodo.RequestConsulTurnTodoCmd;
import com.zalmevel.workflow.core.cmd.consulTurnTodo.RequestFlowConsulTurnTodoVerifyCmd;
import com.zalmevel.workflow.core.cmd.flow.SaveRequestLogCommonCmd;
import com.zalmevel.workflow.core.cmd.flow.feedback.GetFeedBackConfigCmd;
import com.zalmevel.workflow.core.cmd.flow.feedback.UpdateBeAgentNeedWfBackCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.FlowTransAfterCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.FlowTransBeforeCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.InitOperationLodParamCmd;
import com.zalmevel.workflow.core.cmd.flowSCO.RequestFlowGetUserAuthCmd;
import com.zalmevel.workflow.core.cmd.turntodo.RequestTurnTodoResultCmd;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogEntity;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogParamEntity;
import com.zalmevel.workflow.core.entity.operate.RequestTurnTodoEntity;
import com.zalmevel.workflow.core.services.AgentService;
import com.zalmevel.workflow.core.services.RequestConsulTurnTodoService;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.core.util.flow.RequestFlowUtil;
import com.zalmevel.workflow.core.util.flow.RequestOperateUtil;
import com.zalmevel.workflow.core.util.flow.operate.OperateDataCacheUtil;
import com.zalmevel.workflow.core.util.stopflow.StopFlowUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程征求转待办服务实现
 */
public class RequestConsulTurnTodoServiceImpl extends WeaService implements RequestConsulTurnTodoService {
    private static Logger logger = LoggerFactory.getLogger(RequestConsulTurnTodoServiceImpl.class);
    @Autowired
    RequestCommonBaseUtil requestCommonUtil;
    @Autowired
    RequestOperateUtil requestOperateUtil;
    @Autowired
    RequestFlowUtil requestFlowUtil;

    @Autowired
    private WorkflowExeEventDispatch flowExeEventDispatch;

    @Override
    public RequestOperationResultEntity consulTodo(RequestTurnTodoEntity TodoEntity) {
        // The result starts as a failure and is passed into the verify and receiver commands; it
        // is what gets returned on an early exit or an exception.
        RequestOperationResultEntity requestOperationResultEntity = RequestOperationResultEntity.initOperationResult(false);
        // Created up front so the catch block can read its flow log even if verification never
        // assigned it.
        RequestOperateEventDataEntity requestData = new RequestOperateEventDataEntity();
        try {
            RequestUserAuthorityDataEntity userAuth = commandExecutor.execute(new RequestFlowGetUserAuthCmd(TodoEntity.getRequestId(), TodoEntity.getUserCurrentNodeId(), user));
            // 如果是代理来的, 则代理收回来
            if (userAuth.isOpenFromTodoByAgenter()) {
                AgentService agentService = ServiceUtil.getService(AgentServiceImpl.class, user);
                agentService.agentBackUserRequestAgent(TodoEntity.getRequestId(), userAuth.getUserCurrentNodeId(), user.getUserId(), 0L);
            }

            // The common entity is built from the authority data, then replaced by the version
            // enriched with workflow base info, and that version is used by every later command.
            RequestCommonEntity requestCommonEntity = requestCommonUtil.loadRequestCommonEntity(userAuth);
            requestCommonEntity = requestCommonUtil.loadWfpBaseInfo(requestCommonEntity, user);
            requestData = commandExecutor.execute(new RequestFlowConsulTurnTodoVerifyCmd(TodoEntity, requestOperationResultEntity, requestCommonEntity, user, userAuth));
            //当流程没到终止状态时取一下竞签标识进行下一步操作
            if (!StopFlowUtil.isStop(requestCommonEntity.getRequestBaseInfo())) {
                // The flag is copied into the save parameters by saveRequestInfo, so the save runs
                // with the compete-sign claim marked as held.
                TodoEntity.setIsCSigned(true);
                RequestOperationResultEntity saveResult = saveRequestInfo(TodoEntity);
                // A failed save ends the operation with the save's own result; the cache cleanup
                // in finally still runs.
                if (!saveResult.isStatus()) {
                    return saveResult;
                }
            }

            // The start event is dispatched only after verification and saving, with the verified
            // request data and the full parameter map.
            flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.CONSUL_TURN_TODO_START}, requestData, TodoEntity.getAllRequestParams());

            // The log parameters feed FlowTransBeforeCmd, whose snapshot is later handed to
            // FlowTransAfterCmd together with the batch number.
            RequestOperationLogParamEntity operationLogParam = commandExecutor.execute(new InitOperationLodParamCmd(TodoEntity, requestCommonEntity, userAuth));
            // 设置操作类型
            operationLogParam.setOperateType(RequestOperateTypeEnum.CONSUL_TURN_TODO);

            // 写入流程修改日志
            RequestOperationLogEntity requestOperationLog = commandExecutor.execute(new FlowTransBeforeCmd(operationLogParam, user));

            // Starts empty and is filled by the receiver command; the later turn-to-do, comment
            // and result commands all read the same list.
            List<OperatorInfoEntity> operatorInfos = new ArrayList<>();


            Boolean execute = commandExecutor.execute(new ConsulTurnTodoReceiverCmd(TodoEntity, operatorInfos, requestCommonEntity, requestOperationResultEntity, userAuth, user));
            // When receiver resolution returns false, the shared result entity is returned as the
            // receiver command left it.
            if (!execute) {
                return requestOperationResultEntity;
            }

            // 处理反馈内容
            commandExecutor.execute(new GetFeedBackConfigCmd(TodoEntity, user, RequestLogTypeEnum.CONSULT_TURN_TODO));

            // 去除自己（代理的除外）
            operatorInfos.removeIf(operatorEntity -> !operatorEntity.isAgent() && (operatorEntity.getUserId() == user.getUserId()));

            // 生成批次号并执行征求转待办
            requestCommonEntity.setBatchNumber(IdGenerator.generate());
            // The batch number set just above is stored on the common entity, so this command and
            // the after-log use the same value.
            commandExecutor.execute(new RequestConsulTurnTodoCmd(userAuth, TodoEntity, user, requestCommonEntity, operatorInfos));


            // The log gets its id before the comment-receiver command, and the entity that the
            // command returns is the one saved and published.
            RequestLogEntity requestLog = new RequestLogEntity();
            requestLog.setId(IdGenerator.generate());
            requestLog = commandExecutor.execute(new RequestCommentReceiverCmd(operatorInfos, requestLog));
            // 记日志
            commandExecutor.execute(new SaveRequestLogCommonCmd(requestCommonEntity, TodoEntity, userAuth, requestLog));


            // 写入流程修改日志
            RequestOperationLogEntity requestOperationLogEntity = commandExecutor.execute(new FlowTransAfterCmd(requestOperationLog, user, requestCommonEntity.getBatchNumber()));

            // 更新被代理人的反馈状态
            commandExecutor.execute(new UpdateBeAgentNeedWfBackCmd(TodoEntity, user, requestOperationLogEntity.getOperateModifyData()));
            // The event data takes its modify data from the before-log entity, while the after-log
            // entity only feeds the delegator feedback update.
            requestData.setOperateModifyData(requestOperationLog.getOperateModifyData());
            // The request log is added to the parameter map so end-event listeners can read it; a
            // null map is skipped.
            if (TodoEntity.getAllRequestParams() != null) {
                TodoEntity.getAllRequestParams().put("requestLog", requestLog);
            }
            flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.CONSUL_TURN_TODO_END}, requestData, TodoEntity.getAllRequestParams());
            // The result built from the final receivers replaces the initial failure result.
            requestOperationResultEntity = commandExecutor.execute(new RequestTurnTodoResultCmd(operatorInfos, requestData, user));
        } catch (Exception e) {
            // On any exception, the initial result, which may have been changed by the earlier
            // commands, is returned with the flow log gathered so far.
            logger.error("err", e);
            requestOperationResultEntity.setExceptionFlowLog(requestData.getFlowLog());
            return requestOperationResultEntity;
        } finally {
            // 移除缓存中的参数
            OperateDataCacheUtil.removeOperateModifyData(TodoEntity.getRequestId());
        }

        return requestOperationResultEntity;
    }

    @Override
    public RequestOperationResultEntity getConfig(RequestBaseParamEntity params) {
        // The status is set to true whenever the range command returns normally, even if it
        // returns null data.
        RequestOperationResultEntity requestOperationResultEntity = RequestOperationResultEntity.initOperationResult(false);
        RequestReceiverRangInfoEntity receiverRangInfo = commandExecutor.execute(new GetReceiverRangeInfoCmd(params, user, ReceiverRangeSceneEnum.CONSULTATION));
        requestOperationResultEntity.setStatus(true);
        requestOperationResultEntity.setData(receiverRangInfo);
        return requestOperationResultEntity;
    }

    /**
     * Copies the properties that share a name into a runtime parameter entity and forces the src
     * to SAVE, so the runtime service handles the call as a plain save for the current user.
     */
    private RequestOperationResultEntity saveRequestInfo(RequestTurnTodoEntity TodoEntity) {
        RequestParamDataEntity requestParamDataEntity = new RequestParamDataEntity();
        BeanUtils.copyProperties(TodoEntity, requestParamDataEntity);
        requestParamDataEntity.setSrc(RequestOperateTypeEnum.SAVE.getSrc());
        RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
        return runtimeService.saveRequest(requestParamDataEntity);
    }
}
