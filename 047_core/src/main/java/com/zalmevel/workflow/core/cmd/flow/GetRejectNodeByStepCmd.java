/*
 * Works out which node a request goes back to when the current user rejects it, and returns that
 * node id. It also stores the id in the runtime flow-log data. The default target is the source
 * node of the latest flow record that arrived at the user's current node. If that record was an
 * exception flow, the source of the last exception log is used instead, and a fork-start target is
 * moved one more hop back. Finally, a nonzero front-end rejectToNodeId overrides the computed
 * value, and each decision is appended to the inherited flowLog.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.FlowExceptionLogDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.entity.flow.FlowExceptionLogEntity;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 计算退回目标节点逻辑
 **/
public class GetRejectNodeByStepCmd extends RequestFlowCommonCommand<Long> {
    @Autowired
    FlowInfoDao flowInfoDao;
    @Autowired
    FlowExceptionLogDao flowExceptionLogDao;
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    public GetRejectNodeByStepCmd(RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);
    }

    @Override
    public Long execute(CommandContext commandContext) {

        // 获取当前的现在节点
        WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
        // 拿到当前节点最近一次的流转日志
        RequestFlowInfoEntity flowInfoEntity = flowInfoDao.findFlowInfoByDestNode(runtimeData.getRequestId(),userCurrentNode.getId(),user.getTenantKey());
        // With no flow record arriving at the current node there is no source to go back to, so
        // the command fails with OTHER_EXCEPTION.
        if(flowInfoEntity == null) {
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.OTHER_EXCEPTION);
        }
        // The default target is the node the latest transfer came from; a record from node 101
        // into current node 205 gives 101.
        long rejectTargetNodeId = flowInfoEntity.getNodeId();
        // 如果是异常流转，则从对应的异常日志里面，拿到退回的到达节点id
        if(flowInfoEntity.getOperateSmallType() == OperateSmallTypeEnum.EXCEPTION_FLOW) {
            //获取最后一条异常流转的日志
            FlowExceptionLogEntity flowExceptionLogEntity = flowExceptionLogDao.findLastByDestNodeId(
                    runtimeData.getRequestId(),userCurrentNode.getId(),user.getTenantKey());
            // If no exception log exists, the source node of the flow record stays as the target.
            if(flowExceptionLogEntity != null) {
                rejectTargetNodeId = flowExceptionLogEntity.getNodeId();
                flowLog.addExeCmdLog("通过异常处理日志计算退回到达节点为：" + rejectTargetNodeId);
            }
        }

        // 退回节点是分叉起始节点时，改为退回到该节点的上一提交节点
        WfpNodeEntity rejectWfpNodeEntity = wfpNodeRest.buildNodeBaseEntity(
                new WfBaseParamEntity(runtimeData.getWorkflowId(),rejectTargetNodeId,runtimeData.getRequestId()),user);
        // A fork-start target is replaced by the source of the latest record arriving at it, and
        // only one hop is taken, so a fork start reached that way is not walked back again.
        if(rejectWfpNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_START) {
            // 获取到达分叉起始节点的最近一次流转日志
            flowInfoEntity = flowInfoDao.findFlowInfoByDestNode(runtimeData.getRequestId(), rejectTargetNodeId, user.getTenantKey());
            if(flowInfoEntity == null) {
                throw new RequestFlowException(RequestFlowExceptionTypeEnum.OTHER_EXCEPTION);
            }
            rejectTargetNodeId = flowInfoEntity.getNodeId();
            flowLog.addExeCmdLog("退回节点是分叉起始节点，则直接退回到起始上一提交节点为：" + rejectTargetNodeId);
        }
        flowLog.addExeCmdLog("前端传的退回目标节点为：" + runtimeData.getRequestParamData().getRejectToNodeId());
        // 前端指定了退回目标节点时以其为准
        if(runtimeData.getRequestParamData().getRejectToNodeId() != 0) {
            rejectTargetNodeId = runtimeData.getRequestParamData().getRejectToNodeId();
        }
        // The result is recorded on the runtime flow-log data as well as being returned.
        runtimeData.getFlowLogRuntimeData().setRejectNode(rejectTargetNodeId);
        flowLog.setEndDate(DateTimeUtil.getCurrentDate());
        flowLog.addExeCmdLog("退回目标节点为：" + rejectTargetNodeId);
        return rejectTargetNodeId;
    }
}
