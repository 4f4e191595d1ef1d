/*
 * Works out which workflow nodes a user may pick as the next step from a given node in the path
 * designer, and builds the data the picker shows for them. getCanSelectNodes first chooses a
 * candidate list. If the path is not free and the current node is a branch middle node, that list
 * is the current branch and its child branches; otherwise it is every node of the workflow. It
 * then looks up each branch middle candidate's parent fork start nodes once and keeps the
 * candidates that pass isNeedFilterOut. isMultiple, getNodeBrowserData and getNodeInfoMap turn a
 * chosen list into the line style flag and the maps sent to the front end, with node and fork data
 * read through services fetched per user via ServiceUtil.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.dto.pathdef.node.WfpForkNodeBaseParamDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeForkService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeForkServiceImpl;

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
public class SelectFlowUtil {

    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;

    /**
     * The result keeps the order of the candidate list and holds no node twice, because
     * isNeedFilterOut checks each candidate against the nodes already added. Example: on a defined
     * path with a branch middle current node, candidates come from
     * getBranchNodeAndAllChildForkNode with fork start and end nodes included. The filter then
     * drops those start nodes and any end node of another group.
     */
    public List<WfpNodeBaseEntity> getCanSelectNodes(long workflowId, WfpNodeBaseEntity currentNode, WeaUser currentUser) {
        List<WfpNodeBaseEntity> canSelectNodes = new ArrayList<>();

        // 若为自由路径，则选择器中所有节点可见，若为定制路径，则根据当前节点定义可见节点数据
        WfpBaseInfoEntity wfpPathEntity = wfpComInfoUtil.getWfpBaseComInfo(workflowId, currentUser);
        // The cached base info from wfpComInfoUtil is preferred; the base set service is queried
        // directly only when the cache returns null.
        if (wfpPathEntity == null) {
            wfpPathEntity = ServiceUtil.getService(BaseSetServiceImpl.class, currentUser).getBaseInfo(workflowId);
        }
        // A path counts as free only when its flag is exactly 1; any other value takes the
        // defined-path rules below.
        boolean isFree = wfpPathEntity.getIsFree() == 1;

        List<WfpNodeBaseEntity> nodeBaseEntities = null;
        if (!isFree) {
            if (currentNode.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
                // 若为分支中间节点，则选择器中只能看到该分支中的节点以及该分支中继续派生的所有分支节点
                nodeBaseEntities = getBranchNodeAndAllChildForkNode(workflowId, Arrays.asList(currentNode.getId()), true, currentUser);
            } else {
                // 若为非分支中间节点，则列出所有节点让用户选择
                nodeBaseEntities = getNodeBaseService(currentUser).getWfpNodeBaseByWorkflowId(workflowId);
            }
        } else {
            nodeBaseEntities = getNodeBaseService(currentUser).getWfpNodeBaseByWorkflowId(workflowId);
        }

        // Parent fork start ids are fetched in one call for all branch middle candidates, so
        // isNeedFilterOut can read them from this map instead of querying per node.
        Map<Long, List<Long>> branchAllParentForkStartNode = getBranchAllParentForkStartNode(workflowId, nodeBaseEntities, currentUser);

        // 过滤掉不需要在选择器中列出的节点
        if (nodeBaseEntities != null) {
            for (WfpNodeBaseEntity nodeBaseEntity : nodeBaseEntities) {
                // canSelectNodes is passed in so the filter can reject a node already added; the
                // list grows as this loop runs.
                if (isNeedFilterOut(workflowId, currentUser, currentNode, nodeBaseEntity, canSelectNodes, branchAllParentForkStartNode)) {
                    continue;
                }
                canSelectNodes.add(nodeBaseEntity);
            }
        }

        return canSelectNodes;
    }

    /**
     * 拿到选节点之后的连线样式
     */
    public boolean isMultiple(List<WfpNodeBaseEntity> canSelectNodes, WfpNodeBaseEntity currentNode, boolean isParallelShunt) {
        // 交汇取决于并行分流属性，分支取决于节点属性
        // 只有一个交汇节点时才有可能为交汇，若为多个交汇节点，一定都是分支
        // 此处判断的是连线属性，而非节点属性
        if (containsForkMiddleNode(canSelectNodes)) {
            // Group ids are taken from every candidate, not only branch middle ones, so two
            // candidates in different groups make the line multiple. Example: candidates in groups
            // 3 and 5 return true whatever isParallelShunt is.
            Set<Long> groupIds = canSelectNodes.stream().map(e -> e.getGroupid()).collect(Collectors.toSet());
            if (groupIds.size() > 1) {
                return true;
            } else {
                // With a single group, false is returned only when the current node is itself a
                // branch middle node and parallel shunt is off; every other single-group case is
                // multiple.
                if (currentNode.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE && isParallelShunt == false) {
                    // 已是分支且不开启并行分流，点击其他值时则变为分支
                    return false;
                } else {
                    return true;
                }
            }
        } else {
            // Without any branch middle candidate the line style follows the parallel shunt
            // setting alone.
            return isParallelShunt;
        }
    }

    /**
     * Returns one map per id in the given order; ids, group id and branch start id are sent as
     * strings.
     */
    public List<Map<String, Object>> getNodeBrowserData(long workflowId, List<Long> canSelectNodeIds, WeaUser user) {
        List<Map<String, Object>> dataList = new ArrayList<>();
        for (long nodeId : canSelectNodeIds) {
            Map<String, Object> data = new HashMap<>();
            data.put("id", nodeId + "");
            // 返回给浏览按钮赋值用的属性
            data.put("nodeId", nodeId + "");

            String nodeName = "";
            String nodeAttr = "";

            // Each id triggers its own node lookup, so the cost grows with the length of the id
            // list.
            WfpNodeBaseEntity nodeBaseEntity = ServiceUtil.getService(NodeBaseServiceImpl.class, user).getWfpNodeBase(workflowId, nodeId);
            // For an id with no stored node the map still carries id, nodeId and an empty name and
            // nodeAttr, but no nodeAttrCode, branchStartNodeId, groupid or nodeType.
            if (nodeBaseEntity != null) {
                nodeName = nodeBaseEntity.getNodeName();
                // nodeAttr is the attribute label in the user's language, with the enum's own
                // label passed as the fallback text.
                nodeAttr = SystemEnv.getHtmlLabelName(nodeBaseEntity.getNodeAttr().getLabelId(), user.getLanguageId(), nodeBaseEntity.getNodeAttr().getLabel());

                // 根据页面展现需要，返回给前端的节点属性
                data.put("nodeAttrCode", nodeBaseEntity.getNodeAttr().getCode());
                data.put("branchStartNodeId", nodeBaseEntity.getBranchStartNodeId() + "");
                data.put("groupid", nodeBaseEntity.getGroupid() + "");
                data.put("nodeType", nodeBaseEntity.getNodeType());
            }
            data.put("name", nodeName);
            data.put("nodeAttr", nodeAttr);
            dataList.add(data);

        }
        return dataList;
    }

    /**
     * 构建可选择节点信息及其父级分支信息
     */
    public Map<String, Object> getNodeInfoMap(WfpNodeBaseEntity currentNode, boolean parallelShunt, List<WfpNodeBaseEntity> canSelectNodes, WeaUser currentUser, long workflowId) {
        // The returned map has five keys: nodeParentForkInfo, nodeInfoMap, allowUseAndDiverted,
        // currentNodeAttr and currentNodeType.
        Map<String, Object> nodeInfoMap = new HashMap<>();

        // 节点信息对象
        Map<String, Object> selectFlowNodeInfoMap = new HashMap<>();
        List<Long> forkMidleNodes = canSelectNodes.stream().filter(e -> e.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE).map(e -> e.getId()).collect(Collectors.toList());

        System.currentTimeMillis();
        // 仅分支中间节点需要查找分支信息并取每个分支的父级分支信息
        Map<Long, List<WfpNodeBaseEntity>> branchAllParentForkStartNode = Optional.ofNullable(ServiceUtil.getService(NodeForkServiceImpl.class, currentUser).getParentBranchStartNodeInfo(workflowId, -1L, forkMidleNodes)).orElse(new HashMap<>());


        // The lookup above maps each branch middle node id to its parent fork start nodes; a null
        // result was replaced by an empty map, so the loops below need no null check on it.
        Map<String, List<Map<String, Object>>> nodeParentForkInfoMap = new HashMap<>();
        for (WfpNodeBaseEntity canSelectNode : canSelectNodes) {
            Map<String, Object> nodeInfo = new HashMap<>();
            String nodeId = canSelectNode.getId() + "";
            nodeInfo.put("id", nodeId);
            nodeInfo.put("name", canSelectNode.getNodeName());
            nodeInfo.put("nodeAttrCode", canSelectNode.getNodeAttr().getCode());
            nodeInfo.put("branchStartNodeId", canSelectNode.getBranchStartNodeId() + "");
            List<WfpNodeBaseEntity> parentNodeIds = branchAllParentForkStartNode.get(canSelectNode.getId());

            // 根分组id 根分支起始节点id，仅分支中间节点需要根据parentNodeIds取根节点，其他节点为自身
            long rootGroupId = canSelectNode.getGroupid();
            long rootBranchStartNodeId = canSelectNode.getBranchStartNodeId();

            // The last entry of the parent list is taken as the root, so the list is read as
            // ordered from nearest to outermost. Nodes with no parent entry, including every node
            // that is not a branch middle node, keep their own group and branch start ids.
            if (parentNodeIds != null && parentNodeIds.size() > 0) {
                // 从上一步获取的父级节点信息中取根
                rootGroupId = parentNodeIds.get(parentNodeIds.size() - 1).getGroupid();
                rootBranchStartNodeId = parentNodeIds.get(parentNodeIds.size() - 1).getBranchStartNodeId();
            }

            nodeInfo.put("rootGroupId", rootGroupId + "");
            nodeInfo.put("rootBranchStartNodeId", rootBranchStartNodeId + "");
            selectFlowNodeInfoMap.put(nodeId, nodeInfo);

        }

        // Only nodes with a non-empty parent list get an entry in nodeParentForkInfo, keyed by the
        // node id as a string.
        for (Long nodeId : branchAllParentForkStartNode.keySet()) {
            List<WfpNodeBaseEntity> parentNodeIds = branchAllParentForkStartNode.get(nodeId);
            if (parentNodeIds != null && parentNodeIds.size() > 0) {
                List<Map<String, Object>> parentInfo = parentNodeIds.stream().map(nodeBaseEntity -> {
                    Map<String, Object> nodeInfo = new HashMap<>();
                    nodeInfo.put("id", nodeBaseEntity.getId() + "");
                    nodeInfo.put("name", nodeBaseEntity.getNodeName());
                    nodeInfo.put("nodeAttrCode", nodeBaseEntity.getNodeAttr().getCode());
                    nodeInfo.put("groupId", nodeBaseEntity.getGroupid() + "");
                    nodeInfo.put("branchStartNodeId", nodeBaseEntity.getBranchStartNodeId() + "");
                    return nodeInfo;
                }).collect(Collectors.toList());

                List<Map<String, Object>> parentInfoNew = new ArrayList<>();
                // The list is reversed so the front end gets the outermost parent first. Example:
                // parents [A, B, C] with C as root are sent as [C, B, A].
                for (int i = parentInfo.size() - 1; i >= 0; i--) {
                    parentInfoNew.add(parentInfo.get(i));
                }
                nodeParentForkInfoMap.put(nodeId + "", parentInfoNew);

            }

        }
        nodeInfoMap.put("nodeParentForkInfo", nodeParentForkInfoMap);

        nodeInfoMap.put("nodeInfoMap", selectFlowNodeInfoMap);

        // 允许分流参数和当前节点属性
        nodeInfoMap.put("allowUseAndDiverted", parallelShunt);
        nodeInfoMap.put("currentNodeAttr", currentNode.getNodeAttr().getCode());
        nodeInfoMap.put("currentNodeType", currentNode.getNodeType().getType());

        return nodeInfoMap;
    }


    /**
     * 给定指定分支的一级分支中间节点，获取该一级分支下的所有分支中间节点
     *
     * @param needForkStartAndEnd 是否需要同时将派生分支中的启动和结束节点返回
     */
    public List<WfpNodeBaseEntity> getBranchNodeAndAllChildForkNode(long workflowId, List<Long> nodeIds, boolean needForkStartAndEnd, WeaUser currentUser) {
        // Ids are kept in nodeIdSet so each node appears once, in the order the fork service first
        // returned it.
        List<WfpNodeBaseEntity> result = new ArrayList<>();
        Set<Long> nodeIdSet = new HashSet<>();

        for (long nodeId : nodeIds) {
            // An input id already returned by an earlier query is skipped, since it came back with
            // an earlier branch.
            if (nodeIdSet.contains(nodeId)) {
                continue;
            }
            WfpForkNodeBaseParamDto wfpForkNodeBaseParamDto = new WfpForkNodeBaseParamDto(workflowId, -1L, nodeId, currentUser.getUserId());
            // 是否包括当前分支
            wfpForkNodeBaseParamDto.setIncludeCurrentBranch(true);
            // Both the node's own branch and every branch derived from it are requested.
            wfpForkNodeBaseParamDto.setIncludeChildBranch(true);
            wfpForkNodeBaseParamDto.setNeedForkStartAndEnd(needForkStartAndEnd);

            // Besides passing the flag on, true also sets includeCurrentForkStartAndEnd, asking
            // for the start and end nodes of the current branch.
            if (needForkStartAndEnd) {
                // 是否需要启动和结束节点
                wfpForkNodeBaseParamDto.setIncludeCurrentForkStartAndEnd(true);
            }

            // 获取指定分支下的所有分支节点
            List<WfpNodeBaseEntity> branchNodesByParam = ServiceUtil.getService(NodeForkServiceImpl.class, currentUser).getBranchNodesByParam(wfpForkNodeBaseParamDto);
            if (branchNodesByParam != null && branchNodesByParam.size() > 0) {
                for (WfpNodeBaseEntity wfpNodeBaseEntity : branchNodesByParam) {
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
     * 获取节点所有父级分支启动节点信息
     */
    public Map<Long, List<Long>> getBranchAllParentForkStartNode(long workflowId, List<WfpNodeBaseEntity> nodeBaseEntities, WeaUser user) {
        // Null or empty input gives an empty map; otherwise only branch middle nodes are looked
        // up, so other node ids never appear as keys.
        Map<Long, List<Long>> result = new HashMap<>();
        if (nodeBaseEntities != null && nodeBaseEntities.size() > 0) {
            List<Long> nodeIds = nodeBaseEntities.stream().filter(e -> e.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE).map(e -> e.getId()).collect(Collectors.toList());
            return getBranchAllParentForkStartNodeIds(workflowId, nodeIds, user);
        }

        return result;
    }

    /**
     * 获取节点所有父级分支启动节点
     */
    public Map<Long, List<Long>> getBranchAllParentForkStartNodeIds(long workflowId, List<Long> nodeIds, WeaUser user) {
        Map<Long, List<Long>> result = new HashMap<>();

        // An empty id list returns at once without calling the fork service.
        if (nodeIds.size() <= 0) {
            return result;
        }

        result = getNodeForkService(user).getParentBranchStartNode(workflowId, -1L, nodeIds);

        // A null from the service becomes an empty map, so callers can read it without a null
        // check.
        return result == null ? new HashMap<>() : result;
    }


    /**
     * 根据参数判断该节点是否不需要列出
     */
    private boolean isNeedFilterOut(long workflowId, WeaUser user, WfpNodeBaseEntity currentNode, WfpNodeBaseEntity destNode, List<WfpNodeBaseEntity> canSelectNodes, Map<Long, List<Long>> parentStartNodeMap) {
        // Checks run in a fixed order and the first one that decides wins; the current node is
        // tested first, so none of the later rules can drop it.
        long currentNodeId = currentNode.getId();
        long destNodeId = destNode.getId();

        // 当前节点默认要显示
        if (destNodeId == currentNodeId) {
            return false;
        }

        // 机器人节点 目前不在流程树上显示
        if (RobotUtil.isRobotNode(destNode.getNodeType())) {
            return true;
        }

        // 已加入的节点不重复列出
        for (WfpNodeBaseEntity wfpNodeBaseEntity : canSelectNodes) {
            if (wfpNodeBaseEntity.getId() == destNodeId) {
                return true;
            }
        }

        // 分支启动节点不可选
        if (destNode.getNodeAttr() == WfpNodeAttr.FORK_START) {
            return true;
        }

        // When the current node is a branch middle node, only branch middle and branch end nodes
        // of related branches stay.
        if (currentNode.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {

            // 分支中间节点只能选择分支中间节点或分支结束节点
            if (destNode.getNodeAttr() != WfpNodeAttr.FORK_MIDDLE && destNode.getNodeAttr() != WfpNodeAttr.FORK_END) {
                return true;
            } else {
                // A branch end node stays only when it belongs to the same group as the current
                // node.
                if (destNode.getNodeAttr() == WfpNodeAttr.FORK_END && destNode.getGroupid() != currentNode.getGroupid()) {
                    return true;
                } else if (destNode.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE && destNode.getBranchStartNodeId() != currentNode.getBranchStartNodeId()) {
                    if (destNode.getBranchStartNodeId() == currentNode.getBranchStartNodeId()) {
                        // 同一分支不在此处过滤掉
                        return false;
                    }
                    List<Long> parentNodeIds = null;

                    // getCanSelectNodes passes a map that is never null, so this per-node fetch
                    // runs only when a caller passes null.
                    if (parentStartNodeMap == null) {
                        parentNodeIds = getBranchAllParentForkStartNode(workflowId, destNodeId, user).stream().map(e -> e.getId()).collect(Collectors.toList());
                    } else {
                        // Example: for current node 10 and a destination whose parent list is [10,
                        // 4], the destination stays; with [7, 4] it is dropped.
                        parentNodeIds = parentStartNodeMap.get(destNodeId);
                    }
                    // 只有当前节点在分支的父级分支中才显示，否则此处过滤掉
                    return !parentNodeIds.contains(currentNodeId);
                }
            }
        } else if (destNode.getNodeAttr() == WfpNodeAttr.FORK_END) {
            // When the current node is not a branch middle node, branch end nodes are never
            // offered.
            return true;
        }

        // Any node reaching here, such as an ordinary node or a branch middle node of the current
        // node's own branch, is kept.
        return false;
    }


    /**
     * 获取节点所有父级分支启动节点信息
     */
    public List<WfpNodeBaseEntity> getBranchAllParentForkStartNode(long workflowId, long nodeId, WeaUser user) {

        // Wraps the batch parent lookup for a single id; a null map and a missing entry both yield
        // an empty list.
        Map<Long, List<WfpNodeBaseEntity>> parentBranchStartNode =
                Optional.ofNullable(getNodeForkService(user).
                        getParentBranchStartNodeInfo(workflowId, -1L, Arrays.asList(nodeId))).orElse(new HashMap<>());

        return parentBranchStartNode.get(nodeId) == null ? new ArrayList<>() : parentBranchStartNode.get(nodeId);
    }

    public boolean containsForkMiddleNode(List<WfpNodeBaseEntity> canSelectNodes) {
        // Null and empty lists both return false.
        if (canSelectNodes != null && canSelectNodes.size() > 0) {
            for (WfpNodeBaseEntity nodeBaseEntity : canSelectNodes) {
                if (nodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    private NodeBaseService getNodeBaseService(WeaUser user) {
        // The service is looked up per user and cast to its interface.
        return (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class, user);
    }

    private NodeForkService getNodeForkService(WeaUser user) {
        return (NodeForkService) ServiceUtil.getService(NodeForkServiceImpl.class, user);
    }
}
