/*
 * Builds the temporary flow data for an operation that moves a request from an operating node
 * towards a target node. execute checks the target id, loads both node entities over the
 * WfpNodeRest RPC for the current user, and packs them with the flow type into a
 * RequestFlowTempDataEntity. When the destination is a new-style free node it also attaches that
 * node's free properties from FreeNodePropDao, and for SELECT_NEXT_FLOW it adds the links the user
 * may pick from. runtimeData, user and flowLog come from RequestFlowCommonCommand rather than from
 * this class.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeConfig;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.freeFlow.FreeNodePropDao;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.core.util.freePath.FreePathUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 *  获取目标节点信息
 */
public class GetTargetNodeInfoCmd extends RequestFlowCommonCommand<RequestFlowTempDataEntity> {
    /**被打回的节点id */
    private long targetNodeId;
    /** 流程操作节点id */
    private long operateNodeId;
    /** 操作流程的类型 */
    private RequestFlowTypeEnum flowType;
    @Autowired
    private RequestSelectNextFlowUtil requestSelectNextFlowUtil;

    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    @Autowired
    FreeNodePropDao freeNodePropDao;

    /**
     * Parameter order differs from field order: operateNodeId comes before targetNodeId here, so
     * swapping them at a call site builds the two nodes the wrong way round.
     */
    public GetTargetNodeInfoCmd(RequestRuntimeDataEntity runtimeData, long operateNodeId, long targetNodeId, RequestFlowTypeEnum flowType) {
        super(runtimeData);
        this.targetNodeId = targetNodeId;
        this.operateNodeId = operateNodeId;
        this.flowType = flowType;
    }

    @Override
    public RequestFlowTempDataEntity execute(CommandContext commandContext) {
        // Non-positive ids are rejected unless NodeUtil.isFree accepts them, which lets free node
        // ids through even when they are negative; any positive id passes, and 0 fails unless it
        // counts as free.
        if (!NodeUtil.isFree(targetNodeId) && targetNodeId <= 0) {
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.REQUEST_PARAM_EXCEPTION);
        }
        //获取下一流程节点信息
        List<WfpNodeConfig> configs = new ArrayList<>();
        // This one-entry list is shared by both buildNodeEntity calls, so both nodes are built
        // with only the EMPTY_HANDLE config.
        configs.add(WfpNodeConfig.EMPTY_HANDLE);
        // nextNode is built from targetNodeId and is the destination; targetNode below is built
        // from operateNodeId, the node the operation starts at.
        WfpNodeEntity nextNode = wfpNodeRest.buildNodeEntity(new WfBaseParamEntity(runtimeData.getRequestBaseInfo().getWorkflowId(), targetNodeId, runtimeData.getRequestId()),
                configs, OrgUtil.getUser(runtimeData.getRequestBaseInfo().getUserId()));
        //获取操作流程节点信息
        WfpNodeEntity targetNode = wfpNodeRest.buildNodeEntity(new WfBaseParamEntity(runtimeData.getRequestBaseInfo().getWorkflowId(), operateNodeId, runtimeData.getRequestId()),
                configs, OrgUtil.getUser(runtimeData.getRequestBaseInfo().getUserId()));

        // A null from either lookup aborts the whole operation with a load-data error before
        // anything is filled in.
        if (nextNode == null || targetNode == null)
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.LOAD_BASE_DATA_NODE_EXCEPTION);
        RequestFlowTempDataEntity flowTempData = new RequestFlowTempDataEntity();
        // The stored target node id is operateNodeId, matching targetNode, while the destination
        // is carried only by nextNode.
        flowTempData.setTargetNodeId(operateNodeId);
        flowTempData.setTargetNode(targetNode);
        flowTempData.setNextNode(nextNode);

        //下一节点为新版自由节点时,设置其自由节点属性
        if (FreePathUtil.isNewFreeNode(nextNode.getBaseInfo())) {
            WfcFreeNodePropEntity freeNodeProp = null;
            //如果下一个节点时分叉结束节点,找到分叉开始节点
            if (nextNode.getNodeAttr() == WfpNodeAttr.FORK_END) {
                // For a fork-end destination the properties are looked up through the fork-end id,
                // giving the row of the fork that closes there.
                freeNodeProp = freeNodePropDao.findByForkEndNodeId(runtimeData.getRequestId(), nextNode.getId(), user.getTenantKey());
            } else {
                // Any other free node is looked up by its own id within this request and tenant.
                freeNodeProp = freeNodePropDao.findByNodeId(runtimeData.getRequestId(), nextNode.getId(), user.getTenantKey());
            }
            flowTempData.setNextFreeNodeProp(freeNodeProp);
        }
        // The flow type is set for every operation, whether or not a free node or link choice
        // applies.
        flowTempData.setFlowType(flowType);

        //设置选择下一个流转方向的允许方向选择
        if (flowType == RequestFlowTypeEnum.SELECT_NEXT_FLOW) {
            // Only SELECT_NEXT_FLOW needs the allowed links, computed from the operating node's
            // base info to the destination's.
            flowTempData.setNodeLink(requestSelectNextFlowUtil.getNodeLink(runtimeData.getRequestId(),
                    runtimeData.getWorkflowId(), targetNode.getBaseInfo(), nextNode.getBaseInfo(), user));
        }

        // The end date is stamped only on the success path; any exception thrown above leaves it
        // unset.
        flowLog.setEndDate(DateTimeUtil.getCurrentDate());
        return flowTempData;
    }


    public long getTargetNodeId() {
        return targetNodeId;
    }

    public void setTargetNodeId(long targetNodeId) {
        this.targetNodeId = targetNodeId;
    }

    public RequestFlowTypeEnum getFlowType() {
        return flowType;
    }

    public void setFlowType(RequestFlowTypeEnum flowType) {
        this.flowType = flowType;
    }
}
