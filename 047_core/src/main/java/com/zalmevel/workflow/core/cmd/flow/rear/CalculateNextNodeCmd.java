/*
 * Chooses the node that a request moves to from the source node held in the temp data, and stores
 * it there as the target node. A fork-start source is resolved, through the remote node config
 * service, to its matching fork-end node. For any other source, the outgoing links are gathered
 * and sorted, then tested in order against the request's data. The first link whose rule passes
 * gives the destination and is saved as the chosen link. When there are no links, or no rule
 * passes, the result is null.
 */
package com.zalmevel.workflow.core.cmd.flow.rear;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.dao.flow.rear.RearFlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.rear.RearOperateDao;
import com.zalmevel.workflow.core.entity.flow.rear.RearFlowTempDataEntity;
import com.zalmevel.workflow.core.entity.flow.rear.RearRuningDataEntity;
import com.zalmevel.workflow.core.util.flow.RequestDataUtil;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class CalculateNextNodeCmd extends AbstractRearCommonCmd<WfpNodeEntity> {

    @Autowired
    RearFlowInfoDao rearFlowInfoDao;

    @Autowired
    RearOperateDao rearOperateDao;

    @RpcReference(group = "workflow_engine")
    private WfpNodeLinkRest wfpNodeLinkRest;

    @RpcReference(group = "workflow_engine")
    private WfpLoadNodeConfigRest wfpLoadNodeConfigRest;

    public CalculateNextNodeCmd(RearRuningDataEntity runningData, RearFlowTempDataEntity rearFlowTempDataEntity) {
        super(runningData, rearFlowTempDataEntity);
    }

    @Override
    public WfpNodeEntity execute(CommandContext commandContext) {
        /** 获取当前的流程节点 */
        WfpNodeEntity operateNode = this.rearFlowTempDataEntity.getSrcNode();
        WfpNodeEntity targeNode;
        /** 若是分流开始节点则需要找到对应的分流结束节点 */
        if(operateNode.getNodeAttr() == WfpNodeAttr.FORK_START) targeNode = getForkEndNode(operateNode);
        else targeNode = getTargeNode();
        // The target is stored even when it is null, because CalculateNodeOperatorCmd later reads
        // it from this same temp data.
        rearFlowTempDataEntity.setTargeNode(targeNode);
        return targeNode;
    }

    /**
     * 查找分流开始节点对应的分流结束节点
     */
    private WfpNodeEntity getForkEndNode(WfpNodeEntity forkStartNode) {
        // Every id sent here comes from the base class fields and the fork-start node, so no link
        // lookup is needed on this path.
        return wfpLoadNodeConfigRest.getForkEndNodeByForkStart(new WfBaseParamEntity(workflowId,
                forkStartNode.getId(), this.requestId), this.user);
    }


    /**
     * 获取目标节点
     * 通过当前节点获取目标节点
     */
    private WfpNodeEntity getTargeNode() {
        // 查询出当前节点的所有出口
        WfpNodeEntity operateNode = this.rearFlowTempDataEntity.getSrcNode();
        long currentNodeId = operateNode.getId();
        List<WfpNodeLinkEntity> nodeAllLinks;
        // A free node uses only its free links. A regular node takes its defined links and then
        // appends any free links for this request. Note that addAll changes the list that
        // getLinkBySrcNode returned.
        if(NodeUtil.isFree(currentNodeId)) {
            //自由节点
            nodeAllLinks =
                    wfpNodeLinkRest.getFreeLinkBySrcNode(workflowId, currentNodeId, this.requestId, this.user);
        }else {
            nodeAllLinks = wfpNodeLinkRest.getLinkBySrcNode(workflowId, currentNodeId, this.user);
            nodeAllLinks.addAll(wfpNodeLinkRest.getFreeLinkBySrcNode(workflowId,
                    currentNodeId, this.requestId, this.user));
        }

        // Sorting must happen before the loop, because the first passing link wins. This order
        // decides the winner when several rules would pass.
        RequestSelectNextFlowUtil.sortNodeLink(nodeAllLinks, false);

        // 若有多条线，则需要判断元数据是否满足的，并且优先级最高的
        if(nodeAllLinks.size() <= 0) return null;

        // Example: the sorted links are A then B. A's rule fails and B's passes, so B's
        // destination node is returned and B is stored as the node link.
        for (WfpNodeLinkEntity nodeLinkEntity : nodeAllLinks) {
            if(RequestDataUtil.verifyRule(requestId, nodeLinkEntity,
                    this.runningData.getSystemContext(), user)) {
                long destNodeId = nodeLinkEntity.getDestNodeId();
                // The destination id is turned into a node entity using the running data's node
                // info map and configs.
                WfpNodeEntity nodeEntity = RequestDataUtil.findNodeBaseEntity(
                        runningData.getNodeInfoMap(), destNodeId, workflowId, requestId,
                        runningData.getConfigs(), user);
                rearFlowTempDataEntity.setNodeLink(nodeLinkEntity);
                return nodeEntity;
            }
        }

        // No link passed its rule, so execute stores null as the target.
        return null;
    }


}
