/*
 * Expands each node id into the set of node ids that represent the same node across all versions
 * of its workflow. Fixed ids are looked up as undeleted nodes of the tenant. The versions of their
 * workflows are found through workflowNewVersionUtil, and every undeleted node of those versions
 * is loaded. Version mapping rows for those nodes are then fetched page by page. For each found
 * id, a recursive walk over the mapping rows follows links old-to-new and new-to-old until nothing
 * new is reached. Free ids and ids that are not found map only to themselves.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.base;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.version.VersionMappingEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.global.dao.CreateNewVersionDao;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Result is keyed by every id in nodeIds, including free and unfound ones, and each value is a
 * list that contains at least the key itself.
 */
public class GetAllVersionNodeIdsCmd extends AbstractCommonCommand<Map<Long, List<Long>>> {

    private List<Long> nodeIds;



    @Autowired
    private NodeBaseDao nodeBaseDao;

    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;

    @Autowired
    private CreateNewVersionDao createNewVersionDao;



    public GetAllVersionNodeIdsCmd(List<Long> nodeIds, WeaUser user) {
        this.nodeIds = nodeIds;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }



    @Override
    public Map<Long, List<Long>> execute(CommandContext commandContext) {

        // A null or empty input returns an empty map and runs no queries.
        if (nodeIds == null || nodeIds.isEmpty() ){
            return new HashMap<>();
        }

        // Free ids are kept out of every query. They are answered directly with themselves in the
        // final loop.
        List<Long> fixNodeIds = nodeIds.stream()
                .filter(id -> !NodeUtil.isFree(id))
                .collect(Collectors.toList());

        //获取可以查询的节点,忽略已删除的节点
        QueryWrapper<WfpNodeBaseEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        WorkflowPageUtil.wrapperIn(queryWrapper, "id", fixNodeIds);
        // Only undeleted nodes of the user's tenant are returned, so deleted or unknown fixed ids
        // are missing from nodeBaseEntityMap and skip the version walk.
        List<WfpNodeBaseEntity> nodeBaseEntityList = nodeBaseDao.searchNodeByCondition(null, queryWrapper);
        // Collectors.toMap without a merge function throws IllegalStateException if the query
        // returns the same id twice.
        Map<Long, WfpNodeBaseEntity> nodeBaseEntityMap = nodeBaseEntityList.stream()
                .collect(Collectors.toMap(WfpNodeBaseEntity::getId, entity -> entity));
        // Each workflow is listed once, even when several input nodes belong to it.
        List<Long> workflowIds = nodeBaseEntityList.stream()
                .map(WfpNodeBaseEntity::getWorkflowId)
                .distinct()
                .collect(Collectors.toList());

        //获取对应流程所有版本流程Id
        Map<Long, List<Long>> allVersionWfIdMap = workflowNewVersionUtil.getAllVersionWfIdMap(workflowIds, user);
        //获取所有版本流程Id
        List<Long> allWfIds = new ArrayList<>();
        for (Map.Entry<Long, List<Long>> entry : allVersionWfIdMap.entrySet()) {
            allWfIds.addAll(entry.getValue());
        }
        // Version lists of different workflows can share ids, so duplicates are removed before the
        // IN query.
        allWfIds = allWfIds.stream().distinct().collect(Collectors.toList());



        //获取对应流程所有节点信息
        QueryWrapper<WfpNodeBaseEntity> queryWrapperWfNode = new QueryWrapper<>();
        queryWrapperWfNode.eq("tenant_key", user.getTenantKey());
        queryWrapperWfNode.eq("delete_type", 0);
        WorkflowPageUtil.wrapperIn(queryWrapperWfNode, "workflowid", allWfIds);
        // All undeleted nodes in every version of the involved workflows; their ids bound which
        // mapping rows are loaded.
        List<WfpNodeBaseEntity> allVersionNodeList = nodeBaseDao.searchNodeByCondition(null, queryWrapperWfNode);
        //流程维度
        Map<Long, List<WfpNodeBaseEntity>> allVersionWfNodeMap = allVersionNodeList.stream()
                .collect(Collectors.groupingBy(WfpNodeBaseEntity::getWorkflowId));
        //流程维度nodeId
        Map<Long,List<Long>> allVersionWfNodeIdMap = new HashMap<>();
        for (Map.Entry<Long, List<WfpNodeBaseEntity>> entry : allVersionWfNodeMap.entrySet()) {
            allVersionWfNodeIdMap.put(entry.getKey(), entry.getValue().stream().map(WfpNodeBaseEntity::getId).collect(Collectors.toList()));
        }
        // Node ids across all versions, used as the key set for the paged mapping lookup.
        List<Long> allVersionNodeIds = allVersionNodeList.stream()
                .map(WfpNodeBaseEntity::getId)
                .collect(Collectors.toList());


        //所有节点版本映射
        List<VersionMappingEntity> nodeVersions = new ArrayList<>();
        // The mapping lookup is split into pages of ids by WorkflowPageUtil, and each page's rows
        // are appended to nodeVersions. The list is effectively final so the lambda can add to it.
        WorkflowPageUtil.wrapperPageExecute(allVersionNodeIds, (pageIds) -> {
            nodeVersions.addAll(createNewVersionDao.getEntityByOldIdOrNewId(pageIds, user.getTenantKey()));
        });




        Map<Long, List<Long>> nodeVersionMap = new HashMap<>();
        // Iterates the original input, so the output follows each requested id, including free
        // ones.
        for (Long nodeId : nodeIds){
            if (NodeUtil.isFree(nodeId)){
                nodeVersionMap.put(nodeId, Arrays.asList(nodeId));
            } else{
                if (nodeBaseEntityMap.containsKey(nodeId)) {
                    Set<Long> versionNodeIds = new HashSet<>();
                    //元操作节点
                    versionNodeIds.add(nodeId);
                    // calNodeVersionMap removes each mapping row from the list it is given once it
                    // has been followed, so each id walks its own copy of nodeVersions.
                    calNodeVersionMap(new ArrayList<>(nodeVersions), Arrays.asList(nodeId), versionNodeIds);
                    nodeVersionMap.put(nodeId, new ArrayList<>(versionNodeIds));
                }else {
                    // A fixed id that was deleted or not found for the tenant maps only to itself.
                    nodeVersionMap.put(nodeId, Arrays.asList(nodeId));
                }
            }
        }

        return nodeVersionMap;
    }


