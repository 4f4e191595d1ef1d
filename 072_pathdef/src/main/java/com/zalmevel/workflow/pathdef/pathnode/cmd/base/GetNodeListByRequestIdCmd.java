/*
 * Collects the distinct nodes that a request has already passed through. It loads the request's
 * links for the user's tenant, gathers each link's source and destination node ID into one set,
 * and resolves those IDs to node entities by running GetNodeInfoMapCmd through
 * CommandExecutorUtil. The requestId and user set in the constructor are the only inputs.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.FreeNodeLinkDao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据requestId查询所有节点列表
 */
public class GetNodeListByRequestIdCmd extends AbstractCommonCommand<List<WfpNodeBaseEntity>> {

    /**
     * 请求ID
     */
    private long requestId;

    @Autowired
    private FreeNodeLinkDao freeNodeLinkDao;

    public GetNodeListByRequestIdCmd(long requestId, WeaUser user) {
        this.requestId = requestId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpNodeBaseEntity> execute(CommandContext commandContext) {
        //查询出这条requestId已经流转过的线路
        List<WfpNodeLinkEntity> nodeLinkEntities = freeNodeLinkDao.getLinkByRequestId(requestId, user.getTenantKey());
        //已流转过的线路中涉及到的节点
        Set<Long> nodeIds = new HashSet<>();
        // Both ends of every link go into a set, so a node that is the destination of one link and
        // the source of the next is looked up once, e.g. links A→B and B→C give the IDs {A, B, C}.
        for (WfpNodeLinkEntity linkEntity : nodeLinkEntities) {
            nodeIds.add(linkEntity.getDestNodeId());
            nodeIds.add(linkEntity.getSrcNodeId());
        }
        List<WfpNodeBaseEntity> result = new ArrayList<>();
        // With no links the nested command is skipped and an empty list is returned rather than
        // null.
        if (nodeIds.size() > 0) {
            Map<String, WfpNodeBaseEntity> map = CommandExecutorUtil.execute(new GetNodeInfoMapCmd(new ArrayList<>(nodeIds), user));
            // The order of the result is whatever order the returned map yields its values.
            result = new ArrayList<>(map.values());
        }
        return result;
    }

}
