/*
 * Returns the base info of the nodes that link into the start node of the branch holding the given
 * node. The branch start is read from the node's groupid. When groupid is 0, the branch group ids
 * of the whole workflow are recalculated and the node's entry is looked up. The sources of every
 * link ending at that start node are then resolved to node base entities.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.global.util.CalBranchGroupIdUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取节点所在分支起始节点的前驱节点
 */
public class GetPreForkStartNodeCmd extends AbstractCommonCommand<List<WfpNodeBaseEntity>> {

    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    NodeLinkDao nodeLinkDao;
    @Autowired
    WfpComInfoUtil comInfoUtil;
    @Autowired
    CalBranchGroupIdUtil calBranchGroupIdUtil;

    private long workflowId;
    private long nodeId;

    public GetPreForkStartNodeCmd(long workflowId, long nodeId, WeaUser user) {
        this.nodeId = nodeId;
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpNodeBaseEntity> execute(CommandContext commandContext) {
        WfpNodeBaseEntity nodeBaseEntity = this.nodeBaseDao.getNodeBaseInfoById(this.nodeId, user.getTenantKey(), user.getLanguageId());
        // groupid holds the id of the node that starts this node's branch; 0 means it has not been
        // computed.
        long forkStartNodeId = nodeBaseEntity.getGroupid();
        if (forkStartNodeId == 0) {
            // Recalculates the branch group ids for the whole workflow and returns a
            // node-to-start-node map; a node absent from the map gives 0.
            Map<Long, Long> result = calBranchGroupIdUtil.updateBranchGroupId(this.workflowId, this.user);
            forkStartNodeId = result.getOrDefault(nodeId, 0L);
        }

        // Each link ending at the branch start supplies one predecessor, so a start node with
        // several incoming links yields several results.
        List<WfpNodeLinkEntity> nodeLinkEntityList = nodeLinkDao.getLinkByDestNodeId(this.workflowId, forkStartNodeId, user.getTenantKey());
        // Source ids are collected in link order, and repeats are kept if two links share a
        // source, before the batch lookup below.
        List<Object> nodeIds = new ArrayList<>();
        for (WfpNodeLinkEntity nodeLinkEntity : nodeLinkEntityList) {
            nodeIds.add(nodeLinkEntity.getSrcNodeId());
        }
        return comInfoUtil.getWfpNodeBaseComInfoList(nodeIds, this.user);
    }
}
