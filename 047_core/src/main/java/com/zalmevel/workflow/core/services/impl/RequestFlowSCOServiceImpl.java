/*
 * Runs the stop, cancel and reopen operations on a single workflow request, and checks in bulk
 * whether those operations are allowed. Each of the three operations follows the same order: take
 * the request lock through the compete-sign service, load the caller's authority and the request's
 * common data, verify, fire a start event, write the operation log before and after the status
 * change, then fire an end event. The result entity is created up front and handed to the verify
 * command, so its result type may already be set when an exception arrives. Cached modify data for
 * the request is cleared on every exit path.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcVerifyStopCancelOpenResultDto;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.cmd.common.RequestUpdateFlowStatusCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.FlowTransAfterCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.FlowTransBeforeCmd;
import com.zalmevel.workflow.core.cmd.flowSCO.GetOperationLogParamCmd;
import com.zalmevel.workflow.core.cmd.flowSCO.RequestFlowGetUserAuthCmd;
import com.zalmevel.workflow.core.cmd.flowSCO.RequestFlowOpenCmd;
import com.zalmevel.workflow.core.cmd.flowSCO.RequestFlowSCOLogCmd;
import com.zalmevel.workflow.core.cmd.flowSCO.RequestFlowSCOVerifyCmd;
import com.zalmevel.workflow.core.cmd.flowSCO.RequestMonitorStopCancelOpenRightCmd;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogEntity;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogParamEntity;
import com.zalmevel.workflow.core.services.RequestFlowSCOService;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.core.util.flow.operate.OperateDataCacheUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 流程停止、废弃、重开实现类
 **/
public class RequestFlowSCOServiceImpl extends WeaService implements RequestFlowSCOService {
    /**
     * Shared by all three operations for failures; stop skips it when the verify step has already
     * set a result type, while cancel and open always log.
     */
    private static Logger logger = LoggerFactory.getLogger(RequestFlowSCOServiceImpl.class);
    @Autowired
    RequestAuthUtil requestAuthUtil;
    @Autowired
    RequestCommonBaseUtil requestCommonUtil;

    /**
     * Remote monitor-permission endpoint in the workflow_engine group, used only by
     * verifyStopCancelOpen, where its failures are logged instead of thrown.
     */
    @RpcReference(group = "workflow_engine")
    WflRequestMonitorRest wflRequestMonitorRest;

    /**
     * 流程事件调度
     */
    @Autowired
    private WorkflowExeEventDispatch flowExeEventDispatch;

    /**
     * 流程停止
     *
     * @param requestBaseParam
     *            基础参数
     * @return
     */
    @Override
    public RequestOperationResultEntity stop(RequestOperateBaseParamEntity requestBaseParam) {
        // Starts with status false and is passed into the verify command, which may fill in a
        // result type before throwing; the catch block below depends on that to tell a
        // verification refusal from an unexpected error.
        RequestOperationResultEntity requestOperationResultEntity = RequestOperationResultEntity.initOperationResult(false);
        // Created empty so the catch block can still call getFlowLog when a failure happens before
        // the verify command replaces it.
        RequestOperateEventDataEntity requestData = new RequestOperateEventDataEntity();
        List<Long> list = new ArrayList<>();
        list.add(Long.valueOf(requestBaseParam.getRequestId()));
        try {
            // 获取流程应用级锁
            RequestOperationResultEntity result = (ServiceUtil.getService(RequestCompeteSignServiceImpl.class, user))
                    .competeSign(requestBaseParam, null, RequestOperateTypeEnum.FLOW_STOP, null);
            // A non-null result from competeSign ends the operation at once and is returned
            // unchanged; the finally block still runs and clears the cached data for this request.
            if (result != null) {
                return result;
            }

            // 获取当前操作人对于该流程能够操作的权限
            RequestUserAuthorityDataEntity userAuth = commandExecutor
                    .execute(new RequestFlowGetUserAuthCmd(requestBaseParam, user));

            // 加载流程公共信息
            RequestCommonEntity requestCommonEntity = requestCommonUtil.loadRequestCommonEntity(userAuth);
            // 校验是否能够停止
            requestData = commandExecutor.execute(new RequestFlowSCOVerifyCmd(requestBaseParam, requestOperationResultEntity, RequestOperateTypeEnum.FLOW_STOP, requestCommonEntity, user, userAuth));
            // fire event 流程停止开始
            flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.STOP_START}, requestData, requestBaseParam.getAllRequestParams());


