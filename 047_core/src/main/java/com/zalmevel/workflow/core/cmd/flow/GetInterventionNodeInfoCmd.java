/*
 * Builds the single next-node entry for a workflow intervention: the target node named in the
 * request parameters, plus operators parsed from a comma-separated list of receiver ids. Before
 * the operators are built, new-style free nodes get extra work: the command finds which live
 * current nodes sit on the same branch as the target. It marks those nodes for completion in
 * runtimeData and records the parent fork and branch marks. The branch is found by walking
 * free-path property records through their previous, next and parent group ids, held in an
 * id-keyed map. Operators are grouped by sign order, reshaped for an end node and passed through
 * the shared operator filter, and the result is stored on runtimeData, which this command mutates
 * throughout.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.BaseEntity;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.ForkInfoDao;
import com.zalmevel.workflow.core.dao.freeFlow.FreeNodePropDao;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.flow.RequestFlowUtil;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.core.util.freePath.FreePathUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程干预-----获取干预节点信息
 */
public class GetInterventionNodeInfoCmd extends RequestFlowCommonCommand<List<RequestNextNodeInfoEntity>> {

    /**
     * Remote node-definition service, called through the workflow_engine group; it loads the
     * target node and, when the current node is switched, that node as well.
     */
    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    /**
     * Reads the per-request free-path property records that describe how free nodes are grouped
     * and linked.
     */
    @Autowired
    FreeNodePropDao freeNodePropDao;

    /**
     * Lists the request's live current nodes when the target lies on a branch other than the
     * user's current node.
     */
    @Autowired
    CurrentNodeDao currentNodeDao;

    /**
     * Looks up the last fork operation among the target branch's nodes so its fork and branch
     * marks can be inherited.
     */
    @Autowired
    ForkInfoDao forkInfoDao;

    @Autowired
    private RequestFlowUtil requestFlowUtil;


