/*
 * Works out, for a request moving into new free-path nodes, which of the request's current nodes
 * count as completed, and records the latest fork marks for the target's path. execute hands each
 * next node that FreePathUtil marks as a new free node to calcMain. calcMain loads every free-node
 * property of the target's free path, indexes them by id, and builds a branch list by walking
 * group links backward and forward. Depending on whether the user's current node falls in that
 * branch, it adds node ids to completeCurrentNodeIds, may replace the user current node during an
 * intervention, and sets parent fork and branch marks. All results are written into the shared
 * runtimeData, which execute returns.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.entity.BaseEntity;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.ForkInfoDao;
import com.zalmevel.workflow.core.dao.freeFlow.FreeNodePropDao;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.freePath.FreePathUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 计算自由节点验证时没有验证的不是当前节点的节点列表
 */
public class CalcCompleteCurrentNodeCmd extends RequestFlowCommonCommand<RequestRuntimeDataEntity> {
    /**
     * Remote node-definition service, used here only to rebuild the user current node when the
     * flow type is INTERVENTION.
     */
    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;
    @Autowired
    FreeNodePropDao freeNodePropDao;
    @Autowired
    CurrentNodeDao currentNodeDao;
    @Autowired
    ForkInfoDao forkInfoDao;
    /**
     * Candidate next nodes supplied by the caller; execute calls size() on it without a null
     * check, so it must not be null.
     */
    private List<RequestNextNodeInfoEntity> nextNodeInfoList;

    public CalcCompleteCurrentNodeCmd(RequestRuntimeDataEntity runtimeData, List<RequestNextNodeInfoEntity> nextNodeInfoList) {
        super(runtimeData);
        this.nextNodeInfoList = nextNodeInfoList;
    }

    /**
     * Returns runtimeData unchanged for an empty list; otherwise targets are processed in list
     * order, and later targets see the completeCurrentNodeIds and user current node already
     * changed by earlier ones.
     */
    @Override
    public RequestRuntimeDataEntity execute(CommandContext commandContext) {
        // 如果下一个节点的列表为0，则退出
        if (nextNodeInfoList.size() == 0) return runtimeData;
        // 获取下一个节点的信息列表
        for (RequestNextNodeInfoEntity nextNodeInfo : nextNodeInfoList) {
            // 目标节点
            WfpNodeEntity targetNode = nextNodeInfo.getNextNode();
            // Null targets and targets that are not new free nodes are skipped.
            if (targetNode != null && FreePathUtil.isNewFreeNode(targetNode.getBaseInfo()) ){
                // 主计算方法
                calcMain(targetNode);
            }
        }
        return runtimeData;
    }

