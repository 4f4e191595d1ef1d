/*
 * Maps each requested node to the chain of branch start ids enclosing it, nearest first,
 * optionally led by the start of the node's own branch. It gathers the workflow's fork parent
 * relations, plus the request's free-mode relations when requestId is positive, into a
 * child-to-parent map of branch starts. It reads each node's own branch start from the fixed or
 * free node table, then walks that map upward from there. A node found in neither table maps to an
 * empty list.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.forknode;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.forknode.WfpForkNodeParentRelateEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.forknode.ForkNodeParentRelateDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.forknode.FreeForkNodeParentRelateDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class GetParentBranchNodeCmd extends AbstractCommonCommand<Map<Long , List<Long>>> {

    private List<Long> nodeIds;
    private long workflowId ;
    private long requestId ;

    private boolean needCurrentBranchStart ;
    /**
     * Upper bound on ancestors appended per node, so a relation table that loops cannot recurse
     * without end.
     */
    private int maxCount = 1000;

    @Autowired
    private FreeForkNodeParentRelateDao freeForkNodeParentRelateDao;
    @Autowired
    private ForkNodeParentRelateDao forkNodeParentRelateDao;
    @Autowired
    private NodeBaseDao nodeBaseDao;
    @Autowired
    private FreeNodeBaseDao freeNodeBaseDao;


    public GetParentBranchNodeCmd(List<Long> nodeIds , long workflowId, long requestId, boolean needCurrentBranchStart ,  WeaUser user){
        this.nodeIds = nodeIds;
        this.workflowId = workflowId ;
        this.requestId = requestId ;
        this.needCurrentBranchStart = needCurrentBranchStart ;
        this.user = user ;
    }


    public BizLogContext getLogContext() {
        return null;
    }


    @Override
    public Map<Long, List<Long>> execute(CommandContext commandContext) {
        // A null or empty node list returns an empty map before any DAO call.
        if(nodeIds==null || nodeIds.isEmpty()){
            return new HashMap<>();
        }
        //freeNode and node分类型查询
        List<Long> freeNodeIds = nodeIds.stream().filter(nodeid -> NodeUtil.isFree(nodeid)).collect(Collectors.toList());
        // NodeUtil.isFree splits the ids by id alone, so each id is looked up in only one of the
        // two node tables below.
        List<Long> fixNodeIds = nodeIds.stream().filter(nodeid -> !NodeUtil.isFree(nodeid)).collect(Collectors.toList());
        //这里需要所有的自由模式节点的父分支关系
        List<WfpForkNodeParentRelateEntity> forkNodeParentRelateEntityList = forkNodeParentRelateDao.getForkNodeParentRelateList(workflowId, user.getTenantKey());
        // Free-mode relations are appended only for a positive requestId; with requestId 0 the
        // walk uses fixed relations alone.
        if(requestId > 0){
            forkNodeParentRelateEntityList.addAll(freeForkNodeParentRelateDao.getForkNodeParentRelateList(requestId , user.getTenantKey()));
        }
        Map<Long, Long> branchMiddleToStartMap = new HashMap<>();
        if(!fixNodeIds.isEmpty()){
            QueryWrapper<WfpNodeBaseEntity> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("tenant_key", user.getTenantKey());
            queryWrapper.eq("delete_type", 0);
            WorkflowPageUtil.wrapperIn(queryWrapper , "id" , fixNodeIds) ;
            // The collected map replaces the empty one and holds node id to branch start id for
            // non-deleted rows of this tenant; free nodes are then added to it with putAll.
            branchMiddleToStartMap = nodeBaseDao.searchNodeByCondition(null , queryWrapper).stream().collect(Collectors.toMap(WfpNodeBaseEntity::getId , entity -> DataTransUtil.getLongValue(entity.getBranchStartNodeId())));
        }
        // Without a request, free node ids are not resolved and end up with empty lists.
        if(requestId > 0 && !freeNodeIds.isEmpty()){
            QueryWrapper<WfpNodeBaseEntity> freeQueryWrapper = new QueryWrapper<>();
            freeQueryWrapper.eq("tenant_key", user.getTenantKey());
            freeQueryWrapper.eq("delete_type", 0);
            WorkflowPageUtil.wrapperIn(freeQueryWrapper, "id", freeNodeIds);
            branchMiddleToStartMap.putAll(freeNodeBaseDao.searchNodeByCondition(null, freeQueryWrapper).stream().
                    collect(Collectors.toMap(WfpNodeBaseEntity::getId, entity -> DataTransUtil.getLongValue(entity.getBranchStartNodeId()))));
        }
        //不需要处理是否是中间节点，直接从分支关系表内进行递归查找即可，上面的节点自然会过滤掉
        Map<Long, Long> branchNodeMap = forkNodeParentRelateEntityList.stream().filter(entity -> entity.getParentBranchStart() != null && entity.getParentBranchStart() != 0).
                collect(Collectors.toMap(WfpForkNodeParentRelateEntity::getNodeId, WfpForkNodeParentRelateEntity::getParentBranchStart));
        // branchNodeMap, built above, keeps only rows whose parent branch start is neither null
        // nor 0, so the walk ends at a top-level branch. Collectors.toMap throws
        // IllegalStateException if two rows across both relation lists share a node id.
        Map<Long, List<Long>> result = new HashMap<>();
        for(Long nodeId : nodeIds){
            // count is passed by value, so each node's walk starts fresh from 0.
            int count = 0;
            List<Long> parentBranchStartNodeIds = new ArrayList<>();
            // Example: node 7 with branch start 10 and branchNodeMap {10:20, 20:30} gives [10, 20,
            // 30] when needCurrentBranchStart is true and [20, 30] when it is false.
            if(branchMiddleToStartMap.containsKey(nodeId)){
                if(needCurrentBranchStart) {
                    parentBranchStartNodeIds.add(branchMiddleToStartMap.get(nodeId));
                }
                //递归查找，直到为空
                calParentBranchStart(branchNodeMap , parentBranchStartNodeIds , branchMiddleToStartMap.get(nodeId) , count);
            }
            // Every requested id gets a key, even when its list is empty.
            result.put(nodeId, parentBranchStartNodeIds);
        }
        return result;
    }

    /**
     * Looks up the parent of nodeId, appends it, and recurses from that parent. It ends when a
     * start has no parent row or maxCount parents have been appended.
     */
    private void calParentBranchStart(Map<Long, Long> branchNodeMap , List<Long> parentBranchStartNodeIds, Long nodeId , int count){
        if(branchNodeMap.containsKey(nodeId)){
            Long parentBranchNodeStart = branchNodeMap.get(nodeId);
            parentBranchStartNodeIds.add(parentBranchNodeStart) ;
            count++;
            if(count < maxCount) {
                calParentBranchStart(branchNodeMap, parentBranchStartNodeIds, parentBranchNodeStart, count);
            }
        }
    }


}
