/*
 * Counts how many distinct nodes have a link leading into the given node within a workflow, under
 * the user's tenant.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class GetMaxBranchNumCmd extends AbstractCommonCommand<Integer> {
    private long workflowId;
    private long nodeId;
    @Autowired
    NodeLinkDao nodeLinkDao;

    public GetMaxBranchNumCmd(long workflowId , long nodeId, WeaUser user) {
        this.nodeId = nodeId;
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Integer execute(CommandContext commandContext) {
        // The set removes repeats, so several links from the same source count once: links A→N,
        // A→N and B→N give 2, and no incoming links give 0.
        Set<Long> nodeIdSet = new HashSet<>();

        // Only links whose destination is nodeId are fetched, and their source ids are what gets
        // counted.
        List<WfpNodeLinkEntity> linkList = nodeLinkDao.getLinkByDestNodeId(workflowId, nodeId, user.getTenantKey());
        for(WfpNodeLinkEntity nodeLinkEntity : linkList){
            nodeIdSet.add(nodeLinkEntity.getSrcNodeId());
        }

        return nodeIdSet.size();
    }
}
