/*
 * Queues the creation of a workflow request instead of running it inline. The caller's parameters
 * are marked async with source ASYNC_CREATE and wrapped with the user in a RequestFlowAsyncBean.
 * That bean is sent through AsyncClient to a queue whose name comes from configuration. The
 * command returns an ASYNC_SUBMIT result straight after the send, so the result reflects only the
 * queuing and not the outcome of the create.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.entity.flow.RequestFlowAsyncBean;
import com.zalmevel.workflow.core.job.flow.queue.RequestAsyncFlowUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * 标准流程异步创建 发送RequestFlowAsyncBean
 */
public class AddCreateTaskToQueueCmd extends RequestFlowCommonCommand<RequestOperationResultEntity> {
    private RequestParamDataEntity requestParamData;
    @Autowired
    protected RequestAsyncFlowUtil asyncFlowUtil;
    @Autowired
    private AsyncClient asyncClient;
    /**
     * The queue name is read from the weaver.wfc.flow.asyncCreateQueueName property, and the
     * inline default is used when the property is not set.
     */
    @Value("${weaver.wfc.flow.asyncCreateQueueName:wfc_request_create_queen}")
    private String flowQueueName;

    public AddCreateTaskToQueueCmd(RequestParamDataEntity requestParamData, WeaUser user) {
        this.requestParamData = requestParamData;
        this.user = user;
    }

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        RequestFlowAsyncBean flowAsyncBean = new RequestFlowAsyncBean();
        //设置为异步操作
        requestParamData.setAsync(true);
        requestParamData.setFlowOperateSource(FlowOperateSourceEnum.ASYNC_CREATE);
        flowAsyncBean.setRequestParam(requestParamData);
        flowAsyncBean.setUser(user);
        addFlowTask(flowAsyncBean);

        // Status true is set as soon as send returns. The request id is whatever the caller's
        // parameters held when the command ran.
        RequestOperationResultEntity operationResult = new RequestOperationResultEntity();
        operationResult.setResultType(RequestOperationResultTypeEnum.ASYNC_SUBMIT);
        operationResult.setRequestId(requestParamData.getRequestId());
        operationResult.setStatus(true);

        return operationResult;
    }

    /**
     * 发送消息
     * @param flowAsyncBean
     */
    private void addFlowTask(RequestFlowAsyncBean flowAsyncBean) {
        // The AsyncBean pairs the configured queue name with the message, and a new bean is built
        // for each send.
        AsyncBean<RequestFlowAsyncBean> asyncBean = new AsyncBean<RequestFlowAsyncBean>();
        asyncBean.setQueue(flowQueueName);
        asyncBean.setMessage(flowAsyncBean);
        asyncClient.send(asyncBean);
    }
}
