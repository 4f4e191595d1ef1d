/*
 * Shared base for overtime handling commands that submit a request on behalf of its operators. The
 * constructor copies the request, workflow and node ids from the overtime task. It also pre-fills
 * one RequestParamDataEntity, which subclasses adjust and reuse across submits. The runtime
 * service and current time are captured when the command object is created.
 */
package com.zalmevel.workflow.core.cmd.overtime;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.entity.overtime.HandleTaskEntity;
import com.zalmevel.workflow.core.entity.overtime.OvertimeTaskEntity;
import com.zalmevel.workflow.core.services.impl.RequestRuntimeServiceImpl;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class DoHandleFlowCmd<T> extends AbstractCommand<T> {
    @Autowired
    CommentUtil commentUtil;
    @Autowired
    RequestLogDao requestLogDao;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    HandleTaskEntity handleTaskEntity;
    OvertimeTaskEntity overtimeTaskEntity;
    RequestParamDataEntity requestParamDataEntity;

    /**
     * Resolved once per command instance at construction and shared by every submit the subclass
     * makes, so per-submit state such as the user must be reset before each call.
     */
    final RequestRuntimeServiceImpl requestRuntimeService =
            ServiceUtil.getService(RequestRuntimeServiceImpl.class);
    final LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();
    /**
     * These three ids are filled only by the constructor and identify the request, workflow and
     * node this command acts on.
     */
    long requestId = 0, workflowId = 0, nodeId = 0;

    public DoHandleFlowCmd(OvertimeTaskEntity overtimeTaskEntity, HandleTaskEntity handleTaskEntity) {
        this.overtimeTaskEntity = overtimeTaskEntity;
        this.handleTaskEntity = handleTaskEntity;
        requestId = overtimeTaskEntity.getRequestId();
        workflowId = overtimeTaskEntity.getWorkflowId();
        nodeId = overtimeTaskEntity.getNodeId();

        requestParamDataEntity = new RequestParamDataEntity();
        requestParamDataEntity.setRequestId(requestId);
        requestParamDataEntity.setWorkflowId(workflowId);
        requestParamDataEntity.setUserCurrentNodeId(nodeId);
        // The inherited user is set to the task's request operator. It is the default acting user
        // for calls that do not use a per-handler user.
        user = overtimeTaskEntity.getOneRequestOperator();
    }
}
