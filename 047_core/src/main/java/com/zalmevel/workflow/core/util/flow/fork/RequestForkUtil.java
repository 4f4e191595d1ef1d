/*
 * Resolves fork-branch structure for a workflow request through the remote fork-node and node
 * services, and walks the request's flow history backwards. The branch queries send one remote
 * call per input node and merge the results in order, dropping nodes whose ids are already
 * collected. The parent-fork-start lookups wrap the remote maps and replace null with empty
 * results. The predecessor search recurses through flow-info records inside a time window and
 * passes over fork start and end nodes to reach real predecessors.
 */
package com.zalmevel.workflow.core.util.flow.fork;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.dto.pathdef.node.WfpForkNodeBaseParamDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpForkNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RequestForkUtil {


    /**
     * Both REST proxies are injected by RPC reference in the workflow_engine group, so each call
     * below is a remote call.
     */
    @RpcReference(group = "workflow_engine")
    WfpForkNodeRest wfpForkNodeRest;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    @Autowired
    private FlowInfoDao flowInfoDao;

    /**
     * 获取所传节点对应的不同分支、及子分支的节点（排除已获取的节点）
     * @param requestId
     * @param workflowId
     * @param nodeIds  待查找分支的节点
     * @param needForkStartAndEnd 分支前后是否需要此分支的分支开始和结束节点
     * @param userId 用户id
     * @return
     */
    public List<WfpNodeBaseEntity> getBranchNodeAndAllChildForkNode(long requestId, long workflowId, List<Long> nodeIds, boolean needForkStartAndEnd, long userId) {
        List<WfpNodeBaseEntity> result = new ArrayList<>();
        Set<Long> nodeIdSet = new HashSet<>();
        for (Long nodeId : nodeIds) {
            // nodeIdSet holds the ids of nodes that were returned, not the ids that were asked
            // for. An input node that an earlier query already returned is therefore not queried
            // again.
            if (nodeIdSet.contains(nodeId)) {
                continue;
            }
            WfpForkNodeBaseParamDto wfpForkNodeBaseParamDto = new WfpForkNodeBaseParamDto(workflowId, requestId, nodeId, userId);
            wfpForkNodeBaseParamDto.setIncludeCurrentBranch(true);
            wfpForkNodeBaseParamDto.setIncludeChildBranch(true);
            wfpForkNodeBaseParamDto.setNeedForkStartAndEnd(needForkStartAndEnd);
            // Asking for fork start and end nodes also turns on the current fork's own start and
            // end. Otherwise that setting keeps the DTO default.
            if (needForkStartAndEnd) {
                wfpForkNodeBaseParamDto.setIncludeCurrentForkStartAndEnd(true);
            }

            //1、获取分支、子分支节点
            List<WfpNodeBaseEntity> branchNodesByParam = wfpForkNodeRest.getBranchNodesByParam(wfpForkNodeBaseParamDto, userId);

            // A null or empty remote answer adds nothing. Each new node id is recorded before its
            // entity is added, so result keeps first-seen order without duplicates.
            if (branchNodesByParam != null && branchNodesByParam.size() > 0) {
                for (WfpNodeBaseEntity wfpNodeBaseEntity : branchNodesByParam) {
                    //跳过已获取的节点
                    if (nodeIdSet.contains(wfpNodeBaseEntity.getId())) {
                        continue;
                    }
                    nodeIdSet.add(wfpNodeBaseEntity.getId());
                    result.add(wfpNodeBaseEntity);
                }
            }
        }

        return result;
    }

    /**
     * 获取所传节点对应的不同分支、及子分支的节点（排除已获取的节点）
     * @param requestId
     * @param includeCurrentBranch 是否包含当前分支
     * @param includeChildBranch 是否包含所有子分支
     * @param includeParentBranch 是否包含所有父分支
     * @return
     */
    public List<WfpNodeBaseEntity> getBranchNode(long requestId, long workflowId, List<Long> nodeIds, boolean needForkStartAndEnd, boolean includeCurrentBranch, boolean includeChildBranch, boolean includeParentBranch, long userId) {
        List<WfpNodeBaseEntity> result = new ArrayList<>();
        Set<Long> nodeIdSet = new HashSet<>();
        for (Long nodeId : nodeIds) {
            if (nodeIdSet.contains(nodeId)) {
                continue;
            }
            WfpForkNodeBaseParamDto wfpForkNodeBaseParamDto = new WfpForkNodeBaseParamDto(workflowId, requestId, nodeId, userId);
            // This works like the method above, except the caller picks the current, child and
            // parent branch flags instead of always taking the current and child branches.
            wfpForkNodeBaseParamDto.setIncludeCurrentBranch(includeCurrentBranch);
            wfpForkNodeBaseParamDto.setIncludeChildBranch(includeChildBranch);
            wfpForkNodeBaseParamDto.setIncludeParentBranch(includeParentBranch);
            wfpForkNodeBaseParamDto.setNeedForkStartAndEnd(needForkStartAndEnd);
            if (needForkStartAndEnd) {
                wfpForkNodeBaseParamDto.setIncludeCurrentForkStartAndEnd(true);
            }

            //1、获取分支、子分支节点
            List<WfpNodeBaseEntity> branchNodesByParam = wfpForkNodeRest.getBranchNodesByParam(wfpForkNodeBaseParamDto, userId);

            if (branchNodesByParam != null && branchNodesByParam.size() > 0) {
                for (WfpNodeBaseEntity wfpNodeBaseEntity : branchNodesByParam) {
                    //跳过已获取的节点
                    if (nodeIdSet.contains(wfpNodeBaseEntity.getId())) {
                        continue;
                    }
                    nodeIdSet.add(wfpNodeBaseEntity.getId());
                    result.add(wfpNodeBaseEntity);
                }
            }
        }

        return result;
    }

    /**
     * 获取当前节点所属的父级分支开始节点
     * @param nodeId 当前节点id
     * @param userId 用户id
     * @return
     */
    public List<WfpNodeBaseEntity> getBranchAllParentForkStartNode(long requestId, long workflowId, long nodeId, long userId) {
        // The remote call is given a one-element id list, and a null map becomes an empty map. A
        // node missing from the map therefore yields an empty list, never null.
        Map<Long, List<WfpNodeBaseEntity>> parentBranchStartNode = Optional.ofNullable(wfpForkNodeRest.getParentBranchStartNodeInfo(workflowId, requestId, Arrays.asList(nodeId), userId)).orElse(new HashMap<>());

        return parentBranchStartNode.get(nodeId) == null ? new ArrayList<>() : parentBranchStartNode.get(nodeId);
    }

    /**
     * 获取分支中间节点所属的父级分支开始节点
     * @param requestId
     * @param workflowId
     * @param nodeBaseEntities
     * @param userId
     * @return
     */
    public Map<Long, List<Long>> getBranchAllParentForkStartNode(long requestId, long workflowId, List<WfpNodeBaseEntity> nodeBaseEntities, long userId) {
        Map<Long, List<Long>> result = new HashMap<>();

        if (nodeBaseEntities != null && nodeBaseEntities.size() > 0) {
            // Only fork-middle nodes are looked up. If none remain, the delegate returns an empty
            // map without a remote call.
            List<Long> nodeIds = nodeBaseEntities.stream().filter(e -> e.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE).map(e -> e.getId()).collect(Collectors.toList());
            return getBranchAllParentForkStartNodeIds(requestId, workflowId, nodeIds, userId);
        }

        return result;
    }


    /**
     * 获取当前节点所属的父级分支开始节点
     * @param requestId
     * @param workflowId
     * @param nodeIds
     * @param userId
     * @return
     */
    public Map<Long, List<Long>> getBranchAllParentForkStartNodeIds(long requestId, long workflowId, List<Long> nodeIds, long userId) {
        Map<Long, List<Long>> result = new HashMap<>();

        // An empty id list returns at once and makes no remote call.
        if (nodeIds.size()<=0) {
            return result;
        }
        result = wfpForkNodeRest.getParentBranchStartNode(workflowId, requestId, nodeIds, userId);

        // A null remote answer is returned as a new empty map, so callers can always read from the
        // result.
        return result == null ? new HashMap<>() : result;
    }

    public List<Long> findPreNodeIds(long requestId, long destNodeNodeId, WeaUser user, LocalDateTime maxDateTime, LocalDateTime minDateTime) {
        List<Long> preNodeList = new ArrayList<>();
        List<Long> calculateNodeIds = new ArrayList<>();
        // calculateNodeIds collects every node already visited, so the recursion can share it and
        // stop on repeats. preNodeList gathers the ids that are found.
        circulFindPreNodeIds(requestId, destNodeNodeId, user, maxDateTime, minDateTime, preNodeList, calculateNodeIds);
        return preNodeList;
    }

    /**
     * @Description: 查找前置节点，如果前置节点是分支开始或分支结束节点则继续向前查找
     * @Param requestId: requestId
     * @Param destNodeNodeId: destNodeNodeId
     * @Param user: user
     * @Param maxDateTime: maxDateTime
     * @Param minDateTime: minDateTime
     * @Param preNodeList: 查找到的前置节点
     * @Param calculateNodeIds: 已查找过的节点
     */
    private void circulFindPreNodeIds(long requestId, long destNodeNodeId, WeaUser user, LocalDateTime maxDateTime, LocalDateTime minDateTime, List<Long> preNodeList, List<Long> calculateNodeIds) {
        // A node is marked visited before its records are read. A cycle through fork nodes
        // therefore ends on the second visit.
        if (calculateNodeIds.contains(destNodeNodeId)) {
            //如果已经计算过这个节点的，直接跳过。分叉节点会同时指向一个节点，出现多次循环。
            return;
        }
        calculateNodeIds.add(destNodeNodeId);
        // These are the flow records whose destination is this node within the given time window.
        // Each record's nodeId is the node the flow came from.
        List<RequestFlowInfoEntity> allInfoByDestNodeId = flowInfoDao.getAllInfoByDestNodeIdAndTime(requestId, destNodeNodeId, user.getTenantKey(), maxDateTime, minDateTime);
        if (allInfoByDestNodeId == null || allInfoByDestNodeId.size() <= 0) {
            return;
        } else {
            for (RequestFlowInfoEntity requestFlowInfoEntity : allInfoByDestNodeId) {
                long nodeId = requestFlowInfoEntity.getNodeId();
                // A source node that the node service cannot resolve is skipped.
                WfpNodeBaseEntity nodeBase = wfpNodeRest.getNodeBaseById(nodeId, user.getUserId());
                if (nodeBase == null)
                    continue;
                RequestOperateTypeEnum operateType = requestFlowInfoEntity.getOperateType();
                // Reject, reject-apply-agree, intervention and withdraw transfers are ignored, so
                // only forward flows count as predecessors.
                if (operateType == RequestOperateTypeEnum.REJECT || operateType == RequestOperateTypeEnum.REJECT_APPLY_AGREE || operateType == RequestOperateTypeEnum.INTERVENTION || operateType == RequestOperateTypeEnum.WITH_DRAW) {
                    //退回、干预、撤回的流转不计入前置节点
                    continue;
                }
                WfpNodeAttr nodeAttr = nodeBase.getNodeAttr();
                // Fork start and end nodes are not kept. The search goes on from them, so the
                // nodes in front of a fork or join are reported in their place.
                if (nodeAttr == WfpNodeAttr.FORK_START || nodeAttr == WfpNodeAttr.FORK_END) {
                    circulFindPreNodeIds(requestId, nodeId, user, maxDateTime, minDateTime, preNodeList, calculateNodeIds);
                } else {
                    // Ordinary source nodes are added without a duplicate check. A node that
                    // reaches the target through several records can therefore appear more than
                    // once.
                    preNodeList.add(nodeId);
                }
            }
        }
    }
}
