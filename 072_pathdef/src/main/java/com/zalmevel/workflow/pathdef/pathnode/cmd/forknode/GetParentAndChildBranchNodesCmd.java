/*
 * Maps each requested node to branch start node ids around it: the start of its own branch, the
 * starts of enclosing branches, and the starts of branches nested below it, each part switched on
 * by a flag on the parameter DTO. It loads the workflow's fork parent relations, adding the
 * request's free-mode relations when requestId is positive, and reads each node's branch start id
 * from the fixed or free node table. From there it walks a child-to-parent map of branch starts
 * upward, downward, or both. A node found in neither table maps to an empty list.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.forknode;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.dto.pathdef.node.WfpForkNodeBaseParamDto;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class GetParentAndChildBranchNodesCmd extends AbstractCommonCommand<Map<Long , List<Long>>> {

    /**
     * Built with Arrays.asList from the DTO's node id, so it is a fixed-size list that is only
     * read here.
     */
    private List<Long> nodeIds;
    private long workflowId ;
    private long requestId ;

    private WfpForkNodeBaseParamDto wfpForkNodeBaseParamDto;
    /**
     * Bound on recursion: the upward walk appends at most this many ancestors, and the downward
     * walk stops adding levels once its counter reaches it, so a relation table that loops cannot
     * recurse without end.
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


    public GetParentAndChildBranchNodesCmd(WfpForkNodeBaseParamDto wfpForkNodeBaseParamDto , WeaUser user){
        nodeIds = Arrays.asList(wfpForkNodeBaseParamDto.getNodeId());
        workflowId = wfpForkNodeBaseParamDto.getWorkflowId() ;
        requestId = wfpForkNodeBaseParamDto.getRequestId() ;
        this.wfpForkNodeBaseParamDto = wfpForkNodeBaseParamDto;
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
        // NodeUtil.isFree splits the ids by id alone, so each id is looked up in exactly one of
        // the two node tables below.
        List<Long> fixNodeIds = nodeIds.stream().filter(nodeid -> !NodeUtil.isFree(nodeid)).collect(Collectors.toList());
        //这里需要所有的自由模式节点的父分支关系
        List<WfpForkNodeParentRelateEntity> forkNodeParentRelateEntityList = forkNodeParentRelateDao.getForkNodeParentRelateList(workflowId, user.getTenantKey());
        // Free-mode relations join the same list only for a positive requestId; with requestId 0
        // the walks see fixed relations only.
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
            // non-deleted rows of this tenant; the free-node block then adds into it with putAll.
            branchMiddleToStartMap = nodeBaseDao.searchNodeByCondition(null , queryWrapper).stream().collect(Collectors.toMap(WfpNodeBaseEntity::getId , entity -> DataTransUtil.getLongValue(entity.getBranchStartNodeId())));
        }
        // Free nodes are resolved only when there is a request; otherwise they stay out of the map
        // and end up with empty lists.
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
        // branchNodeMap, built just above, maps a branch start node to the start of its enclosing
        // branch. Rows with a null or 0 parent are dropped so walks end at top-level branches.
        // Collectors.toMap throws IllegalStateException if two rows across both relation lists
        // share a node id.
        Map<Long, List<Long>> result = new HashMap<>();
        for(Long nodeId : nodeIds){
            // count is passed by value, so the parent and child walks each start from 0 and
            // neither uses up the other's limit.
            int count = 0;
            List<Long> parentBranchStartNodeIds = new ArrayList<>();
            // Example: node 7 with branch start 10 and branchNodeMap {10:20, 20:30, 40:10}, all
            // three flags set: current adds 10, the parent walk adds 20 and 30, the child walk
            // adds 40, giving [10, 20, 30, 40].
            if(branchMiddleToStartMap.containsKey(nodeId)){
                if(wfpForkNodeBaseParamDto.isIncludeCurrentBranch()){
                    parentBranchStartNodeIds.add(branchMiddleToStartMap.get(nodeId));
                }
                if(wfpForkNodeBaseParamDto.isIncludeParentBranch()){
                    //递归查找，直到为空
                    calParentBranchStart(branchNodeMap , parentBranchStartNodeIds , branchMiddleToStartMap.get(nodeId) , count);
                }
                if(wfpForkNodeBaseParamDto.isIncludeChildBranch()){
                    calChildBranchStart(branchNodeMap, parentBranchStartNodeIds, Arrays.asList(branchMiddleToStartMap.get(nodeId)), count);
                }
            }
            // Every requested id gets a key, even when its list is empty.
            result.put(nodeId, parentBranchStartNodeIds);
        }
        return result;
    }

    /**
     * Follows branchNodeMap upward from nodeId, appending the nearest parent branch start first,
     * until it reaches a start with no parent row or has made maxCount appends.
     */
    private void calParentBranchStart(Map<Long, Long> branchNodeMap , List<Long> parentBranchStartNodeIds , Long nodeId , int count){
        if(branchNodeMap.containsKey(nodeId)){
            Long parentBranchNodeStart = branchNodeMap.get(nodeId);
            parentBranchStartNodeIds.add(parentBranchNodeStart) ;
            count++;
            if(count < maxCount) {
                calParentBranchStart(branchNodeMap, parentBranchStartNodeIds, parentBranchNodeStart, count);
            }
        }
    }

    /**
     * Breadth-first downward walk. Each call scans the whole map for entries whose parent is in
     * the current level, appends those keys, and recurses with them as the next level; order
     * within a level follows HashMap iteration. Example: {20:10, 21:10, 30:20} from [10] appends
     * 20 and 21, then 30, then finds nothing and stops.
     */
    private void calChildBranchStart(Map<Long, Long> branchNodeMap , List<Long> childBranchStartNodeIds , List<Long> nodeIds , int count){
        List<Long> nextCalNodeIds = new ArrayList<>();
        for(Map.Entry<Long, Long> entry : branchNodeMap.entrySet()){
            if(nodeIds.contains(entry.getValue())){
                childBranchStartNodeIds.add(entry.getKey()) ;
                nextCalNodeIds.add(entry.getKey());
            }
        }
        // count rises once per level, so the walk stops after a bounded number of levels even if
        // the relations loop.
        if(!nextCalNodeIds.isEmpty() && count < maxCount) {
            count++;
            calChildBranchStart(branchNodeMap, childBranchStartNodeIds, nextCalNodeIds, count);
        }
    }
}