    /**
     * Breadth-first walk. Each level follows rows forward from the current ids, then backward, and
     * the ids reached become the next level. Matched rows are removed, so each row is used once,
     * which ends the recursion even when links form a cycle. For example, with rows 10→20 and
     * 20→30 and a start at 20, the forward pass finds 30 and the backward pass finds 10. The next
     * level [30, 10] matches no remaining rows, so the set is {20, 30, 10}. Recursion depth grows
     * with the length of the version chain.
     */
    private void calNodeVersionMap(List<VersionMappingEntity> nodeVersions, List<Long> nodeIds, Set<Long> versionNodeIds) {
        List<Long> nextNodeIds = new ArrayList<>();
        //先找出新版本节点
        calNewNodeVersionMap(nodeVersions, nodeIds, versionNodeIds, nextNodeIds);
        //再找出老版本节点
        calOldNodeVersionMap(nodeVersions, nodeIds, versionNodeIds, nextNodeIds);

        if (nextNodeIds.size() > 0) {
            calNodeVersionMap(nodeVersions, nextNodeIds, versionNodeIds);
        }
    }



    /**
     * Matches rows whose old id is in the current level and records each new id both in the result
     * set and in the next level.
     */
    private void calNewNodeVersionMap(List<VersionMappingEntity> nodeVersions, List<Long> nodeIds, Set<Long> allVersionNodeIds, List<Long> nextNodeIds) {
        for (Iterator<VersionMappingEntity> iterator = nodeVersions.iterator(); iterator.hasNext();) {
            VersionMappingEntity versionMappingEntity = iterator.next();
            if (nodeIds.contains(versionMappingEntity.getOldId())) {
                long newNodeId = versionMappingEntity.getNewId();
                nextNodeIds.add(newNodeId);
                allVersionNodeIds.add(newNodeId);
                // Removing the row through the iterator stops it from being followed again, either
                // in the backward pass of this level or in a later level.
                iterator.remove();
            }
        }
    }




    /**
     * Mirror of calNewNodeVersionMap. It matches on the new id and collects the old id, so the
     * walk reaches earlier versions as well as later ones.
     */
    private void calOldNodeVersionMap(List<VersionMappingEntity> nodeVersions, List<Long> nodeIds, Set<Long> allVersionNodeIds, List<Long> nextNodeIds) {
        for (Iterator<VersionMappingEntity> iterator = nodeVersions.iterator(); iterator.hasNext();) {
            VersionMappingEntity versionMappingEntity = iterator.next();
            if (nodeIds.contains(versionMappingEntity.getNewId())) {
                long oldNodeId = versionMappingEntity.getOldId();
                nextNodeIds.add(oldNodeId);
                allVersionNodeIds.add(oldNodeId);
                iterator.remove();
            }
        }
    }



}
