package com.zalmevel.workflow.core.cmd.flow.intervention;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Selects the default next node for an intervention and loads that node's operators. The current
 * node's outgoing links are collected, sorted, and scanned in order. The first link whose
 * destination is among the selectable nodes becomes the default, and its node and link are stored
 * in the result. The operators are then added. When no link matches, the result entity is returned
 * empty.
 */
public class GetInterveneDefaultNodeInfoCmd extends AbstractCommonCommand<RequestNextNodeInfoEntity> {
    private RequestParamDataEntity requestParam;
    private RequestCommonEntity requestCommonEntity;

    @Autowired
    RequestSelectNextFlowUtil requestSelectNextFlowUtil;

    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @RpcReference(group = "workflow_engine")
    private WfpNodeLinkRest wfpNodeLinkRest;


    /**
     * These are copied from requestCommonEntity in the constructor, so that entity and its base
     * info must be non-null when the command is built.
     */
    WfpNodeEntity userCurrentNode;
    long requestId;
    long workflowId;
    List<WfpNodeBaseEntity> canSelectNodeList;

    public GetInterveneDefaultNodeInfoCmd(RequestParamDataEntity requestParam, RequestCommonEntity requestCommonEntity, List<WfpNodeBaseEntity> canSelectNodeList, WeaUser user) {
        this.requestParam = requestParam;
        this.requestCommonEntity = requestCommonEntity;
        this.canSelectNodeList = canSelectNodeList;
        this.user = user;

        this.userCurrentNode = requestCommonEntity.getUserCurrentNode();
        this.requestId = requestCommonEntity.getRequestBaseInfo().getRequestId();
        this.workflowId = requestCommonEntity.getRequestBaseInfo().getWorkflowId();

    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * 获取默认的选择下一节点信息
     * 没有可作为默认的下一节点时返回空的结果实体
     */
    @Override
    public RequestNextNodeInfoEntity execute(CommandContext commandContext) {

        // The result is created first because getDefaultNode fills in the next node and link as a
        // side effect.
        RequestNextNodeInfoEntity requestNextNodeInfoEntity = new RequestNextNodeInfoEntity();

        //按排序后的出口，取第一个目标节点在可选节点中的节点作为默认节点
        WfpNodeEntity defaultNode = this.getDefaultNode(requestNextNodeInfoEntity);

        // Without a default node, no operator lookup is made.
        if (defaultNode == null) {
            return requestNextNodeInfoEntity;
        }

        //获取节点的操作人
        List<OperatorInfoEntity> nodeOperators = requestSelectNextFlowUtil.getNodeOperators(this.requestId, defaultNode.getId(), user, true);


        requestNextNodeInfoEntity.setNodeOperators(nodeOperators);


        return requestNextNodeInfoEntity;
    }

    /**
     * 默认路径：当前节点排序后的出口中，第一条目标节点可选的出口
     */
    private WfpNodeEntity getDefaultNode(RequestNextNodeInfoEntity requestNextNodeInfoEntity) {

        List<WfpNodeLinkEntity> nodeAllLinks = new ArrayList<>();

        long currentNodeId = this.userCurrentNode.getId();
        // A free node gets only its free links. A regular node gets its defined links followed by
        // the free links added for this request.
        if (NodeUtil.isFree(currentNodeId)) {
            nodeAllLinks = wfpNodeLinkRest.getFreeLinkBySrcNode(this.workflowId, currentNodeId, this.requestId, user);
        } else {
            nodeAllLinks = wfpNodeLinkRest.getLinkBySrcNode(this.workflowId, currentNodeId, this.user);
            nodeAllLinks.addAll(wfpNodeLinkRest.getFreeLinkBySrcNode(this.workflowId, currentNodeId, this.requestId, user));
        }

        // Sorting happens before the empty checks, which is harmless for an empty list and fixes
        // which link counts as first.
        RequestSelectNextFlowUtil.sortNodeLink(nodeAllLinks, false);

        if (nodeAllLinks.size() <= 0) {
            return null;
        }

        // With nothing selectable, no link can qualify, so there is no default.
        if (this.canSelectNodeList == null || this.canSelectNodeList.size() <= 0) {
            return null;
        }

        // For example, links sorted to destinations 7, 3, 9 with selectable nodes 3 and 9 give
        // node 3 and its link. The long destination is boxed to Long, so contains compares values
        // correctly.
        List<Long> canSelectNodeIds = this.canSelectNodeList.stream().map(node -> node.getId()).distinct().collect(Collectors.toList());
        for (WfpNodeLinkEntity nodeLinkEntity : nodeAllLinks) {
            long destNodeId = nodeLinkEntity.getDestNodeId();
            if (!canSelectNodeIds.contains(destNodeId)) {
                continue;
            }
            // Only the matched destination is built remotely, and the loop stops on the first
            // match.
            WfpNodeEntity destNode = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(this.workflowId, destNodeId, this.requestId), this.user);
            requestNextNodeInfoEntity.setNextNode(destNode);
            requestNextNodeInfoEntity.setNodeLink(nodeLinkEntity);
            return destNode;
        }

        // Reached when no sorted link points at a selectable node. The result keeps no next node
        // or link.
        return null;
    }

}
