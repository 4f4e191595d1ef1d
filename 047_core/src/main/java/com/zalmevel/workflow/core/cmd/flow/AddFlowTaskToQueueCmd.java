/*
 * Queues an ordinary flow submission for asynchronous processing. It first dispatches an
 * ASYN_SUBMIT_START event that carries the request id and the user. It then wraps the unchanged
 * parameters and the user in a RequestFlowAsyncBean and hands it to
 * RequestAsyncFlowUtil.addFlowTask. An ASYNC_SUBMIT result with status true comes back right away.
 * Unlike the create command, it does not set the async flag or the operate source on the
 * parameters.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.entity.flow.RequestFlowAsyncBean;
import com.zalmevel.workflow.core.job.flow.queue.RequestAsyncFlowUtil;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程流转异步提交 发送RequestFlowAsyncBean 消息
 */
public class AddFlowTaskToQueueCmd extends RequestFlowCommonCommand<RequestOperationResultEntity> {
    private RequestParamDataEntity requestParamData;
    @Autowired
    protected RequestAsyncFlowUtil asyncFlowUtil;
    @Autowired
    private WorkflowExeEventDispatch flowExeEventDispatch;
    public AddFlowTaskToQueueCmd(RequestParamDataEntity requestParamData, WeaUser user) {
        this.requestParamData = requestParamData;
        this.user = user;
    }

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        //流程流转异步提交后触发相关的事件
        RequestOperateEventDataEntity operateEventData = new RequestOperateEventDataEntity();
        operateEventData.setRequestId(requestParamData.getRequestId());
        operateEventData.setUser(user);
        // The event goes out before the task is queued, and its third argument is null.
        flowExeEventDispatch.dispatch(WorkflowOperateEventType.ASYN_SUBMIT_START, operateEventData , null);

        RequestFlowAsyncBean flowAsyncBean = new RequestFlowAsyncBean();
        flowAsyncBean.setRequestParam(requestParamData);
        flowAsyncBean.setUser(user);
        // Queueing is delegated to RequestAsyncFlowUtil, which picks the queue and does the send.
        asyncFlowUtil.addFlowTask(flowAsyncBean);

        // The result is built without checking whether the queuing worked, so status true means
        // only that addFlowTask returned.
        RequestOperationResultEntity operationResult = new RequestOperationResultEntity();
        operationResult.setResultType(RequestOperationResultTypeEnum.ASYNC_SUBMIT);
        operationResult.setRequestId(requestParamData.getRequestId());
        operationResult.setStatus(true);

        return operationResult;
    }
}
