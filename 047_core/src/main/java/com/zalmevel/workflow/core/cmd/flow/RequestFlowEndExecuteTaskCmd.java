/*
 * Runs at the end of a flow step. It refreshes the request title from the request id, workflow id
 * and user held in the runtime data, then stamps the current time as the flow log's end date. It
 * returns the same runtime data object it was built with.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.util.flow.RequestNameUtil;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;

public class RequestFlowEndExecuteTaskCmd extends RequestFlowCommonCommand<RequestRuntimeDataEntity> {
    @Autowired RequestNameUtil requestNameUtil;

    public RequestFlowEndExecuteTaskCmd(RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);
    }

    @Override
    public RequestRuntimeDataEntity execute(CommandContext commandContext) {

        // 更新流程标题
        requestNameUtil.updateRequestName(runtimeData,runtimeData.getRequestId(),runtimeData.getWorkflowId(),runtimeData.getUser());

        // 记录日志结束时间
        flowLog.setEndDate(LocalDateTime.now());
        return runtimeData;
    }
}
