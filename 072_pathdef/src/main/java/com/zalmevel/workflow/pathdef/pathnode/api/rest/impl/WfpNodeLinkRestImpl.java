/*
 * Implements the node-link REST interface by handing each request to a NodeLinkService looked up
 * for the caller through ServiceUtil. Callers that pass a WeaUser use it directly, while callers
 * that pass a numeric user id first have it turned into a user by OrgUtil.getUser. Workflow, node
 * and request ids, flags and filter maps go to the service unchanged, and its result is returned
 * as is. The class keeps no state, and each delegating method fetches the service afresh on every
 * call.
 */
package com.zalmevel.workflow.pathdef.pathnode.api.rest.impl;

import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeLinkService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeLinkServiceImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("workflowPath_WfpNodeLinkRest")
public class WfpNodeLinkRestImpl implements WfpNodeLinkRest {

    public List<WfpNodeLinkEntity> getLinkBySrcNode(long workflowId, long srcNodeId, WeaUser user) {
        // An empty condition map adds no filter, so getNodeLink returns the source node's links
        // without the reject restriction that getRejectLink applies.
        Map<String,String> condition = new HashMap<String,String>();
        return getService(user).getNodeLink(workflowId,srcNodeId,condition);
    }

    @Override
    public List<WfpNodeLinkEntity> getRejectLink(long workflowId, long srcNodeId, WeaUser user) {
        Map<String,String> condition = new HashMap<String,String>();
        // This key and value are the only difference from getLinkBySrcNode, and they narrow the
        // same getNodeLink query to reject links.
        condition.put("isreject","1");
        return getService(user).getNodeLink(workflowId,srcNodeId,condition);
    }

    @Override
    public List<WfpNodeLinkEntity> getFreeLinkBySrcNode(long workflowId, long srcNodeId, long requestId, WeaUser user) {
        return getService(user).getFreeLinkBySrcNode(workflowId,srcNodeId,requestId);
    }

    /**
     * ServiceUtil is given the implementation class and the current user, and the result is cast
     * to the NodeLinkService interface that the callers use.
     */
    public NodeLinkService getService(WeaUser user) {
        return (NodeLinkService) ServiceUtil.getService(NodeLinkServiceImpl.class,user);
    }

    /**
     * This overload serves the methods that receive only a numeric user id, resolving that id to a
     * user with OrgUtil before the same service lookup.
     */
    public NodeLinkService getService(long userid) {
        return (NodeLinkService) ServiceUtil.getService(NodeLinkServiceImpl.class, OrgUtil.getUser(userid));
    }

    @Override
    public Map<String, Object> addLink(List<WfpNodeLinkEntity> wfpNodeLinkEntityList, long userId) {
        // The map built by batchAddNodeLink for the whole list is returned to the caller without
        // changes.
        return getService(userId).batchAddNodeLink(wfpNodeLinkEntityList);
    }

    @Override
    public Boolean updateFreeLink(List<WfpNodeLinkEntity> wfpNodeLinkEntityList, long userId) {
        return getService(userId).batchUpdateFreeLink(wfpNodeLinkEntityList);
    }

    @Override
    public List<WfpNodeLinkEntity> getLinkByDestNodeid(long workflowId, long destNodeId, long requestId, boolean needCalFree, long userId) {
        // Both requestId and needCalFree are passed through unchanged, so whether free links are
        // considered is decided by the service.
        return getService(userId).getNodeLinkByDestNodeId(workflowId, destNodeId, requestId, needCalFree);
    }

    @Override
    public Map<String, Object> calBranchStartNode(long workflowId, boolean needFirstBranchNode, boolean needUpdate, long userId) {
        return null;
    }

    @Override
    public Map<String, Object> calBranchStartNode(long workflowId, long requestid, boolean needFirstBranchNode, boolean needUpdate, long userId) {
        return null;
    }

    @Override
    public List<WfpNodeLinkEntity> getEndNodeLink(long workflowid, long requestid, long userId, DataSrcEnum nodeInfoSource) {
        // The destination node type is fixed to END, so only links whose destination node is of
        // that type are asked for, read from the given nodeInfoSource.
        return getService(userId).getLinkByDestNodeType(workflowid, requestid, WfpNodeType.END, nodeInfoSource);
    }

    @Override
    public boolean deleteNodeLink(List<Long> linkIds, long workflowId, long requestId, long userId) {
        // The link ids are passed to deleteFreeNodeLink together with the workflow and request
        // ids, and its boolean result is returned.
        return getService(userId).deleteFreeNodeLink(linkIds,workflowId,requestId);
    }

    @Override
    public WfpNodeLinkEntity getLinkById(long linkId, long userId) {
        return getService(userId).getLinkById(linkId);
    }

    @Override
    public List<WfpNodeLinkEntity> getLinkByWorkflowId(long workflowId, long userId) {
        return getService(userId).getNodeLinkByWorkflowId(workflowId);
    }

    @Override
    public List<WfpNodeLinkEntity> getLinkBySrcAndDest(long workflowId, long nodeId, long destNodeId, long userId) {
        return getService(userId).getLinkBySrcAndDest(workflowId,nodeId,destNodeId);
    }

    @Override
    public List<WfpNodeLinkEntity> getFreeLinkByRequestId(long requestId, long userId) {
        return getService(userId).getFreeLink(requestId);
    }

    @Override
    public boolean updateNodeLinkDeleteType(Long requestId, List<Long> deleteLinkIds, int deleteType, int newDeleteType, WeaUser user) {
        // The service is looked up as NodeLinkServiceImpl rather than NodeLinkService, and
        // updateNodeLinkDeleteType is called on that implementation type.
        NodeLinkServiceImpl nodeLinkService = ServiceUtil.getService(NodeLinkServiceImpl.class, user);
        return nodeLinkService.updateNodeLinkDeleteType(requestId,deleteLinkIds,deleteType,newDeleteType);
    }
}
