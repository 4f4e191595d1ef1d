/*
 * For each node that can be rejected to and that starts a fork, works out which parallel branch
 * nodes would be reopened. The result is stored in restartForkInfo, keyed by the fork node id as a
 * string. A fork node that FreePathUtil treats as a new free node is first checked through its
 * incoming link. It is skipped when there is no such link, when the source cannot be resolved, or
 * when the source ends a fork; otherwise it takes the source node's name. Branch nodes are the
 * targets of outgoing links whose condition passes requestRuleUtil.verifyRule. Nodes are resolved
 * through the node-info cache shared in runningData.
 */
package com.zalmevel.workflow.core.cmd.flow.reject;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.entity.flow.reject.RejectRunningDataEntity;
import com.zalmevel.workflow.core.util.flow.FlowInfoUtil;
import com.zalmevel.workflow.core.util.flow.RequestRuleUtil;
import com.zalmevel.workflow.core.util.freePath.FreePathUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetRestartForkNodesCmd extends AbstractRejectCommonCmd<RejectRunningDataEntity> {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    RequestRuleUtil requestRuleUtil;



    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    protected WfpNodeLinkRest wfpNodeLinkRest;

    @Autowired
    FlowInfoUtil flowInfoUtil;

    public GetRestartForkNodesCmd(RejectRunningDataEntity runningData) {
        super(runningData);
    }

    @Override
    public RejectRunningDataEntity execute(CommandContext commandContext) {
        // This list includes the nodes ParseRejectNodeBaseCmd appends from the request parameters.
        for (WfpNodeBaseEntity canRejectNodeEntity : runningData.getCanRejectNodeEntitys()) {
            WfpNodeAttr nodeAttr = canRejectNodeEntity.getNodeAttr();
            // 退回到的节点为开始并发，则获取该并发下的并行分支，设置在重新开启并行中
            if (nodeAttr != WfpNodeAttr.FORK_START) {
                continue;
            }

            if (FreePathUtil.isNewFreeNode(canRejectNodeEntity)) {
                List<WfpNodeLinkEntity> nodeLinks = wfpNodeLinkRest.getLinkByDestNodeid(workflowId,
                        canRejectNodeEntity.getId(), requestId,
                        true, user.getUserId());
                if (nodeLinks.size() == 0) {
                    continue;
                }
                // Only the first incoming link is used, even when more than one is returned.
                WfpNodeLinkEntity freeNodeSrcLink = nodeLinks.get(0);
                WfpNodeBaseEntity nodeBase = findNodeBaseEntity(freeNodeSrcLink.getSrcNodeId());
                if (nodeBase == null || nodeBase.getNodeAttr() == WfpNodeAttr.FORK_END) {
                    continue;
                }
                // This changes the entity in canRejectNodeEntitys itself, so later readers see the
                // source node's name.
                canRejectNodeEntity.setNodeName(nodeBase.getNodeName());
            }


            List<WfpNodeBaseEntity> forkMiddleNodes = getForkMiddleNodes(canRejectNodeEntity);
            // The key is the id as text, for example node 1205 is stored under "1205".
            runningData.getRestartForkInfo().put(canRejectNodeEntity.getId() + "", forkMiddleNodes);
        }

        return runningData;
    }

    /**
     * 获取开始并发下的并行节点
     */
    private List<WfpNodeBaseEntity> getForkMiddleNodes(WfpNodeBaseEntity forkStartNode) {
        long nodeId = forkStartNode.getId();
        List<WfpNodeLinkEntity> nodeAllLinks;
        // For a free node, the outgoing free links are read first. If every one of them is a
        // source link to a non-free node other than the free node's parent, and the parent id is
        // positive, the parent's regular links are used instead. Example: parent 300 and two such
        // links to 401 and 402 means the links of 300 are read. If any link targets a free node,
        // the free links are kept.
        if (NodeUtil.isFree(nodeId)) {
            nodeAllLinks = wfpNodeLinkRest.getFreeLinkBySrcNode(workflowId, nodeId, requestId,user);
            long freeStartNodeId = forkStartNode.getParentNodeId();
            List<WfpNodeLinkEntity> tempNodeLinks = nodeAllLinks.stream().filter(
                    item -> BoolTransUtil.toBool(item.getSource())
                            && !NodeUtil.isFree(item.getDestNodeId()) && freeStartNodeId != item.getDestNodeId()
            ).collect(Collectors.toList());
            if (tempNodeLinks.size() > 0 && nodeAllLinks.size() == tempNodeLinks.size()
                    && freeStartNodeId > 0L) {
                nodeAllLinks = wfpNodeLinkRest.getLinkBySrcNode(workflowId, freeStartNodeId, user);
            }
        } else {
            // A non-free fork node merges its regular and free outgoing links into one list.
            nodeAllLinks = wfpNodeLinkRest.getLinkBySrcNode(workflowId, nodeId, user);
            nodeAllLinks.addAll(wfpNodeLinkRest.getFreeLinkBySrcNode(workflowId, nodeId,requestId, user));
        }


        List<WfpNodeBaseEntity> result = new ArrayList<>();
        // Tracks destinations already evaluated, so each destination's rule is checked only once,
        // on its first link. A destination whose first link fails is not retried through a later
        // link.
        Set<Long> calculateNodes = new HashSet<>();
        for (WfpNodeLinkEntity nodeAllLink : nodeAllLinks) {
            long conditionKey = nodeAllLink.getConditionKey();
            long destNodeId = nodeAllLink.getDestNodeId();
            if (calculateNodes.contains(destNodeId)) {
                continue;
            }
            // The system context here is the one LoadRejectBaseInfoCmd loaded for the request.
            boolean ruleFlag = requestRuleUtil.verifyRule(requestId, conditionKey, runningData.getSystemContext(), user);
            if (ruleFlag) {
                WfpNodeBaseEntity nodeBaseEntity = findNodeBaseEntity(destNodeId);
                // Destinations whose lookup failed are left out of the branch list.
                if (nodeBaseEntity != null) {
                    result.add(nodeBaseEntity);
                }
            }
            // The node is marked even when its rule failed, which is what stops later links to it
            // from being checked.
            calculateNodes.add(destNodeId);
        }
        return result;
    }

    /**
     * Cache-first lookup: on a miss it fetches and caches the node. On an exception it logs,
     * caches nothing and returns null.
     */
    private WfpNodeBaseEntity findNodeBaseEntity(long nodeId){
        WfpNodeBaseEntity nodeBase = runningData.getNodeInfoMap().get(nodeId);
        if (nodeBase == null) {
            try {
                nodeBase = wfpNodeRest.getNodeBaseById(nodeId, user.getUserId().longValue());
                runningData.getNodeInfoMap().put(nodeId, nodeBase);
            } catch (Exception e) {
                logger.error("err", e);
                return null;
            }
        }
        return nodeBase;
    }
}
