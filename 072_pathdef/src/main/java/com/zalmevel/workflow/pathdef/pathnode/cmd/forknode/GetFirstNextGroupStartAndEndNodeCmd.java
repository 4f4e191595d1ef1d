/*
 * Returns the fork start and fork end nodes that share the given node's branch start node id. A
 * null node, a group id of 0 or a branch start id of 0 yields an empty list without any query.
 * Matches are read from the workflow's node table. When requestId is positive, matches from the
 * request's free-node table are appended to them.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.forknode;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.forknode.ForkNodeParentRelateDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.forknode.FreeForkNodeParentRelateDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetFirstNextGroupStartAndEndNodeCmd extends AbstractCommonCommand<List<WfpNodeBaseEntity>> {


    private long requestId;
    private long workflowId;
    /**
     * The node whose group id and branch start id drive the lookup; it may be null, which gives an
     * empty result.
     */
    private WfpNodeBaseEntity nodeBaseEntity;

    @Autowired
    private FreeForkNodeParentRelateDao freeForkNodeParentRelateDao;
    @Autowired
    private ForkNodeParentRelateDao forkNodeParentRelateDao;
    @Autowired
    private NodeBaseDao nodeBaseDao;
    @Autowired
    private FreeNodeBaseDao freeNodeBaseDao;

    public GetFirstNextGroupStartAndEndNodeCmd(long workflowId, long requestId, WfpNodeBaseEntity nodeBaseEntity,WeaUser user) {
        this.workflowId = workflowId;
        this.requestId = requestId;
        this.nodeBaseEntity = nodeBaseEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpNodeBaseEntity> execute(CommandContext commandContext) {
        List<WfpNodeBaseEntity> resultNodes = new ArrayList<>();
        // A null node or a group id of 0 ends the lookup early with an empty, modifiable list.
        if (nodeBaseEntity == null || nodeBaseEntity.getGroupid() == 0) {
            return resultNodes;
        }
        long branchStartNodeId = nodeBaseEntity.getBranchStartNodeId();
        // With no branch start id there is nothing to match on branchstartnodeid, so the empty
        // list is returned.
        if (branchStartNodeId == 0) {
            return resultNodes;
        }

        QueryWrapper<WfpNodeBaseEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("workflowid", workflowId);
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("branchstartnodeid",branchStartNodeId);
        // Only nodes whose nodeattr is the fork start or fork end code qualify; other nodes on the
        // same branch are left out.
        queryWrapper.in("nodeattr",Arrays.asList(WfpNodeAttr.FORK_START.getCode(),WfpNodeAttr.FORK_END.getCode()));
        // The fixed query runs whatever the request id; resultNodes is replaced by the DAO's list,
        // and the free results are appended to that list.
        resultNodes = nodeBaseDao.searchNodeByCondition(null,queryWrapper);
        // Free nodes are keyed by requestid, so with requestId 0 or below only the workflow's
        // nodes are returned.
        if(requestId > 0){
            QueryWrapper<WfpNodeBaseEntity> freeQueryWrapper = new QueryWrapper<>();
            freeQueryWrapper.eq("requestid", requestId);
            freeQueryWrapper.eq("tenant_key", user.getTenantKey());
            freeQueryWrapper.eq("delete_type", 0);
            freeQueryWrapper.eq("branchstartnodeid",branchStartNodeId);
            freeQueryWrapper.in("nodeattr",Arrays.asList(WfpNodeAttr.FORK_START.getCode(),WfpNodeAttr.FORK_END.getCode()));
            resultNodes.addAll(freeNodeBaseDao.searchNodeByCondition(null,freeQueryWrapper));

        }
        return resultNodes;
    }
}
