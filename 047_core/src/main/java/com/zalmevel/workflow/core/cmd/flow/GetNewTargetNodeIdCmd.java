/*
 * Resolves the branch start node of a target node and returns its id, recording targetNodeId, any
 * computed branch map and the final id in flowLog operate data. The node definition's stored group
 * id is used when it is non-zero. Otherwise wfpNodeRest computes a node-to-branch-start map for
 * the workflow and request. A RequestFlowException with LOAD_BASE_DATA_EXCEPTION is thrown when
 * the node definition is missing or the computed map has no entry for it.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.Map;

/**
 * 获取目标节点所属分支的开始节点Id
 *
 */
public class GetNewTargetNodeIdCmd extends RequestFlowCommonCommand<Long> {

    private long targetNodeId;
    private WeaUser user;

    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    public GetNewTargetNodeIdCmd(RequestRuntimeDataEntity runtimeData, long targetNodeId, WeaUser user) {
        super(runtimeData);
        this.targetNodeId = targetNodeId;
        this.user = user;
    }

    @Override
    public Long execute(CommandContext commandContext) {
        long workflowId = runtimeData.getWorkflowId();
        long requestId = runtimeData.getRequestId();

        WfpNodeBaseEntity wfpNodeBaseEntity = wfpNodeRest.getNodeBaseById(targetNodeId, user.getUserId());
        // Logged before the null check, so the requested id is recorded even when the lookup
        // fails.
        flowLog.getOperateData().put("targetNodeId", targetNodeId);
        //没有匹配的节点，抛一个异常
        if (wfpNodeBaseEntity == null) {
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.LOAD_BASE_DATA_EXCEPTION);
        }

        long branchStartNodeid = wfpNodeBaseEntity.getGroupid();
        // A group id of 0 means the node definition has no branch start stored, so it has to be
        // computed.
        if (branchStartNodeid == 0) {
            //节点未记录所属的开始分支节点，需要计算找到其开始分支节点
            Map<Long, Long> branchNodeIds = wfpNodeRest.calBranchGroupId(workflowId, requestId, user);
            flowLog.getOperateData().put("branchNodeIds", branchNodeIds);

            // Checking for a missing key here prevents a NullPointerException when the Long is
            // unboxed into the primitive branchStartNodeid below.
            if (branchNodeIds == null || branchNodeIds.get(targetNodeId) == null) {
                throw new RequestFlowException(RequestFlowExceptionTypeEnum.LOAD_BASE_DATA_EXCEPTION);
            }
            branchStartNodeid = branchNodeIds.get(targetNodeId);
        }

        flowLog.getOperateData().put("branchStartNodeid", branchStartNodeid);
        return branchStartNodeid;

    }

}