            //流程操作action记录
            RequestOperationLogParamEntity operationLogParam = new RequestOperationLogParamEntity();
            // Fills operationLogParam in place; FlowTransBeforeCmd reads it next, so this call
            // must come first.
            commandExecutor.execute(new GetOperationLogParamCmd(operationLogParam, RequestOperateTypeEnum.FLOW_STOP,requestBaseParam, userAuth));
            // 批量操作记录生成批次
            RequestOperationLogEntity requestOperationLog = commandExecutor.execute(new FlowTransBeforeCmd(operationLogParam, user));

            // The same batch id is read by the log command through requestCommonEntity and passed
            // to FlowTransAfterCmd, tying the log rows and the after-processing to one batch; it
            // must be set before both, and getBatchNumber() is unboxed later, so leaving it unset
            // would throw.
            requestCommonEntity.setBatchNumber(IdGenerator.generate());
            // 记录日志
            commandExecutor.execute(new RequestFlowSCOLogCmd(requestBaseParam.getAllRequestParams(), user, userAuth, requestCommonEntity, 1));

            // 操作流程状态
            commandExecutor.execute(new RequestUpdateFlowStatusCmd(RequestFlowStatusEnum.STOP, userAuth, user));

            //根据流程状态 处理待办
            commandExecutor.execute(new FlowTransAfterCmd(requestOperationLog, user, requestCommonEntity.getBatchNumber().longValue()));
            // fire event 流程停止结束
            flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.STOP_END}, requestData, requestBaseParam.getAllRequestParams());
            // Reached only when every command and both events completed without an exception.
            requestOperationResultEntity.setStatus(true);
            // The flow log comes from the data returned by the verify command and is passed back
            // on success as well as on failure.
            requestOperationResultEntity.setExceptionFlowLog(requestData.getFlowLog());
            requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_CLOSE_CURRENT_PAGE);
        } catch (Exception e) {
            // If the verify command already set a result type before throwing, that outcome is
            // returned unchanged and the exception is not logged.
            if (requestOperationResultEntity.getResultType() != null) {
                return requestOperationResultEntity;
            }
            // Failures with no result type yet, such as an exception while loading authority or
            // changing status, are logged here.
            logger.error("err", e);
            //操作失败
            requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.REQUEST_OPERATED_FAILED);
            // requestData still holds the entity created at the start if the failure came before
            // the verify command returned.
            requestOperationResultEntity.setExceptionFlowLog(requestData.getFlowLog());
            return requestOperationResultEntity;
        } finally {
            // 移除缓存数据
            OperateDataCacheUtil.removeOperateModifyData(requestBaseParam.getRequestId());
        }
        // Success path only; every failure has already returned from the catch block.
        return requestOperationResultEntity;
    }

    /**
     * 流程废弃
     *
     * @param requestBaseParam
     *            基础参数
     * @return
     */
    @Override
    public RequestOperationResultEntity cancel(RequestOperateBaseParamEntity requestBaseParam) {
        // Same steps as stop, but with the FLOW_CANCEL type, the CANCEL events and the CANCEL
        // status.
        RequestOperationResultEntity requestOperationResultEntity = RequestOperationResultEntity.initOperationResult(false);
        RequestOperateEventDataEntity requestData = new RequestOperateEventDataEntity();
        try {
            // 获取流程应用级锁
            RequestOperationResultEntity result = (ServiceUtil.getService(RequestCompeteSignServiceImpl.class, user)).competeSign(requestBaseParam, null, RequestOperateTypeEnum.FLOW_CANCEL, null);
            if (result != null) {
                return result;
            }

            // 获取当前操作人对于该流程能够操作的权限
            RequestUserAuthorityDataEntity userAuth = commandExecutor
                    .execute(new RequestFlowGetUserAuthCmd(requestBaseParam, user));

            // 加载流程公共信息
            RequestCommonEntity requestCommonEntity = requestCommonUtil.loadRequestCommonEntity(userAuth);

            // 校验是否能够废弃
            requestData = commandExecutor.execute(new RequestFlowSCOVerifyCmd(requestBaseParam, requestOperationResultEntity, RequestOperateTypeEnum.FLOW_CANCEL, requestCommonEntity, user, userAuth));

            // fire event 流程废弃开始
            flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.CANCEL_START}, requestData, requestBaseParam.getAllRequestParams());

            //流程操作action记录
            RequestOperationLogParamEntity operationLogParam = new RequestOperationLogParamEntity();
            commandExecutor.execute(new GetOperationLogParamCmd(operationLogParam, RequestOperateTypeEnum.FLOW_CANCEL,  requestBaseParam, userAuth));
            // 批量操作记录生成批次
            RequestOperationLogEntity requestOperationLog = commandExecutor.execute(new FlowTransBeforeCmd(operationLogParam, user));

            // Batch id shared by the log command, which is passed 2 here where stop passes 1, and
            // by FlowTransAfterCmd.
            requestCommonEntity.setBatchNumber(IdGenerator.generate());
            // 记录日志
            commandExecutor.execute(new RequestFlowSCOLogCmd(requestBaseParam.getAllRequestParams(), user, userAuth, requestCommonEntity, 2));
            // 操作流程状态
            commandExecutor.execute(new RequestUpdateFlowStatusCmd(RequestFlowStatusEnum.CANCEL, userAuth, user));

            //根据流程状态 处理待办
            commandExecutor.execute(new FlowTransAfterCmd(requestOperationLog, user, requestCommonEntity.getBatchNumber().longValue()));

            // fire event 流程废弃结束
            flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.CANCEL_END}, requestData, requestBaseParam.getAllRequestParams());

            requestOperationResultEntity.setStatus(true);
            requestOperationResultEntity.setExceptionFlowLog(requestData.getFlowLog());
            requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_CLOSE_CURRENT_PAGE);
        } catch (Exception e) {
            // Unlike stop, the exception is logged even when verification already set the result
            // type; an existing result type and flow log are kept as they are.
            logger.error("err", e);
            //操作失败
            if (requestOperationResultEntity.getResultType() == null) {
                requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.REQUEST_OPERATED_FAILED);
                requestOperationResultEntity.setExceptionFlowLog(requestData.getFlowLog());
            }
            return requestOperationResultEntity;
        } finally {
            // 移除缓存数据
            OperateDataCacheUtil.removeOperateModifyData(requestBaseParam.getRequestId());
        }
        return requestOperationResultEntity;
    }

    /**
     * 流程重开
     * 
     * @param requestBaseParam
     *            基础参数
     * @return
     */
    @Override
    public RequestOperationResultEntity open(RequestOperateBaseParamEntity requestBaseParam) {
        // Same skeleton as stop and cancel, but the new status is not fixed: it comes back from
        // RequestFlowOpenCmd.
        RequestOperationResultEntity requestOperationResultEntity = RequestOperationResultEntity.initOperationResult(false);
        RequestOperateEventDataEntity requestData = new RequestOperateEventDataEntity();
        try {
            // 获取流程应用级锁
            RequestOperationResultEntity result = (ServiceUtil.getService(RequestCompeteSignServiceImpl.class, user)).competeSign(requestBaseParam, null, RequestOperateTypeEnum.FLOW_OPEN, null);
            // As in stop, a non-null compete-sign result for FLOW_OPEN is returned directly, with
            // the cache still cleared in finally.
            if (result != null) {
                return result;
            }
            // 获取当前操作人对于该流程能够操作的权限
            RequestUserAuthorityDataEntity userAuth = commandExecutor
                    .execute(new RequestFlowGetUserAuthCmd(requestBaseParam, user));

            // 加载流程公共信息
            RequestCommonEntity requestCommonEntity = requestCommonUtil.loadRequestCommonEntity(userAuth);

            // 校验是否能够重开
            requestData = commandExecutor.execute(new RequestFlowSCOVerifyCmd(requestBaseParam, requestOperationResultEntity, RequestOperateTypeEnum.FLOW_OPEN, requestCommonEntity, user, userAuth));

            // fire event 流程重开开始
            flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.RESTART_START}, requestData, requestBaseParam.getAllRequestParams());

            //流程操作action记录
            RequestOperationLogParamEntity operationLogParam = new RequestOperationLogParamEntity();
            // As in stop and cancel, FlowTransBeforeCmd runs before any status change and its
            // returned log entity goes to FlowTransAfterCmd afterwards; no batch id is stored on
            // requestCommonEntity here, instead one generated operateLogId is shared by
            // RequestFlowOpenCmd and FlowTransAfterCmd.
            commandExecutor.execute(new GetOperationLogParamCmd(operationLogParam, RequestOperateTypeEnum.FLOW_OPEN,  requestBaseParam, userAuth));
            // 批量操作记录生成批次
            RequestOperationLogEntity requestOperationLog = commandExecutor.execute(new FlowTransBeforeCmd(operationLogParam, user));

            // 记录日志
            long operateLogId = IdGenerator.generate();
            // 重开流程，返回重开后的流程状态
            RequestFlowStatusEnum flowStatusEnum = commandExecutor
                    .execute(new RequestFlowOpenCmd(requestBaseParam.getAllRequestParams(), user, userAuth, operateLogId));
            // 操作流程状态，操作类型
            commandExecutor.execute(new RequestUpdateFlowStatusCmd(flowStatusEnum, userAuth, user));
            //根据流程状态 处理待办
            commandExecutor.execute(new FlowTransAfterCmd(requestOperationLog, user, operateLogId));
            // fire event 流程重开结束
            flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.RESTART_END}, requestData, requestBaseParam.getAllRequestParams());

            requestOperationResultEntity.setStatus(true);
            requestOperationResultEntity.setExceptionFlowLog(requestData.getFlowLog());
            requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_CLOSE_CURRENT_PAGE);
        } catch (Exception e) {
            // Logged before checking the result type, the same as in cancel.
            logger.error("err", e);
            //操作失败
            if (requestOperationResultEntity.getResultType() == null) {
                requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.REQUEST_OPERATED_FAILED);
                requestOperationResultEntity.setExceptionFlowLog(requestData.getFlowLog());
            }
            return requestOperationResultEntity;
        } finally {
            // 移除缓存数据
            OperateDataCacheUtil.removeOperateModifyData(requestBaseParam.getRequestId());
        }
        return requestOperationResultEntity;
    }

    /**
     * 校验停止,重开,废弃权限,是否可做
     *
     * @param requestIds
     * @param isCheck
     */
    @Override
    public List<WfcVerifyStopCancelOpenResultDto> verifyStopCancelOpen(List<Long> requestIds, boolean isCheck) {
        // Builds one result per input id, in input order; an empty list gives an empty result, and
        // a null list throws at forEach.
        List<WfcVerifyStopCancelOpenResultDto> result = new ArrayList<>();
        requestIds.forEach(requestId -> {
                    // Registers this id as the sharding key before both the remote call and the
                    // command, so each iteration sets it for its own request.
                    RequestShardingTableUtil.addSharingKey(requestId);
                    // Stays null when isCheck is false or the remote lookup fails; the right
                    // command receives it either way, together with isCheck.
                    List<RequestMonitorPermissionTypeEnum> monitorPermission = null;
                    if (isCheck) {
                        //校验监控数据权限
                        try {
                            monitorPermission = wflRequestMonitorRest.findMonitorPermission(requestId, user.getUserId());
                        } catch (Exception e) {
                            // A failed remote call does not stop the loop; the request is still
                            // checked, with a null permission list.
                            logger.error("RequestFlowSCOServiceImpl调用list接口异常---", e);
                        }
                    }
                    // Runs through the inherited commandExecutor for each id in turn, so the
                    // commands run one after another on the calling thread.
                    result.add(commandExecutor.execute(new RequestMonitorStopCancelOpenRightCmd(monitorPermission, user, requestId, isCheck)));
                });

        // The list is newly built here and holds exactly one entry per requested id.
        return result;
    }
}
