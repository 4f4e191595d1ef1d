/*
 * Finds the fork-end node that closes the fork a FINISH_TODO action is leaving. For a current node
 * of type FORK_MIDDLE, it asks the node service for the fork-middle, start and end nodes around it
 * and returns the first FORK_END among them. Any other flow type or node type yields null. When
 * the list holds no FORK_END a RequestFlowException is thrown, and the finally block stamps the
 * log end time on every exit.
 */
package com.zalmevel.workflow.core.cmd.flow.selectflow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.List;

/**
 * 办结办理获取到当前分叉中间的合并节点
 */
public class FinishTodoGetForkEndCmd extends RequestFlowCommonCommand<WfpNodeBaseEntity> {

    private RequestFlowTypeEnum flowType;

    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    public FinishTodoGetForkEndCmd(RequestRuntimeDataEntity runtimeData, RequestFlowTypeEnum flowType) {
        super(runtimeData);
        this.flowType = flowType;
        // Log step named after the class.
        flowLog.setFlowStepEnum(this.getClass().getSimpleName());
    }

    @Override
    public WfpNodeBaseEntity execute(CommandContext commandContext) {
        try {
            if (flowType != RequestFlowTypeEnum.FINISH_TODO) {
                return null;
            }
            if (runtimeData.getUserCurrentNode() == null || runtimeData.getUserCurrentNode().getNodeAttr() != WfpNodeAttr.FORK_MIDDLE) {
                return null;
            }
            // The user id is passed as the last argument of the node-service lookup.
            List<WfpNodeBaseEntity> forkMiddleAndStartAndEndNodes = wfpNodeRest.getForkMiddleAndStartAndEndNodes(runtimeData.getWorkflowId(), runtimeData.getRequestId(), runtimeData.getUserCurrentNode().getId(), user.getUserId());
            for (WfpNodeBaseEntity forkMiddleAndStartAndEndNode : forkMiddleAndStartAndEndNodes) {
                if (forkMiddleAndStartAndEndNode.getNodeAttr() == WfpNodeAttr.FORK_END) {
                    return forkMiddleAndStartAndEndNode;
                }
            }
        } finally {
            // Runs for null returns, the found node and the thrown exception alike.
            flowLog.setEndDate(LocalDateTime.now());
        }
        // Reached only when the returned nodes contain no FORK_END.
        throw new RequestFlowException("计算合并节点失败", RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
    }
}
