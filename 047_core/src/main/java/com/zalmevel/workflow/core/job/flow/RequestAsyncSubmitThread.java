/*
 * Submits one workflow request in the background for a given user. execute first makes sure an
 * async-operate log exists, then binds tenant and sharding keys to the thread and calls
 * submitRequest with the async flag set. On success it marks the log SUCCESS or FAIL. When the
 * result is missing or failed, it restores operation records, fires the end event if any were
 * restored, and sends an error message. It always clears the thread-bound keys at the end.
 */
package com.zalmevel.workflow.core.job.flow;

import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.framework.spring.context.CustomizeSpringContextHolder;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.constant.core.flow.RequestAsyncSubmitStatusEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.RequestAsyncOperateLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.cfg.delegate.impl.WorkflowExeEventDispatchImpl;
import com.zalmevel.workflow.core.cmd.flow.asyncoperate.RequestAsyncOperateBeforeCmd;
import com.zalmevel.workflow.core.dao.flow.AsyncOperateLogDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.services.impl.RequestFlowErrorMsgServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestRuntimeServiceImpl;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description 异步提交流程
 */
public class RequestAsyncSubmitThread extends LocalRunnable {
    private static Logger logger = LoggerFactory.getLogger(RequestAsyncSubmitThread.class);

    private RequestParamDataEntity paramData;
    private RequestAsyncOperateLogEntity asyncOperateLog;
    private WeaUser weaUser;

    /**
     * Used when the caller already holds the log entry, so execute does not create one.
     */
    public RequestAsyncSubmitThread(RequestParamDataEntity paramData, RequestAsyncOperateLogEntity asyncOperateLog, WeaUser weaUser) {
        this.paramData = paramData;
        this.asyncOperateLog = asyncOperateLog;
        this.weaUser = weaUser;
    }

    /**
     * Leaves the log null, so execute creates it with RequestAsyncOperateBeforeCmd.
     */
    public RequestAsyncSubmitThread(RequestParamDataEntity paramData, WeaUser weaUser) {
        this.paramData = paramData;
        this.weaUser = weaUser;
    }


    @Override
    public void execute() throws Exception {
        // This runs before the tenant and sharding keys are set, and outside the try, so an
        // exception here leaves execute directly.
        if (this.asyncOperateLog == null) {
            this.asyncOperateLog = CommandExecutorUtil.execute(new RequestAsyncOperateBeforeCmd(paramData, weaUser));
        }
        // The dispatcher and event data are built before the try so the failure path in finally
        // can use them.
        WorkflowExeEventDispatch flowExeEventDispatch = CustomizeSpringContextHolder.getBean("workflowExeEventDispatchImpl", WorkflowExeEventDispatchImpl.class);
        RequestOperateEventDataEntity operateEventData = new RequestOperateEventDataEntity();
        operateEventData.setRequestId(paramData.getRequestId());
        operateEventData.setUser(this.weaUser);
        // Stays null if submitRequest throws, and finally treats null as a failed submit.
        RequestOperationResultEntity operationResult = null;
        try {
            // Binds tenant and sharding state to this thread before any service call; the inner
            // finally removes each of them.
            TenantRpcContext.setTargetTenantKey(this.weaUser.getTenantKey());
            RequestShardingTableUtil.addSharingKey(paramData.getRequestId());
            ShardingUtil.setTenantKeyThreadLocal(this.weaUser.getTenantKey());
            paramData.setAsync(true);

            RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, this.weaUser);
            operationResult = runtimeService.submitRequest(paramData);
            logger.info("async submit result requestId:{}", paramData.getRequestId());

            //更新异步提交日志
            if (asyncOperateLog != null) {
                AsyncOperateLogDao asyncOperateLogDao = CustomizeSpringContextHolder.getBean(AsyncOperateLogDao.class.getName(), AsyncOperateLogDao.class);
                // A true status gives SUCCESS and false gives FAIL; if submitRequest throws, this
                // update is skipped and the log keeps its earlier status.
                RequestAsyncSubmitStatusEnum submitStatus = operationResult.isStatus() ? RequestAsyncSubmitStatusEnum.SUCCESS : RequestAsyncSubmitStatusEnum.FAIL;
                asyncOperateLog.setStatus(submitStatus);
                asyncOperateLog.setUpdateTime(LocalDateTime.now());
                asyncOperateLogDao.update(asyncOperateLog);
            }
        } catch (Exception e) {
            // The exception is logged and not rethrown, so finally can still run the restore path.
            logger.error("err", e);
        } finally {
            try {
            // Example: if submitRequest throws, operationResult is null and restore runs; if it
            // returns status false, restore also runs.
            if (operationResult == null || (operationResult != null && !operationResult.isStatus())) {
                //流程提交失败，还原流程追溯数据
                OperateDao operateDao = CustomizeSpringContextHolder.getBean(OperateDao.class.getName(), OperateDao.class);
                // The returned count decides whether the end event is fired.
                int count = operateDao.autoApproveFailRestOperate(paramData.getRequestId(), weaUser.getUserId(), paramData.getUserCurrentNodeId(), this.weaUser.getTenantKey(), LocalDateTime.now());
                logger.info("async submit fail rollback requestId:{},count:{}", paramData.getRequestId(), count);
                RequestOperateModifyDataEntity operateModify = new RequestOperateModifyDataEntity();
                operateModify.setUserId(weaUser.getUserId());
                // The modify entry carries only the submitting user's id.
                operateEventData.getOperateModifyData().add(operateModify);
                // Example: a count of 0 skips the event, but the error message below is still
                // sent.
                if (count > 0) {
                    //触发异步提交结束事件
                    flowExeEventDispatch.dispatch(WorkflowOperateEventType.ASYN_SUBMIT_END, operateEventData, null);
                }

                //异步提交失败消息通知
                RequestFlowErrorMsgServiceImpl errorMsgService = ServiceUtil.getService(RequestFlowErrorMsgServiceImpl.class, this.weaUser);
                // operationResult may be null here when the submit threw.
                errorMsgService.sendAsyncErrorMsg(paramData, operationResult);
            }
            } finally {
                // This nested finally clears the keys even if the restore or the message throws;
                // that exception then leaves execute after cleanup.
                TenantRpcContext.removeTargetTenantKey();
                ShardingUtil.removeTenantKeyThreadLocal();
                //移除流程分表key
                RequestShardingTableUtil.removeSharingKey();
            }
        }

    }

}