    /**
     * runtimeData, user and flowLog used below are inherited state set up by the superclass from
     * this argument.
     */
    public GetInterventionNodeInfoCmd(RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);
    }

    /**
     * Returns a one-element list and also stores it on runtimeData; it throws RequestFlowException
     * when the target node cannot be loaded or no operator is left after filtering.
     */
    @Override
    public List<RequestNextNodeInfoEntity> execute(CommandContext commandContext) {
        RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
        long submitToNodeId = requestParamData.getSubmitToNodeId();

        String interventionReceiverIds = requestParamData.getInterventionReceiverIds();
        // One sign order is applied to every receiver in the list.
        SignOrder signOrder = SignOrder.getSignOrder(requestParamData.getSignType());

        WfpNodeEntity targetNode = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(runtimeData.getRequestBaseInfo()
                .getWorkflowId(), submitToNodeId,runtimeData.getRequestId()), user);
        if (targetNode == null) {
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.LOAD_BASE_DATA_NODE_EXCEPTION);
        }
        // Must run before operators are computed because it may replace runtimeData's user current
        // node and adds to its set of nodes to complete.
        calcCurrentNode4Intervention(targetNode);
        RequestNextNodeInfoEntity nodeInfo = new RequestNextNodeInfoEntity();
        nodeInfo.setNextNode(targetNode);
        // An intervention jumps straight to the target, so an empty link entity stands in for a
        // real path link.
        nodeInfo.setNodeLink(new WfpNodeLinkEntity());
        List<OperatorInfoEntity> nodeOperators = new ArrayList<>();

        // Each piece must parse as a long; a non-numeric piece makes Long.parseLong throw
        // NumberFormatException.
        String[] receiverIds = StringUtils.split(interventionReceiverIds, ",");
        // The list is attached now and filled by reference in the loop; an end node later replaces
        // it with a new list.
        nodeInfo.setNodeOperators(nodeOperators);

        // Shared sign-group id; with any sign order other than SIGN, every operator keeps this
        // same value.
        long noSignGroup = IdGenerator.generate();
        OperatorInfoEntity in_turn_Operator = null;
        List<WeaUser>  managerCycleOperators = new ArrayList<>();
        boolean isEndNode = targetNode.getNodeType() == WfpNodeType.END;
        for (String receiverId : receiverIds) {
            long operatorId = Long.parseLong(receiverId);

            // Negative ids are skipped before any group id is consumed, so they never shift the
            // grouping.
            if (operatorId < 0) {
                continue;
            }
            final OperatorInfoEntity operatorInfo = new OperatorInfoEntity();
            operatorInfo.setGroupId(0);
            operatorInfo.setGroupDetailId(0);
            operatorInfo.setSignOrder(signOrder);
            operatorInfo.setSignGroup(noSignGroup);
            operatorInfo.setUserType(UserType.USER);
            operatorInfo.setUserId(operatorId);

            //如果是会签，则给下一个人生成一个新的需要签字组
            if (signOrder == SignOrder.SIGN) {
                // The new id is generated after the current operator took the old one, so
                // "11,12,-1,13" under SIGN gives 11 group g0, 12 g1 and 13 g2, and g3 is left
                // unused.
                noSignGroup = IdGenerator.generate();
            }

            //如果是按次序（非终点节点），第一个人作为操作人，其余人员加入轮转操作人列表
            if ( signOrder == SignOrder.IN_TURN && !isEndNode){
                // The first valid receiver becomes the only listed operator and owns the cycle
                // list; later receivers are only looked up as users and queued, so "11,12,13"
                // yields operator 11 with 12 and 13 in its cycle list.
                if (in_turn_Operator == null){
                    in_turn_Operator = operatorInfo;
                    in_turn_Operator.setManagerCycleOperators(managerCycleOperators);
                    nodeOperators.add(in_turn_Operator);
                }else {
                    // This local user shadows the command's inherited user field only inside this
                    // block.
                    WeaUser user = OrgUtil.getUser(operatorId);
                    managerCycleOperators.add(user);
                }
            }else {

                nodeOperators.add(operatorInfo);
            }
        }
        // 如果是终点节点，每个人单独生成一个SignOderGroup
        if (targetNode.getNodeType() == WfpNodeType.END) {
            // Runs after the loop, so an end node under IN_TURN already has every receiver listed
            // as its own operator, because the turn branch was bypassed.
            nodeOperators = RequestSelectNextFlowUtil.resolveOneByOneHrm(nodeOperators);
            // 终点节点不保留轮转操作人
            for (OperatorInfoEntity nodeOperate : nodeOperators) {
                // Clears any cycle list inherited from the operators passed in.
                nodeOperate.setManagerCycleOperators(new ArrayList<>());
            }
            // Re-attached because the reassignment above leaves nodeInfo holding the old list.
            nodeInfo.setNodeOperators(nodeOperators);
        }
        // 代操作相关信息计算
         requestFlowUtil.operatorFilter(nodeOperators, runtimeData, user, true, runtimeData.getOperateType());
        // 防止过滤掉了所有的操作人
        // 检测是否计算出来操作人，如果没有，则报错误
        if (nodeOperators.size() == 0) {
            // Reached when every id was negative, or when the filter removed every operator.
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.CAL_NODE_NOT_FOUND_OPERATOR);
        }
        List<RequestNextNodeInfoEntity> nextNodeInfos = new ArrayList<>();
        nextNodeInfos.add(nodeInfo);
        // Lets the caller move the request to the target even though no normal path link was
        // evaluated.
        runtimeData.setCanFlowToNextNode(true);
        runtimeData.setNextNodeInfo(nextNodeInfos);
        // Stamps the end time on the inherited flow log.
        flowLog.setEndDate(DateTimeUtil.getCurrentDate());
        return nextNodeInfos;
    }

    /**
     * Only new-style free nodes with a property record are handled; any other target returns early
     * and adds nothing to the nodes to complete. When the user's current node is already on the
     * target's branch, only that node is marked complete. Otherwise the method either switches to
     * a current node on the target's branch, or marks every current node whose own branch contains
     * the target. In both of these cases it then inherits fork and branch marks from the last fork
     * on the target's branch.
     */
    private void calcCurrentNode4Intervention(WfpNodeEntity targetNode) {
        // 仅处理新版自由节点：依据targetNode，确定与目标节点处于同一分支上的当前节点
        if (!FreePathUtil.isNewFreeNode(targetNode.getBaseInfo())) {
            return;
        }
        WfcFreeNodePropEntity currentNodeProp = freeNodePropDao.findByNodeId(runtimeData.getRequestId(),targetNode.getId(), user.getTenantKey());
        if (currentNodeProp == null) {
            return;
        }
        List<Long> branchMiddleNodeIds = new ArrayList<>();

        // Loads every group and node record of the target's free path, scoped by request and
        // tenant.
        List<WfcFreeNodePropEntity> freePathGroupList = freeNodePropDao.findByTargetId(runtimeData.getRequestId(),currentNodeProp.getFreePathId(), user.getTenantKey());
        // Collectors.toMap throws IllegalStateException if two records share an id.
        Map<Long, WfcFreeNodePropEntity> freeNodeGroupIdMap = freePathGroupList.stream().collect(Collectors.toMap(BaseEntity::getId, item -> item));
        // Only the first node record matching the target is used; with none, the branch stays
        // empty and the user's node is then always treated as off-branch.
        List<WfcFreeNodePropEntity> tempCurrentNodeProps = freePathGroupList.stream().filter(tempItem -> tempItem.isNode() && tempItem.getNodeId() == targetNode.getId()).collect(Collectors.toList());
        WfcFreeNodePropEntity tempCurrentNodeProp = null;
        if (tempCurrentNodeProps.size() > 0) {
            tempCurrentNodeProp = tempCurrentNodeProps.get(0);
        }
        // The branch is the target id plus everything reachable backwards through previous groups
        // and forwards through next groups, climbing to a parent's next group when a chain ends.
        if (tempCurrentNodeProp != null) {
            branchMiddleNodeIds.add(tempCurrentNodeProp.getNodeId());
            calcBranchAllMiddleNodeIds(freeNodeGroupIdMap, branchMiddleNodeIds, tempCurrentNodeProp, true);
            calcBranchAllMiddleNodeIds(freeNodeGroupIdMap, branchMiddleNodeIds, tempCurrentNodeProp, false);
        }
        // indexOf uses equals, so the current node id is compared by value.
        if(branchMiddleNodeIds.indexOf(runtimeData.getUserCurrentNode().getId()) == -1 ) {
            List<CurrentNodeEntity> currentNodeEntityList = currentNodeDao.findByRequestId(runtimeData.getRequestId(), user.getTenantKey());
            List<CurrentNodeEntity> operCurrentNode = currentNodeEntityList.stream().filter(item -> branchMiddleNodeIds.indexOf(item.getNodeId()) > -1).collect(Collectors.toList());
            if (operCurrentNode.size() > 0) {
                // With several current nodes on the branch, only the first returned by the DAO is
                // adopted.
                long currentNodeId = operCurrentNode.get(0).getNodeId();
                WfpNodeEntity currentNode = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(runtimeData.getRequestBaseInfo()
                        .getWorkflowId(), currentNodeId, runtimeData.getRequestId()), user);
                if (currentNode == null) {
                    throw new RequestFlowException(RequestFlowExceptionTypeEnum.LOAD_BASE_DATA_NODE_EXCEPTION);
                }
                // The node the user acts from becomes this branch node, and it is queued for
                // completion.
                runtimeData.setUserCurrentNode(currentNode);
                runtimeData.getCompleteCurrentNodeIds().add(currentNodeId);
            } else {
                // 目标分支上没有当前节点：找出所在分支包含目标节点的当前节点
                List<Long> toDoneCurrentNodeIds = new ArrayList<>();
                // The same list is reused for each current node, so its earlier contents are
                // discarded.
                currentNodeEntityList.stream().forEach(item -> {
                    branchMiddleNodeIds.clear();
                    List<WfcFreeNodePropEntity> temp1CurrentNodeProps = freePathGroupList.stream().filter(tempItem -> tempItem.isNode() && tempItem.getNodeId() == item.getNodeId()).collect(Collectors.toList());
                    WfcFreeNodePropEntity temp1CurrentNodeProp = null;
                    if (temp1CurrentNodeProps.size() > 0) {
                        temp1CurrentNodeProp = temp1CurrentNodeProps.get(0);
                    }
                    if (temp1CurrentNodeProp != null) {
                        branchMiddleNodeIds.add(temp1CurrentNodeProp.getNodeId());
                        calcBranchAllMiddleNodeIds(freeNodeGroupIdMap, branchMiddleNodeIds, temp1CurrentNodeProp, true);
                        calcBranchAllMiddleNodeIds(freeNodeGroupIdMap, branchMiddleNodeIds, temp1CurrentNodeProp, false);
                    }
                    // For example, a current node whose forward walk reaches the target is queued
                    // even though the target lies ahead of it.
                    if (branchMiddleNodeIds.indexOf(targetNode.getId()) > -1) {
                        toDoneCurrentNodeIds.add(item.getNodeId());
                    }
                });
                // If no current node's branch contains the target, nothing is marked complete in
                // this case.
                if (toDoneCurrentNodeIds.size() > 0) {
                    runtimeData.getCompleteCurrentNodeIds().addAll(toDoneCurrentNodeIds);
                }
            }
            // Unlike the full branch, this collects only the target and its predecessors up to the
            // start of its enclosing group.
            List<Long> preNodeIds = new ArrayList<>();

            List<WfcFreeNodePropEntity> targetNodeProps = freePathGroupList.stream().filter(tempItem -> tempItem.isNode() &&
                    tempItem.getNodeId() == targetNode.getId()).collect(Collectors.toList());
            WfcFreeNodePropEntity targetNodeProp = null;
            if (targetNodeProps.size() > 0) {
                targetNodeProp = targetNodeProps.get(0);
            }
            if (targetNodeProp != null) {
                // 计算所有看是否属于并行的节点，如果属于，则设置parentForkMark字段
                preNodeIds.add(targetNodeProp.getNodeId());
                calcAllPreNodeIds(freeNodeGroupIdMap, preNodeIds, targetNodeProp);
                // A null result means no fork was recorded on these nodes, and the global marks
                // are left unchanged.
                OperateEntity branLastOperate = forkInfoDao.findLastOperateForkInfo(runtimeData.getRequestId(), user.getTenantKey(),  preNodeIds);
                if (branLastOperate != null) {
                    runtimeData.getCalFlowInfoGlobalEntity().setParentForkMark(branLastOperate.getForkMark());
                    runtimeData.getCalFlowInfoGlobalEntity().setParentBranchMark(branLastOperate.getBranchMark());
                }
            }
        } else {
            // The user's current node is already on the target's branch, so only it is completed.
            runtimeData.getCompleteCurrentNodeIds().add(runtimeData.getUserCurrentNode().getId());
        }
    }
    /**
     * Appends node ids in walk order; group records that are not nodes are passed through without
     * being added. The backward walk stops at a non-positive or unknown previous group, and the
     * forward walk stops at an unknown next group. When a record has no next group, the forward
     * walk resumes at the nearest ancestor's next group, which getParentNextGroup finds, so
     * walking forward from the last node of a nested group continues after that group.
     */
    private void calcBranchAllMiddleNodeIds(Map<Long, WfcFreeNodePropEntity> freeNodeGroupIdMap, List<Long> branchMiddleNodeIds, WfcFreeNodePropEntity nodeProp, boolean calcBefore) {
        if (calcBefore) {
            long preGroupId = nodeProp.getPreGroupId();
            if (preGroupId > 0) {
                WfcFreeNodePropEntity preGroup = freeNodeGroupIdMap.get(preGroupId);
                if (preGroup == null) {
                    return;
                } else if (preGroup.isNode()) {
                    branchMiddleNodeIds.add(preGroup.getNodeId());
                }
                calcBranchAllMiddleNodeIds(freeNodeGroupIdMap, branchMiddleNodeIds, preGroup, calcBefore);
            }
        } else {
            // A next id that is missing from the map ends the walk without trying the parent.
            long nextGroupId = nodeProp.getNextGroupId();
            if (nextGroupId > 0) {
                WfcFreeNodePropEntity nextGroup = freeNodeGroupIdMap.get(nextGroupId);
                if (nextGroup != null) {
                    if (nextGroup.isNode()) {
                        branchMiddleNodeIds.add(nextGroup.getNodeId());
                    }
                    calcBranchAllMiddleNodeIds(freeNodeGroupIdMap, branchMiddleNodeIds, nextGroup, calcBefore);
                }
            } else {
                long parentGroupId = nodeProp.getParentGroupId();
                if (parentGroupId > 0) {
                    WfcFreeNodePropEntity parentGroup = freeNodeGroupIdMap.get(parentGroupId);
                    if (parentGroup != null) {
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
    }


    /**
     * Climbs ancestors until one has a next group present in the map. For example, if group A has
     * no next group but its parent B points to C, then calling it with A returns C. It returns
     * null when the id is non-positive, the group is unknown, or no ancestor has a next group.
     */
    private WfcFreeNodePropEntity getParentNextGroup(long parentGroupId, Map<Long, WfcFreeNodePropEntity> freeNodeGroupIdMap) {
        if (parentGroupId > 0) {
            WfcFreeNodePropEntity parentGroup = freeNodeGroupIdMap.get(parentGroupId);
            if (parentGroup != null) {
                long parentNextGroupId = parentGroup.getNextGroupId();
                if (parentNextGroupId > 0) {
                    WfcFreeNodePropEntity parentNextGroup = freeNodeGroupIdMap.get(parentNextGroupId);
                    if (parentNextGroup != null) {
                        return parentNextGroup;
                    }
                }
                // A next id that is missing from the map is treated like no next group, so the
                // climb continues.
                return getParentNextGroup(parentGroup.getParentGroupId(), freeNodeGroupIdMap);
            }
        }
        return null;

    }



    /**
     * Walks back through previous groups, adding node records. It stops after reaching the
     * record's own parent group, so the walk never leaves the group that encloses the starting
     * record.
     */
    private void calcAllPreNodeIds(Map<Long, WfcFreeNodePropEntity> freeNodeGroupIdMap, List<Long> preNodeIds, WfcFreeNodePropEntity nodeProp) {
        long preGroupId = nodeProp.getPreGroupId();
        if (preGroupId > 0) {
            WfcFreeNodePropEntity preGroup = freeNodeGroupIdMap.get(preGroupId);
            if (preGroup == null) {
                return;
            } else if (preGroup.isNode()) {
                preNodeIds.add(preGroup.getNodeId());
            }
            // The step is still added above if it is a node before the walk stops.
            if (preGroupId == nodeProp.getParentGroupId()) {
                return;
            }
            calcAllPreNodeIds(freeNodeGroupIdMap, preNodeIds, preGroup);
        }
    }


}
