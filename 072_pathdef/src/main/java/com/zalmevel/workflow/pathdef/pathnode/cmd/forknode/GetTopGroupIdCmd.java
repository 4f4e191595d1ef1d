/*
 * Collects the fork-start and fork-end nodes of every top-level group in a workflow, and also the
 * free nodes of one request when a request id is given. It first loads the fork/parent relations
 * to learn which group nodes have a parent group. It then loads the undeleted fork-start and
 * fork-end nodes and indexes them by group id. A fork-start node that has no parent entry, and
 * whose id is a key in that index, adds every node of that group to the result.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.forknode;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.forknode.WfpForkNodeParentRelateEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.forknode.ForkNodeParentRelateDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.forknode.FreeForkNodeParentRelateDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>描述:获取顶层的分组节点</p>
 */
public class GetTopGroupIdCmd  extends AbstractCommonCommand<List<WfpNodeBaseEntity>> {

    /**
     * Only a value above zero turns on the free-node queries; zero or a negative value limits the
     * result to the fixed workflow definition.
     */
    private long requestId;
    private long workflowId;
    @Autowired
    private FreeForkNodeParentRelateDao freeForkNodeParentRelateDao;
    @Autowired
    private  ForkNodeParentRelateDao forkNodeParentRelateDao;
    @Autowired
    private  NodeBaseDao nodeBaseDao;
    @Autowired
    private FreeNodeBaseDao freeNodeBaseDao;

    public GetTopGroupIdCmd(long workflowId, long requestId, WeaUser user) {
        this.workflowId = workflowId;
        this.requestId = requestId;
        // The user is stored in the inherited field, and its tenant key scopes every query below.
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpNodeBaseEntity> execute(CommandContext commandContext) {
        // 获取所有的 分组嵌套节点集合
        List<WfpForkNodeParentRelateEntity> forkNodeParentRelateEntityList = forkNodeParentRelateDao.getForkNodeParentRelateList(workflowId,user.getTenantKey());
        if(requestId >0){
            // Free relations are appended to the same list, so the parent map built next covers
            // fixed and free nodes together.
            forkNodeParentRelateEntityList.addAll(freeForkNodeParentRelateDao.getForkNodeParentRelateList(requestId,user.getTenantKey()));
        }
        // Maps node id to parent group id and keeps only relations whose parent is non-null and
        // non-zero; for example (node 12, parent 5) is kept while (node 7, parent 0) is dropped.
        // Collectors.toMap throws IllegalStateException if one node id appears in two kept
        // relations.
        Map<Long, Long> groupParentNodeMap = forkNodeParentRelateEntityList.stream()
                .filter(e-> e.getParentGroupId() != null && e.getParentGroupId() !=0L)
                .collect(Collectors.toMap(WfpForkNodeParentRelateEntity::getNodeId, WfpForkNodeParentRelateEntity::getParentGroupId));
        List<WfpNodeBaseEntity> forkStartNodes = new ArrayList<>();
        Map<Long, List<WfpNodeBaseEntity>> groupIdToForkStartAndEnd = new HashMap<>();
        // 获取分组节点的正常类型
        QueryWrapper<WfpNodeBaseEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("workflowid",workflowId);
        queryWrapper.eq("tenant_key",user.getTenantKey());
        queryWrapper.eq("delete_type",0);
        queryWrapper.in("nodeattr", Arrays.asList(WfpNodeAttr.FORK_START.getCode(),WfpNodeAttr.FORK_END.getCode()));
        List<WfpNodeBaseEntity> fixNodes = nodeBaseDao.searchNodeByCondition(null,queryWrapper);
        // Only start nodes are candidates for the top-level test; end nodes reach the result only
        // through their group's list.
        forkStartNodes = fixNodes.stream().filter(e->e.getNodeAttr() == WfpNodeAttr.FORK_START).collect(Collectors.toList());
        // Groups start and end nodes by group id, so each value holds every fork node of that
        // group.
        groupIdToForkStartAndEnd = fixNodes.stream().collect(Collectors.groupingBy(WfpNodeBaseEntity::getGroupid));
        if(requestId >0){
            // 获取自由节点的节点
            QueryWrapper<WfpNodeBaseEntity> freeQueryWrapper = new QueryWrapper<>();
            freeQueryWrapper.eq("requestid",requestId);
            freeQueryWrapper.eq("tenant_key",user.getTenantKey());
            freeQueryWrapper.eq("delete_type",0);
            freeQueryWrapper.in("nodeattr", Arrays.asList(WfpNodeAttr.FORK_START.getCode(),WfpNodeAttr.FORK_END.getCode()));
            List<WfpNodeBaseEntity> freeNodes = freeNodeBaseDao.searchNodeByCondition(null,freeQueryWrapper);
            forkStartNodes.addAll(freeNodes.stream().filter(e->e.getNodeAttr() == WfpNodeAttr.FORK_START).collect(Collectors.toList()));
            // putAll replaces, rather than merges, the list of any group id already present from
            // the fixed nodes.
            groupIdToForkStartAndEnd.putAll(freeNodes.stream().collect(Collectors.groupingBy(WfpNodeBaseEntity::getGroupid)));
        }
        // 找到顶层的节点
        List<WfpNodeBaseEntity> topGroupForkStartAndEnds = new ArrayList<>();
        for(WfpNodeBaseEntity nodeBaseEntity:forkStartNodes){
            long nodeId = nodeBaseEntity.getId();
            // A start node is top-level when it has no parent group and a group is keyed by its
            // own id. For example, start node 12 with no parent, whose group 12 holds nodes 12 and
            // 15, adds both nodes. A start node with no such group adds nothing.
            if(!groupParentNodeMap.containsKey(nodeId)&&groupIdToForkStartAndEnd.containsKey(nodeId)){
                topGroupForkStartAndEnds.addAll(groupIdToForkStartAndEnd.get(nodeId));
            }
        }
        return topGroupForkStartAndEnds;
    }
}
