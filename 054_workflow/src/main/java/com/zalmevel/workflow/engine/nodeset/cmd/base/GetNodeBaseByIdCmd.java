/*
 * Loads the base record of a single node by id. Free nodes are read from freeNodeBaseDao with the
 * user's tenant key, and all other nodes come from wfpComInfoUtil.getWfpNodeBaseComInfo. Either
 * source may return null, and that value is passed back unchanged.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取工作流节点基础信息命令类
 * 
 * @description 该命令用于根据节点ID获取节点的基础信息
 */
public class GetNodeBaseByIdCmd extends AbstractCommonCommand<WfpNodeBaseEntity> {
    /**
     * Set only by the constructor. NodeUtil.isFree on this id picks the data source.
     */
    private long nodeId;

    @Autowired
    NodeBaseDao nodeBaseDao;

    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;

    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    @Override
    public WfpNodeBaseEntity execute(CommandContext commandContext) {
        WfpNodeBaseEntity entity;

        // Free and fixed nodes are read from different sources, so the branch must match how the
        // id was created.
        if (NodeUtil.isFree(nodeId)) {
            entity = freeNodeBaseDao.getNodeBaseInfoById(nodeId, user.getTenantKey());
        } else {
            entity = wfpComInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
        }
        return entity;
    }

    /**
     * The user supplies the tenant key for the free-node lookup and is passed whole to
     * wfpComInfoUtil.
     */
    public GetNodeBaseByIdCmd(long nodeId, WeaUser user) {
        this.nodeId = nodeId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
