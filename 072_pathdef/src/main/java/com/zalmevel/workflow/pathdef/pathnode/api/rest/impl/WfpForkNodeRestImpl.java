/*
 * Answers queries about fork and branch structure in workflows, such as branch nodes, parent
 * branch start nodes, fork end nodes and whether fork nodes exist. Nearly every method takes a
 * numeric userId, which getNodeForkService resolves through OrgUtil.getUser before binding
 * NodeForkServiceImpl to that user. judgeFreeNodeCalledForkRelate takes a WeaUser directly and
 * skips that step. Results are returned bare, without a WeaResult, and the class keeps no state.
 */
package com.zalmevel.workflow.pathdef.pathnode.api.rest.impl;

import com.zalmevel.workflow.common.dto.pathdef.node.WfpForkNodeBaseParamDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpForkNodeRest;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeForkService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeForkServiceImpl;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("workflowPath_WfpForkNodeRestImpl")
public class WfpForkNodeRestImpl implements WfpForkNodeRest {

    /**
     * The parameter DTO is forwarded whole. The userId only selects the user the service is bound
     * to and is not passed to the query.
     */
    @Override
    public List<WfpNodeBaseEntity> getBranchAndParentBranchNodes(WfpForkNodeBaseParamDto wfpForkNodeBaseParamDto, long userId) {
        return getNodeForkService(userId).getBranchAndParentBranchNodes(wfpForkNodeBaseParamDto);
    }

    @Override
    public List<WfpNodeBaseEntity> getBranchNodesByParam(WfpForkNodeBaseParamDto wfpForkNodeBaseParamDto, long userId) {
        return getNodeForkService(userId).getBranchNodesByParam(wfpForkNodeBaseParamDto);
    }

    /**
     * The node id list is passed through unchanged. The returned map comes straight from the
     * service, with no merging or filtering here.
     */
    @Override
    public Map<Long, List<Long>> getParentBranchStartNode(long workflowId, long requestId, List<Long> nodeIds, long userId) {
        return getNodeForkService(userId).getParentBranchStartNode(workflowId, requestId, nodeIds);
    }

    @Override
    public Map<Long, List<WfpNodeBaseEntity>> getParentBranchStartNodeInfo(long workflowId, long requestId, List<Long> nodeIds, long userId) {
        return getNodeForkService(userId).getParentBranchStartNodeInfo(workflowId, requestId, nodeIds);
    }

    /**
     * Returns a single entity from the service as is. Whatever the service gives for a node with
     * no matching fork end reaches the caller unchanged.
     */
    @Override
    public WfpNodeBaseEntity getForkEndNodeByMiddle(long workflowId, long requestId, long nodeId, long userId) {
        return getNodeForkService(userId).getForkEndNodeByMiddle(workflowId, requestId, nodeId);
    }

    @Override
    public boolean isTopForkNode(long workflowId, long requestId, long nodeId, long userId) {
        return getNodeForkService(userId).isTopForkNode(workflowId, requestId, nodeId);
    }

    @Override
    public List<WfpNodeBaseEntity> getFirstChildForkStartAndEndNode(long workflowId, long requestId, long nodeId, long userId) {
        return getNodeForkService(userId).getFirstChildForkStartAndEndNode(workflowId, requestId, nodeId);
    }

    /**
     * hasForkNode narrows by requestId, while hasForkNodeByWorkflowId just below checks by
     * workflowId alone.
     */
    @Override
    public boolean hasForkNode(long workflowId, long requestId, long userId) {
        return getNodeForkService(userId).hasForkNode(workflowId, requestId);
    }

    @Override
    public boolean hasForkNodeByWorkflowId(long workflowId, long userId) {
        return getNodeForkService(userId).hasForkNodeByWorkflowId(workflowId);
    }

    /**
     * Takes a WeaUser instead of a userId, so there is no OrgUtil lookup. The service is fetched
     * directly rather than through getNodeForkService.
     */
    @Override
    public boolean judgeFreeNodeCalledForkRelate(long workflowId, long requestId, WeaUser user) {
        return ServiceUtil.getService(NodeForkServiceImpl.class, user).judgeFreeNodeCalledForkRelate(workflowId, requestId);
    }

    /**
     * The only place userId becomes a user. Each public method calls this helper on every
     * invocation, so the service is never cached in a field.
     */
    private NodeForkService getNodeForkService(long userId) {
        return (NodeForkService) ServiceUtil.getService(NodeForkServiceImpl.class, OrgUtil.getUser(userId));
    }
}
