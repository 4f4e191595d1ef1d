/*
 * Finds the fork end node of the fork group a given node belongs to, or returns null if there is
 * none. The node is read through NodeBaseServiceImpl; a missing node or one with group id 0
 * returns null before any query. The search matches tenant, delete_type 0, the fork end nodeattr
 * code and the node's group id. NodeUtil.isFree, applied to that group id, picks the free-node or
 * the fixed-node table.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.forknode;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetForkEndNodeByMiddleCmd extends AbstractCommonCommand<WfpNodeBaseEntity> {


    private long workflowId;
    private long requestId;
    private long nodeId;
    @Autowired
    private NodeBaseDao nodeBaseDao;
    @Autowired
    private FreeNodeBaseDao freeNodeBaseDao;

    public GetForkEndNodeByMiddleCmd(long workflowId, long requestId, long nodeId,WeaUser user) {
        this.nodeId = nodeId;
        this.workflowId = workflowId;
        this.requestId = requestId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpNodeBaseEntity execute(CommandContext commandContext) {
        WfpNodeBaseEntity nodeBaseEntity = ServiceUtil.getService(NodeBaseServiceImpl.class, user).getNodeInfoById(nodeId);
        WfpNodeBaseEntity forkEndEntity = null;
        if (nodeBaseEntity == null || nodeBaseEntity.getGroupid() == 0) {
            return forkEndEntity;
        }
        QueryWrapper<WfpNodeBaseEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("nodeattr", WfpNodeAttr.FORK_END.getCode());
        // workflowId and requestId are not used as filters; the group id alone ties the fork end
        // to the node.
        queryWrapper.eq("groupid", nodeBaseEntity.getGroupid());
        List<WfpNodeBaseEntity> nodeBaseEntityList;
        // The group id, not the node id, decides which table is searched.
        if (NodeUtil.isFree(nodeBaseEntity.getGroupid())) {
            nodeBaseEntityList = freeNodeBaseDao.searchNodeByCondition(null, queryWrapper);
        } else {
            nodeBaseEntityList = nodeBaseDao.searchNodeByCondition(null, queryWrapper);
        }
        if (!nodeBaseEntityList.isEmpty()) {
            // If several fork end nodes share the group, the first row in DAO order is taken; an
            // empty result leaves null.
            forkEndEntity = nodeBaseEntityList.get(0);
        }
        return forkEndEntity;
    }
}