    /**
     * 计算主方法
     * @param targetNode
     */
    private void calcMain(WfpNodeEntity targetNode) {
        // 目标节点属于的自由路径结构
        WfcFreeNodePropEntity currentNodeProp = freeNodePropDao.findByNodeId(runtimeData.getRequestId(), targetNode.getId(), user.getTenantKey());
        // A target with no free-node property in this request leaves runtimeData untouched; the
        // group map built below throws IllegalStateException if two properties of the path share
        // an id.
        if (currentNodeProp == null) return;

        // 目标节点所有分支节点id
        List<Long> branchMiddleNodeIds = new ArrayList();
        // 目标节点的路路径组
        List<WfcFreeNodePropEntity> freePathGroupList = freeNodePropDao.findByTargetId(runtimeData.getRequestId(), currentNodeProp.getFreePathId(), user.getTenantKey());
        // 根据ID组获取单个自由节点属性和对应的列表属性
        Map<Long, WfcFreeNodePropEntity> freeNodeGroupIdMap = freePathGroupList.stream().collect(Collectors.toMap(BaseEntity::getId,item -> item));
        // 根据组信息获取属性节点信息
        List<WfcFreeNodePropEntity> tempCurrentNodeProps = freePathGroupList.stream().filter(tempItem -> tempItem.isNode() && tempItem.getNodeId() == targetNode.getId()).collect(Collectors.toList());
        // 当前节点属性
        WfcFreeNodePropEntity tempCurrentNodeProp = null;
        // Only the first property that is a node for the target is used; any further matches are
        // ignored.
        if ( tempCurrentNodeProps.size() > 0) {
            tempCurrentNodeProp = tempCurrentNodeProps.get(0);
        }
        // 当前节点属性不为空
        if (tempCurrentNodeProp != null) {
            // The branch starts with the target itself and then gains every node reached backward
            // along preGroupId and forward along nextGroupId or an ancestor's next group; if no
            // node property matched, the list stays empty and the user current node counts as
            // outside the branch.
            branchMiddleNodeIds.add(tempCurrentNodeProp.getNodeId());
            //获取递归前向遍历路径上的所有节点ID，放到集合中
            calcBranchAllMiddleNodeIds(freeNodeGroupIdMap, branchMiddleNodeIds, tempCurrentNodeProp, true);
            //获取递归后向遍历路径上的所有节点ID，放到集合中
            calcBranchAllMiddleNodeIds(freeNodeGroupIdMap, branchMiddleNodeIds, tempCurrentNodeProp, false);
        }
        // 判断 用户当前节点 判断目标节点是不是在用户的分支节点集合里
        // 用户当前节点不在对应的分支里面
        if (branchMiddleNodeIds.indexOf(runtimeData.getUserCurrentNode().getId()) == -1) {
            // 如果不在的话，则判断流程的节点id和对应的分支集合
            List<CurrentNodeEntity> currentNodeEntityList = currentNodeDao.findByRequestId(runtimeData.getRequestId(), user.getTenantKey());
            // 流程在目标节点对应的分支
            List<CurrentNodeEntity> operCurrentNode = currentNodeEntityList.stream().filter(item -> branchMiddleNodeIds.indexOf(item.getNodeId()) > -1).collect(Collectors.toList());
            // At least one request current node lies on the target's branch, so only the first
            // one, in the order findByRequestId returns them, is used.
            if (operCurrentNode.size() > 0) {
                // 如果有这条分支
                long currentNodeId = operCurrentNode.get(0).getNodeId();
                // For interventions the user current node is replaced by that branch node, so
                // later steps act from the target's branch; a node that cannot be loaded aborts
                // with LOAD_BASE_DATA_NODE_EXCEPTION.
                if (runtimeData.getFlowType() == RequestFlowTypeEnum.INTERVENTION) {
                    // 介入操作
                    WfpNodeEntity currentNode = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(runtimeData.getRequestBaseInfo().getWorkflowId(), currentNodeId, runtimeData.getRequestId()), user);
                    if (currentNode == null) {
                        throw new RequestFlowException(RequestFlowExceptionTypeEnum.LOAD_BASE_DATA_NODE_EXCEPTION);
                    }
                    runtimeData.setUserCurrentNode(currentNode);
                }
                // 获取一个合适的当前节点 并加入到完成验证的当前节点中
                runtimeData.getCompleteCurrentNodeIds().add(currentNodeId);
            } else {
                // 所有验证节点里面前向或后向包含目标节点的，本人待办节点
                List<Long> toDoneCurrentNodeIds = new ArrayList<>();
                // 流程的所有分支节点属性
                currentNodeEntityList.stream().forEach(item -> {
                    // 清空分支节点list
                    branchMiddleNodeIds.clear();
                    // No current node is on the target's branch, so the check runs the other way:
                    // each current node's own branch is rebuilt in the shared list cleared above,
                    // and the current node is kept if that branch contains the target. For
                    // example, with current nodes 7 and 8 where only 8's walk reaches the target,
                    // only 8 is collected.
                    List<WfcFreeNodePropEntity> temp1CurrentNodeProps = freePathGroupList.stream().filter(tempItem -> tempItem.isNode() && tempItem.getNodeId() == item.getNodeId()).collect(Collectors.toList());
                    // 节点属性
                    WfcFreeNodePropEntity temp1CurrentNodeProp = null;
                    if ( temp1CurrentNodeProps.size() > 0) {
                        temp1CurrentNodeProp = temp1CurrentNodeProps.get(0);
                    }
                    if (temp1CurrentNodeProp != null) {
                        // 设置分支节点id
                        branchMiddleNodeIds.add(temp1CurrentNodeProp.getNodeId());
                        //获取递归前向遍历路径上的所有中间节点ID，放到集合中
                        calcBranchAllMiddleNodeIds(freeNodeGroupIdMap, branchMiddleNodeIds, temp1CurrentNodeProp, true);
                        //获取递归后向遍历路径上的所有中间节点ID，放到集合中
                        calcBranchAllMiddleNodeIds(freeNodeGroupIdMap, branchMiddleNodeIds, temp1CurrentNodeProp, false);
                    }
                    // 如果分支存在目标节点，则将此分支节点加入到待办节点
                    if (branchMiddleNodeIds.indexOf(targetNode.getId()) > -1) {
                        toDoneCurrentNodeIds.add(item.getNodeId());
                    }
                });
                // 如果符合条件的还有待办节点的话，则加入到完成验证的当前节点中
                if (toDoneCurrentNodeIds.size() > 0) {
                    // With no match nothing is added, but the fork marks below are still computed.
                    runtimeData.getCompleteCurrentNodeIds().addAll(toDoneCurrentNodeIds);
                }
            }
            // 计算目标节点的所有前节点，获取最近一次分叉信息
            List<Long> preNodeIds = new ArrayList<>();
            // Both outcomes above go on to record fork marks: the target's predecessors, up to its
            // containing group, are collected to find the latest fork operation among them.
            List<WfcFreeNodePropEntity> targetNodeProps = freePathGroupList.stream().filter(tempItem -> tempItem.isNode() && tempItem.getNodeId() == targetNode.getId()).collect(Collectors.toList());
            // 目标节点属性
            WfcFreeNodePropEntity targetNodeProp = null;
            if (targetNodeProps.size() > 0) {
                targetNodeProp = targetNodeProps.get(0);
            }
            if (targetNodeProp != null) {
                // The target itself is included, so a fork recorded on it also counts.
                preNodeIds.add(targetNodeProp.getNodeId());
                calcAllPreNodeIds(freeNodeGroupIdMap, preNodeIds, targetNodeProp);
                // When no fork operation exists for these node ids, the global parent fork and
                // branch marks keep their previous values.
                OperateEntity branLastOperate = forkInfoDao.findLastOperateForkInfo(runtimeData.getRequestId(), user.getTenantKey(), preNodeIds);
                if (branLastOperate != null) {
                    //获取当前path最近的一次分叉标识
                    runtimeData.getCalFlowInfoGlobalEntity().setParentForkMark(branLastOperate.getForkMark());
                    //获取当前path最近的一次分叉分支标识
                    runtimeData.getCalFlowInfoGlobalEntity().setParentBranchMark(branLastOperate.getBranchMark());
                }
            }
        } else {
            // 用户当前节点在目标节点的分支里面
            runtimeData.getCompleteCurrentNodeIds().add(runtimeData.getUserCurrentNode().getId());
        }
    }


    /**
     * 计算分支中所有的节点ID
     * @param freeNodeGroupIdMap    组id和其信息的map
     * @param branchMiddleNodeIds   分支节点的集合
     * @param nodeProp  节点信息
     * @param calcBefore    true表示向前找数据，否则向后
     */
    private void calcBranchAllMiddleNodeIds(Map<Long, WfcFreeNodePropEntity> freeNodeGroupIdMap, List<Long> branchMiddleNodeIds, WfcFreeNodePropEntity nodeProp, boolean calcBefore) {
        // Walks one direction of the group chain, appending node ids; non-node groups are passed
        // through without being added. The backward walk follows preGroupId until it is not
        // positive or names a group missing from the map, and never climbs to a parent group.
        if (calcBefore) {
            long preGroupId =  nodeProp.getPreGroupId();
            if (preGroupId > 0) {
                WfcFreeNodePropEntity preGroup =  freeNodeGroupIdMap.get(preGroupId);
                if (preGroup == null) return;
                if (preGroup.isNode()) {
                    branchMiddleNodeIds.add(preGroup.getNodeId());
                }
                calcBranchAllMiddleNodeIds(freeNodeGroupIdMap, branchMiddleNodeIds, preGroup, calcBefore);
            }
        } else {
            // The forward walk takes at most one step per call when nextGroupId is positive and
            // then returns, even if that group is missing from the map; the parent is consulted
            // only when nextGroupId is not positive.
            long nextGroupId = nodeProp.getNextGroupId();
            if (nextGroupId > 0) {
                WfcFreeNodePropEntity nextGroup = freeNodeGroupIdMap.get(nextGroupId);
                if (nextGroup != null) {
                    if(nextGroup.isNode()) {
                        branchMiddleNodeIds.add(nextGroup.getNodeId());
                    }
                    calcBranchAllMiddleNodeIds(freeNodeGroupIdMap, branchMiddleNodeIds, nextGroup, calcBefore);
                }
                return ;
            }
            //对当前分支而言，就只以后成路为准进行遍历，当后成路遍历到头时退出
            //如果当前节点所在的nextGroupId已经为-1了，则查找父组
            long parentGroupId =  nodeProp.getParentGroupId();
            // At the end of a chain inside a nested group the walk resumes from the nearest
            // ancestor that has a next group. Example: T with nextGroupId -1 and parentGroupId 9,
            // group 9 with nextGroupId 12, and node group Y with id 12, no next group and no
            // parent: the forward walk from T adds Y and stops.
            if (parentGroupId > 0) {
                WfcFreeNodePropEntity parentGroup =  freeNodeGroupIdMap.get(parentGroupId);
                if (parentGroup != null) {

                    // parentGroup.getId() equals parentGroupId, so the search starts from that
                    // same parent group.
                    WfcFreeNodePropEntity parentNextGroup = getParentNextGroup(parentGroup.getId(), freeNodeGroupIdMap);
                    if (parentNextGroup != null) {
                        if (parentNextGroup.isNode()) {
                            branchMiddleNodeIds.add(parentNextGroup.getNodeId());
                        }
                        calcBranchAllMiddleNodeIds(freeNodeGroupIdMap, branchMiddleNodeIds, parentNextGroup, calcBefore);
                    }
                }
            }
        }
    }


    /**
     *  获取父组后成路上的组
     * @param parentGroupId   父组ID
     * @param freeNodeGroupIdMap    组map
     * @return 组
     */
    private WfcFreeNodePropEntity getParentNextGroup(long parentGroupId, Map<Long, WfcFreeNodePropEntity> freeNodeGroupIdMap) {
        // Climbs parent links until a group's next group is present in the map and returns it, or
        // returns null when an id is not positive or a group is missing. A parent whose next id
        // names a group absent from the map is treated like one with no next group, and the search
        // moves on to its own parent.
        if (parentGroupId > 0) {
            WfcFreeNodePropEntity parentGroup =  freeNodeGroupIdMap.get(parentGroupId);
            if (parentGroup != null) {
                long parentNextGroupId = parentGroup.getNextGroupId();
                if (parentNextGroupId > 0) {
                    WfcFreeNodePropEntity parentNextGroup = freeNodeGroupIdMap.get(parentNextGroupId);
                    if (parentNextGroup != null) return parentNextGroup;
                }
                //父组没有后成路上的组时，继续向上查找父组的父组
                return getParentNextGroup(parentGroup.getParentGroupId(), freeNodeGroupIdMap);
            }
        }
        return null;
    }

    /**
     * 加载当前节点上所有线路的前节点，包括所有节点
     * @param freeNodeGroupIdMap    组和信息的map
     * @param preNodeIds    前节点集合
     * @param nodeProp  当前节点
     */
    private void calcAllPreNodeIds(Map<Long, WfcFreeNodePropEntity> freeNodeGroupIdMap, List<Long> preNodeIds, WfcFreeNodePropEntity nodeProp) {
        // Collects predecessors along preGroupId, adding only node groups, and stops at a
        // non-positive id, a group missing from the map, or once the predecessor is the property's
        // own parent group.
        long preGroupId =  nodeProp.getPreGroupId();
        if (preGroupId > 0) {
            WfcFreeNodePropEntity preGroup =  freeNodeGroupIdMap.get(preGroupId);
            if (preGroup == null) return;
            if (preGroup.isNode()) {
                preNodeIds.add(preGroup.getNodeId());
            }
            // The parent group is added if it is a node, but the walk does not go past it.
            // Example: T with preGroupId 4 and parentGroupId 9, group 4 with preGroupId 9 and
            // parentGroupId 9: 4 is added, then 9 if it is a node, then the walk stops.
            if (preGroupId == nodeProp.getParentGroupId()) return;
            calcAllPreNodeIds(freeNodeGroupIdMap, preNodeIds, preGroup);
        }
    }
}
