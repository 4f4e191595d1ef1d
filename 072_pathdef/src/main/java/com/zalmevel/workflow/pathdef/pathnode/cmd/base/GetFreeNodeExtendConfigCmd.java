/*
 * Loads the extended configuration of a free node, and returns null without calling the DAO when
 * NodeUtil.isFree says the node id is not a free node.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpFreeNodeExtendConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeExtendConfigDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取自由节点优化配置
 */
public class GetFreeNodeExtendConfigCmd extends AbstractCommonCommand<WfpFreeNodeExtendConfigEntity> {
    private long nodeId;

    @Autowired
    FreeNodeExtendConfigDao freeNodeExtendConfigDao;

    public GetFreeNodeExtendConfigCmd(long nodeId, WeaUser user){
        this.nodeId = nodeId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpFreeNodeExtendConfigEntity execute(CommandContext commandContext) {
        // The free check uses the id alone, so an ordinary workflow node never reaches the
        // free-node config query; callers must handle null both for such ids and for free nodes
        // that have no stored config.
        boolean isFree = NodeUtil.isFree(nodeId);
        WfpFreeNodeExtendConfigEntity freeNodeExtendConfigEntity = null;
        if(isFree){
            freeNodeExtendConfigEntity = freeNodeExtendConfigDao.getFreeNodeExtendConfig(nodeId, user.getTenantKey());
        }
        return freeNodeExtendConfigEntity;
    }
}
