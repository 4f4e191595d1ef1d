/*
 * Loads the node chosen as an intervention target and stores it on the temporary flow data passed
 * in, which is also the return value. The node is built through the remote node service from the
 * request's workflow id, the target node id and the request id. Only when the node is a newly
 * added free node are its free-node properties also read from the database and attached, looked up
 * one way for fork-end nodes and another way for every other node.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeConfig;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowTempDataEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.freeFlow.FreeNodePropDao;
import com.zalmevel.workflow.core.util.freePath.FreePathUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 *@Descrption 获取干预目标节点信息
 **/
public class GetTargetNode4InterventionCmd extends AbstractCommand<RequestFlowTempDataEntity> {
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    /**
     * Supplies the workflow id and request id for building the node and for the free-node property
     * queries.
     */
    RequestCommonEntity requestCommonEntity;

    private long targetNodeId;

    RequestFlowTempDataEntity flowTempData;

    @Autowired
    FreeNodePropDao freeNodePropDao;

    public GetTargetNode4InterventionCmd(RequestFlowTempDataEntity flowTempData,RequestCommonEntity requestCommonEntity, long targetNodeId, WeaUser user) {
        this.flowTempData = flowTempData;
        this.requestCommonEntity=requestCommonEntity;
        this.targetNodeId=targetNodeId;

        this.user=user;
    }

    @Override
    public RequestFlowTempDataEntity execute(CommandContext commandContext) {
        List<WfpNodeConfig> configs = new ArrayList<>();
        // buildNodeEntity is asked for only the EMPTY_HANDLE node configuration.
        configs.add(WfpNodeConfig.EMPTY_HANDLE);
        //获取目标节点的基本信息
        WfpNodeEntity nextNode = wfpNodeRest.buildNodeEntity(new WfBaseParamEntity(requestCommonEntity.getWorkflowId(), targetNodeId, requestCommonEntity.getRequestId()),
                configs, user);
        // The node is stored before the free-node check, so flowTempData holds it even when no
        // properties are loaded.
        flowTempData.setNextNode(nextNode);

        //新增自由节点时，获取其节点属性
        if (FreePathUtil.isNewFreeNode(nextNode.getBaseInfo())) {
            WfcFreeNodePropEntity freeNodeProp = null;
            // A fork-end node's properties are found by fork-end node id, any other free node's by
            // its own node id; both queries are scoped to the request and tenant.
            if (nextNode.getNodeAttr() == WfpNodeAttr.FORK_END) {
                freeNodeProp = freeNodePropDao.findByForkEndNodeId(requestCommonEntity.getRequestId(), nextNode.getId(), user.getTenantKey());
            } else {
                freeNodeProp = freeNodePropDao.findByNodeId(requestCommonEntity.getRequestId(), nextNode.getId(), user.getTenantKey());
            }
            // Can store null when no row matches; for a node that is not a new free node the
            // property field is left untouched.
            flowTempData.setNextFreeNodeProp(freeNodeProp);
        }
        return flowTempData;
    }
}
