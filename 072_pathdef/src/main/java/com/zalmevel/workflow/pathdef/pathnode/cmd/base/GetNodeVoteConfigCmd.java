/*
 * Loads a node's vote configuration from the free-node or regular-node vote table, chosen by
 * whether the node id is free. A regular node that references a public node reads the public
 * node's configuration instead. A missing row is replaced by the initData defaults, so the result
 * is never null.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeVoteConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeVoteConfigDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeVoteConfigDao;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 说明: 获取节点投票配置
 */
public class GetNodeVoteConfigCmd extends AbstractCommonCommand<WfpNodeVoteConfigEntity> {

    /**
     * Not final: execute may overwrite it with the public node id.
     */
    private long nodeId;

    @Autowired
    NodeVoteConfigDao nodeVoteConfigDao;

    @Autowired
    FreeNodeVoteConfigDao freeNodeVoteConfigDao;


    public GetNodeVoteConfigCmd(long nodeId, WeaUser user) {
        this.nodeId = nodeId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpNodeVoteConfigEntity execute(CommandContext commandContext) {
        boolean isFree = NodeUtil.isFree(nodeId);
        WfpNodeVoteConfigEntity wfpNodeVoteConfigEntity;
        if (isFree) {
            wfpNodeVoteConfigEntity = freeNodeVoteConfigDao.getNodeVoteConfig(this.nodeId, this.user.getTenantKey());
        } else {
            // A positive result means this node references a public node whose vote settings
            // apply.
            long publicNodeId = WfpPublicFlowUtil.getPublicNodeId(nodeId, user);
            if (publicNodeId > 0) {
                // Overwrites the field itself, so the DAO call below reads the public id, and a
                // later execute on this same instance starts from the public id too.
                nodeId = publicNodeId;
            }
            wfpNodeVoteConfigEntity = nodeVoteConfigDao.getNodeVoteConfig(this.nodeId,
                    this.user.getTenantKey());
        }

        if (wfpNodeVoteConfigEntity == null) {
            // Falls back to the defaults built by initData rather than returning null.
            wfpNodeVoteConfigEntity = WfpNodeVoteConfigEntity.initData();
        }
        return wfpNodeVoteConfigEntity;
    }
}
