/*
 * Computes which earlier nodes of a running request the current user's node may be rejected back
 * to, and adds their node entities to the shared running data. execute reads the node's reject
 * type and walks the request's flow records backwards from the current node through findLastNode
 * and judgeCanReject. It then adds fork-middle nodes, reorders the candidates by flow history,
 * builds per-node and parent-fork info maps, and removes fork candidates that sit on other
 * branches. Node entities come from findNodeBaseEntity, which caches them in the running data's
 * node map that later steps also read.
 */
package com.zalmevel.workflow.core.cmd.flow.reject;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpEmptyHandleWay;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.dao.flow.FlowExceptionLogDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.entity.flow.FlowExceptionLogEntity;
import com.zalmevel.workflow.core.entity.flow.reject.RejectRunningDataEntity;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.flow.FlowInfoUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.fork.RequestForkUtil;
import com.zalmevel.workflow.core.util.freePath.FreePathUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpForkNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class GetRejectNodesCmd extends AbstractRejectCommonCmd<RejectRunningDataEntity> {
    private Logger logger = LoggerFactory.getLogger(getClass());

    public GetRejectNodesCmd(RejectRunningDataEntity runningData) {
        super(runningData);
    }

    /**
     * Assigned in execute from the request's base info and not read by any other method of this
     * class.
     */
    private DataSrcEnum dataSrcEnum;
    /**
     * Flow records grouped by node id, built once in execute; findLastNode treats the records
     * stored under a node id as the steps that led into that node.
     */
    private Map<Long, List<RequestFlowInfoEntity>> flowinfoMap;
    /**
     * The user's current node, set at the start of execute; judgeCanReject and
     * verifyRejectForkNode compare candidates against it, so they must run after that assignment.
     */
    private WfpNodeEntity wfpNodeEntity;
    /**
     * Lazy cache of the request's exception logs, filled on the first isExceptionFlow call and
     * reused for every later candidate on this instance.
     */
    private List<FlowExceptionLogEntity> flowExceptionLogEntities;

    @Autowired
    OperateDao operateDao;
    @Autowired
    RequestCommonUtil requestCommonUtil;
    @Autowired
    FlowExceptionLogDao flowExceptionLogDao;
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    private WfpNodeLinkRest wfpNodeLinkRest;

    @RpcReference(group = "workflow_engine")
    private WfpForkNodeRest wfpForkNodeRest;

    @Autowired
    FlowInfoUtil flowInfoUtil;

    @Autowired
    private RequestForkUtil requestForkUtil;

    @Autowired
    private FlowInfoDao flowInfoDao;
    /**
     * Counts findLastNode calls across the whole recursion; it is never reset, so the limit below
     * covers all calls on this instance together.
     */
    private int num = 0;
    /**
     * Upper bound on findLastNode calls, so a long or looping flow history cannot recurse without
     * end.
     */
    private static final int FIND_NODE_NUM = 1000;

    @Override
    public RejectRunningDataEntity execute(CommandContext commandContext) {
        try {
            // Must be assigned before the search, because judgeCanReject reads this field to keep
            // the current node out of its own reject list.
            wfpNodeEntity = runningData.getUserCurrentNode();
            RequestBaseInfoEntity baseInfoEntity = runningData.getRequestBaseInfo();
            dataSrcEnum = baseInfoEntity.getDataSrc();
            WfpNodeRejectEntity wfpNodeRejectEntity = wfpNodeEntity.getRejectConfig();
            WfpRejectType wfpRejectType = wfpNodeRejectEntity.getRejectType();
            List<Long> rejectNodeIds = new ArrayList<>();
            // Nodes that lie before the current node; findLastNode passes this list down to
            // judgeCanReject, which admits only nodes found in it.
            List<Long> preNodeIds = requestCommonUtil.getPreNodeIdsByTargetNode(requestId, workflowId, userCurrentNodeId, user);
            // 获取流程的全部流转记录
            List<RequestFlowInfoEntity> flowinfoList =flowInfoDao.findAllInfoByRequestId(requestId, user.getTenantKey());
            /* 将flowinfoList通过nodeId分组，搜索可退回节点不需要依次遍历 */
            flowinfoMap = flowInfoUtil.buildFlowinfoMap(requestId, user, flowinfoList);
            // Visited set for findLastNode; each node id is expanded at most once, which stops
            // cycles created by earlier rejections.
            List<Long> nodeIdList = new ArrayList<>();
            // FREE, RANGE and BY_STEP all start with the same backwards search; BY_LINK does no
            // search here, so its list stays empty in this method.
            if (wfpRejectType == WfpRejectType.FREE) {
                findLastNode(userCurrentNodeId, rejectNodeIds, nodeIdList, preNodeIds);
                //自由模式 增加连线退回的节点
                List<WfpNodeLinkEntity> rejectLink = wfpNodeLinkRest.getRejectLink(workflowId, runningData.getUserCurrentNode().getId(), user);
                // Destinations of configured reject links are added after the search. A
                // destination that cannot be loaded, or that is a robot node, is skipped.
                if (rejectLink != null && rejectLink.size() > 0) {
                    for (WfpNodeLinkEntity wfpNodeLinkEntity : rejectLink) {
                        //过滤掉可退回环节中的连线退回
                        if (rejectNodeIds.contains(wfpNodeLinkEntity.getDestNodeId())) continue;
                        WfpNodeBaseEntity nodeBaseEntity = findNodeBaseEntity(wfpNodeLinkEntity.getDestNodeId());
                        //自由路径，连线退回机器人节点也要禁止
                        if (nodeBaseEntity == null || RobotUtil.isRobotNode(nodeBaseEntity.getNodeType())) {
                            continue;
                        }
                        rejectNodeIds.add(wfpNodeLinkEntity.getDestNodeId());
                    }
                }
            } else if (wfpRejectType == WfpRejectType.RANGE) {
                findLastNode(userCurrentNodeId, rejectNodeIds, nodeIdList, preNodeIds);
            } else if (wfpRejectType == WfpRejectType.BY_STEP) {
                findLastNode(userCurrentNodeId, rejectNodeIds, nodeIdList, preNodeIds);
            }
            // 对于连线退回模式，不增加分叉中间节点
            if (wfpRejectType != WfpRejectType.BY_LINK) {
                addForkMiddleNode(rejectNodeIds, flowinfoList, preNodeIds);
            }
            // 退回节点展示的时候根据分叉汇聚的顺序展示，所以对所有可退节点进行重新排序
            sortNodeId(rejectNodeIds, flowinfoList);

            // Must run after the search, fork and sort steps, because it reads every node those
            // steps cached, and before verifyRejectForkNode, which reads the parent-fork map built
            // here.
            parseNodeInfoMap();

            verifyRejectForkNode(rejectNodeIds);
            // After sortNodeId the first entry comes from the most recent flow record, so BY_STEP
            // keeps only that single node.
            if (wfpRejectType == WfpRejectType.BY_STEP) {
                if (rejectNodeIds.size() > 0) {
                    long nodeId = rejectNodeIds.get(0);
                    rejectNodeIds.clear();
                    rejectNodeIds.add(nodeId);
                }
            } else if (wfpRejectType == WfpRejectType.RANGE) {
                // rejectRange is a comma-separated list of node ids; the candidates are
                // intersected with it. An empty range makes parseLong throw, and the catch below
                // handles that.
                String rejectRange = DataTransUtil.null2String(wfpNodeRejectEntity.getRejectRange());
                List<Long> rejectRangeList = Arrays.stream(rejectRange.split(",")).map(Long::parseLong).distinct().collect(Collectors.toList());
                rejectNodeIds.retainAll(rejectRangeList);
            }
            // An empty result is an error for every reject type except BY_LINK, which fills no
            // candidates in this method.
            if (rejectNodeIds.size() <= 0 && runningData.getUserCurrentNode().getRejectConfig().getRejectType() !=
                    WfpRejectType.BY_LINK) {
                throw new RequestFlowException(SystemEnv.getHtmlLabelName(64889L, user.getLanguageId(), user.getTenantKey(),
                        "无符合条件的{0}节点", Arrays.asList(runningData.getRejectMenuName())), RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
            }
            // Each id is resolved through the cache, so this adds no remote call for nodes the
            // earlier steps already looked up.
            for (long nodeId : rejectNodeIds) {
                runningData.getCanRejectNodeEntitys().add(findNodeBaseEntity(nodeId));
            }
        } catch (Exception e) {
            logger.error("err", e);
        }
        return runningData;
    }

    /**
     * Adds every FORK_MIDDLE node that appears as source or destination of any flow record and is
     * also in preNodeIds. The backwards walk alone can miss these nodes. Nothing is added when
     * either list is empty, and duplicates are avoided with contains.
     */
    private void addForkMiddleNode(List<Long> rejectNodeIds, List<RequestFlowInfoEntity> flowinfoList, List<Long> preNodeIds) {
        if (CollectionUtils.isEmpty(flowinfoList) || CollectionUtils.isEmpty(preNodeIds)) {
            return;
        }
        for (RequestFlowInfoEntity requestFlowInfoEntity : flowinfoList) {
            long nodeId = requestFlowInfoEntity.getNodeId();
            long destNodeId = requestFlowInfoEntity.getDestNodeId();
            // Looking up both ends of every record also fills the node cache that parseNodeInfoMap
            // later iterates.
            WfpNodeBaseEntity nodeEntity = findNodeBaseEntity(nodeId);
            WfpNodeBaseEntity destNodeEntity = findNodeBaseEntity(destNodeId);

            if (!rejectNodeIds.contains(nodeId) && preNodeIds.contains(nodeId) && nodeEntity != null && nodeEntity.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
                rejectNodeIds.add(nodeId);
            }

            if (!rejectNodeIds.contains(destNodeId) && preNodeIds.contains(destNodeId) && destNodeEntity != null && destNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
                rejectNodeIds.add(destNodeId);
            }
        }
    }

    /**
     * Reorders the candidates by walking the flow records in reverse, taking each record's
     * destination and then its source when they are candidates. Ids that never appear in a record,
     * such as reject-link destinations, go at the end. For example, records [A→B, B→C] with
     * candidates {A, B} reverse to B→C then A→B and give [B, A].
     */
    private void sortNodeId(List<Long> rejectNodeIds, List<RequestFlowInfoEntity> flowinfoList) {
        if (CollectionUtils.isEmpty(rejectNodeIds) || CollectionUtils.isEmpty(flowinfoList)) {
            return;
        }
        List<Long> result = new ArrayList<>();
        //将连线退回获得的节点放在后面
        Collections.reverse(flowinfoList);
        for (RequestFlowInfoEntity requestFlowInfoEntity : flowinfoList) {
            long nodeId = requestFlowInfoEntity.getNodeId();
            long destNodeId = requestFlowInfoEntity.getDestNodeId();
            if (!result.contains(destNodeId) && rejectNodeIds.contains(destNodeId)) {
                result.add(destNodeId);
            }
            WfpNodeBaseEntity nodeBaseEntity = findNodeBaseEntity(nodeId);
            // A FORK_START node is not placed by its outgoing records; it can only be placed as a
            // destination, or else it falls to the trailing group.
            if (!result.contains(nodeId) && rejectNodeIds.contains(nodeId) && nodeBaseEntity != null && nodeBaseEntity.getNodeAttr() != WfpNodeAttr.FORK_START) {
                result.add(nodeId);
            }
        }
        List<Long> rejectLinkNodes = rejectNodeIds.stream().filter(nodeId -> !result.contains(nodeId)).collect(Collectors.toList());
        rejectNodeIds.clear();
        rejectNodeIds.addAll(result);
        rejectNodeIds.addAll(rejectLinkNodes);

    }

    /**
     * Returns the node from the running data's cache, loading it over RPC on a miss. A failed RPC
     * logs the error, returns null and caches nothing, so callers skip null and the next call
     * tries the RPC again.
     */
    private WfpNodeBaseEntity findNodeBaseEntity(long nodeId) {
        WfpNodeBaseEntity nodeBase = runningData.getNodeInfoMap().get(nodeId);
        if (nodeBase == null) {
            try {
                nodeBase = wfpNodeRest.getNodeBaseById(nodeId, user.getUserId());
                runningData.getNodeInfoMap().put(nodeId, nodeBase);
            } catch (Exception e) {
                logger.error("err", e);
                return null;
            }
        }
        return nodeBase;
    }

    /**
     * 递归调用，获取退回路径上的所有节点
     *
     * @param flagNodeId  流标的节点id
     * @param rejectNodeIds 符合条件的退回节点
     */
    private void findLastNode(long flagNodeId, List<Long> rejectNodeIds, List<Long> idList, List<Long> nodeIdList) {
        //如果循环顺序有错误，需要返回
        if (num == FIND_NODE_NUM){
            return;
        }
        num++;
        if(idList.contains(flagNodeId)){
            return;
        }
        List<RequestFlowInfoEntity> requestFlowInfoEntityList = flowinfoMap.get(flagNodeId);
        idList.add(flagNodeId);
        // Iterates the records stored under flagNodeId in flowinfoMap, which buildFlowinfoMap
        // filled in execute.
        for (RequestFlowInfoEntity requestFlowInfoEntity : requestFlowInfoEntityList) {
            OperateSmallTypeEnum operateSmallTypeEnum = requestFlowInfoEntity.getOperateSmallType();
            if (operateSmallTypeEnum == OperateSmallTypeEnum.REJECT_APPLY_FLOW || operateSmallTypeEnum == OperateSmallTypeEnum.REJECT_FLOW || operateSmallTypeEnum == OperateSmallTypeEnum.SUBMIT_TO_REJECTNODE || operateSmallTypeEnum == OperateSmallTypeEnum.WITH_DRAW_FLOW) {
                continue;
            }
            long fromNodeId = requestFlowInfoEntity.getNodeId();
            WfpNodeBaseEntity fromNodeEntity = findNodeBaseEntity(fromNodeId);
            if (fromNodeEntity == null) {
                continue;
            }
            // 节点类型为流程开始节点时，直接加入可退回节点，不再向前查找
            if (fromNodeEntity.getNodeType() == WfpNodeType.START) {
                if (!rejectNodeIds.contains(fromNodeId)) {
                    rejectNodeIds.add(fromNodeId);
                }
            } else {
                judgeCanReject(rejectNodeIds, requestFlowInfoEntity, fromNodeId, fromNodeEntity, nodeIdList);
                // Reassigns only the local parameter; the loop keeps reading the list that was
                // fetched for the original node.
                flagNodeId = fromNodeId;
                findLastNode(flagNodeId, rejectNodeIds, idList, nodeIdList);
            }
        }

    }

    /**
     * Adds fromNodeId only if it is not the current node, is not already listed, is in the
     * pre-node list, is neither a robot nor an END node, and did not leave through an exception
     * flow. The exception check applies only to records whose data source is NEW.
     */
    private void judgeCanReject(List<Long> rejectNodeIds, RequestFlowInfoEntity requestFlowInfoEntity, long fromNodeId, WfpNodeBaseEntity fromNodeEntity, List<Long> nodeIdList) {
        //自己不退自己//已经在可退列表的，不再添加
        if (wfpNodeEntity.getId() == fromNodeId || rejectNodeIds.contains(fromNodeId)) {
            return;
        }
        // 可退回节点需要判断该节点是否在人员的分叉路线上
        if (!nodeIdList.contains(fromNodeId)) {
            return;
        }
        if (wfpNodeEntity.getNodeAttr() == WfpNodeAttr.COMMON && fromNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
        }
        // 是机器人节点,退回路径不能经过机器人节点
        if (RobotUtil.isRobotNode(fromNodeEntity.getNodeType()) || fromNodeEntity.getNodeType() == WfpNodeType.END) {
            return;
        }
        //异常流转操作的上一环节不能退回
        if (requestFlowInfoEntity.getDataSrc() == DataSrcEnum.NEW.getValue() && isExceptionFlow(fromNodeId, requestFlowInfoEntity.getOperateDatetime())) {
            return;
        }
        rejectNodeIds.add(fromNodeId);
    }
    /**
     * Removes candidates on the wrong fork level or branch. FORK_START and FORK_END candidates
     * stay only if they are among the current node's first child fork start and end nodes. When
     * both the current node and the candidate are FORK_MIDDLE nodes on different branch starts,
     * the candidate is removed if both share a group id, which means sibling branches of one fork.
     * Otherwise their parent fork chains decide. Free-path nodes and nodes that cannot be loaded
     * are kept.
     */
    public void verifyRejectForkNode(List<Long> rejectNodeIds) {
        if (rejectNodeIds == null || rejectNodeIds.size() <= 0) {
            return;
        }
        Iterator<Long> iterator = rejectNodeIds.iterator();
        List<Long> firstChildForkStartAndEndNode = new ArrayList<>();
        // The child fork start and end list is fetched at most once, and only when some candidate
        // is a fork start or end; otherwise it stays empty, and the removal it drives never
        // applies.
        for (long rejectNodeId : rejectNodeIds) {
            WfpNodeBaseEntity fromNodeEntity = this.findNodeBaseEntity(rejectNodeId);
            if (fromNodeEntity != null && (fromNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_START || fromNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_END)) {
                firstChildForkStartAndEndNode = Optional.ofNullable(wfpForkNodeRest.getFirstChildForkStartAndEndNode(workflowId, requestId, wfpNodeEntity.getId(), user.getUserId())).orElse(new ArrayList<>()).stream().map(e -> e.getId()).collect(Collectors.toList());
                break;
            }
        }
        Map<String, List<Map<String, Object>>> nodeParentForkInfoMap = runningData.getNodeParentForkInfoMap();
        while(iterator.hasNext()) {
            Long nodeId = iterator.next();
            try {
                WfpNodeBaseEntity fromNodeEntity = this.findNodeBaseEntity(nodeId);
                if (fromNodeEntity == null) {
                    continue;
                }
                if (FreePathUtil.isNewFreeNode(fromNodeEntity)) {
                    continue;
                }
                if ((fromNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_START || fromNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_END) && !firstChildForkStartAndEndNode.contains(fromNodeEntity.getId())) {
                    iterator.remove();
                    continue;
                }
                //当前节点和可退节点都是分叉中间节点且不在同一分支时，防止退回非同级的分叉中间节点
                if (wfpNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE && fromNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE && wfpNodeEntity.getBaseInfo().getBranchStartNodeId() != fromNodeEntity.getBranchStartNodeId()) {
                    if (wfpNodeEntity.getBaseInfo().getGroupid() == fromNodeEntity.getGroupid()) {
                        iterator.remove();
                        continue;
                    }
                    List<Map<String, Object>> currentNodeParentForkInfo = nodeParentForkInfoMap.get(wfpNodeEntity.getId() + "");
                    List<Map<String, Object>> fromNodeParentForkInfo = nodeParentForkInfoMap.get(fromNodeEntity.getId() + "");
                    // When either node has no parent fork info, each side is reduced to its
                    // outermost recorded level, or to its own group and branch start when it has
                    // none, and the two must match on both values.
                    if (CollectionUtils.isEmpty(currentNodeParentForkInfo) || CollectionUtils.isEmpty(fromNodeParentForkInfo)) { //只要一个为空，比较最近一层分叉的groupId和branchStartNodeId
                        String currentGroupid = CollectionUtils.isEmpty(currentNodeParentForkInfo) ? wfpNodeEntity.getBaseInfo().getGroupid() + "" : DataTransUtil.null2String(currentNodeParentForkInfo.get(0).get("groupId"));
                        String fromGroupid = CollectionUtils.isEmpty(fromNodeParentForkInfo) ? fromNodeEntity.getGroupid() + "" : DataTransUtil.null2String(fromNodeParentForkInfo.get(0).get("groupId"));
                        String currentBranchStartNodeId = CollectionUtils.isEmpty(currentNodeParentForkInfo) ? wfpNodeEntity.getBaseInfo().getBranchStartNodeId() + "" : DataTransUtil.null2String(currentNodeParentForkInfo.get(0).get("branchStartNodeId"));
                        String fromBranchStartNodeId = CollectionUtils.isEmpty(fromNodeParentForkInfo) ? fromNodeEntity.getBranchStartNodeId() + "" : DataTransUtil.null2String(fromNodeParentForkInfo.get(0).get("branchStartNodeId"));
                        if (!(currentGroupid.equals(fromGroupid) && currentBranchStartNodeId.equals(fromBranchStartNodeId))) {
                            iterator.remove();
                            continue;
                        }
                    } else {
                        boolean needRemove = false;
                        // Compares the parent chains level by level from index 0. On the first
                        // group id that differs the candidate is removed. If all levels up to the
                        // shorter length match, the next level of the longer chain is compared
                        // with the shorter side's own group id. Example: current [g1], candidate
                        // [g1, g2] gives minSize 1, so i=0 matches, and then the current node's
                        // own group is compared with g2. The loop always stops by index minSize-1,
                        // so it never reads past the shorter list.
                        int minSize = currentNodeParentForkInfo.size() <= fromNodeParentForkInfo.size() ? currentNodeParentForkInfo.size() : fromNodeParentForkInfo.size();
                        int maxSize = currentNodeParentForkInfo.size() <= fromNodeParentForkInfo.size() ? fromNodeParentForkInfo.size() : currentNodeParentForkInfo.size();

                        for (int i = 0; i < maxSize; i++) {
                            Map<String, Object> currentNodeParentFork = currentNodeParentForkInfo.get(i);
                            Map<String, Object> fromNodeParentFork = fromNodeParentForkInfo.get(i);
                            if (!currentNodeParentFork.get("groupId").equals(fromNodeParentFork.get("groupId"))) {
                                needRemove = true;
                                break;
                            } else {
                                if (i == minSize - 1) { //<=> minSize maxSize相邻groupId
                                    String groupId1 = currentNodeParentForkInfo.size() > minSize ? DataTransUtil.null2String(currentNodeParentForkInfo.get(minSize).get("groupId")) : DataTransUtil.null2String(wfpNodeEntity.getBaseInfo().getGroupid() + "");
                                    String groupId2 = fromNodeParentForkInfo.size() > minSize ? DataTransUtil.null2String(fromNodeParentForkInfo.get(minSize).get("groupId")) : DataTransUtil.null2String(fromNodeEntity.getGroupid() + "");
                                    if (!groupId1.equals(groupId2)) {
                                        needRemove = true;
                                    }
                                    break;
                                }
                            }
                        }
                        if (needRemove) {
                            iterator.remove();
                        }
                    }
                }
            } catch (Exception e) {
                // A failure on one candidate is logged and the candidate is kept; the other
                // candidates are still checked.
                cmdExecuteLog.addExeCmdMsg("节点" + nodeId + "计算报错");
                logger.error("{}节点{}计算报错", requestId, nodeId, e);
            }
        }

    }

    /**
     * 判断异常流转操作的上一环节不能退回
     */
    private boolean isExceptionFlow(long fromNodeId,LocalDateTime operateDatetime) {
        if (flowExceptionLogEntities == null) {
            flowExceptionLogEntities = flowExceptionLogDao.getFlowException(requestId,user.getTenantKey());
            flowExceptionLogEntities = flowExceptionLogEntities.stream()
                    .filter(item -> item.getExceptionType() == WfpEmptyHandleWay.AUTO_FLOW_TO_NEXT_NODE || item.getExceptionType() == WfpEmptyHandleWay.FLOW_ASSIGN_NODE)
                    .collect(Collectors.toList());
        }
        if (flowExceptionLogEntities.size() > 0) {
            for (FlowExceptionLogEntity flowExceptionLogEntity : flowExceptionLogEntities) {
                if (("," + flowExceptionLogEntity.getPassedNodeIds() + ",").contains("," + fromNodeId + ",")) {
                    //日志创建时间> 操作流转时间或者是相等
                    if (flowExceptionLogEntity.getCreateTime().isAfter(operateDatetime) || flowExceptionLogEntity.getCreateTime().isEqual(operateDatetime)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds display maps from every cached node, not only from the candidates: nodeObjMap gets
     * the id, name, attribute, group, branch start and the root group and branch start of each
     * node. nodeParentForkInfoMap gets, for each fork-middle node with ancestors, its parent fork
     * start nodes in reversed order.
     */
    private void parseNodeInfoMap() {
        Map<Long, WfpNodeBaseEntity> nodeBaseInfoMap = runningData.getNodeInfoMap();
        // Only FORK_MIDDLE nodes are sent to the parent branch query; other nodes keep their own
        // group and branch start as the root values.
        List<Long> forkMidleNodes = nodeBaseInfoMap.keySet().stream().map(e -> nodeBaseInfoMap.get(e)).filter(e -> e.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE).map(e -> e.getId()).collect(Collectors.toList());

        Map<Long, List<WfpNodeBaseEntity>> branchAllParentForkStartNode = Optional.ofNullable(wfpForkNodeRest
                .getParentBranchStartNodeInfo(workflowId, requestId, forkMidleNodes, user.getUserId()))
                .orElse(new HashMap<>());
        for (Long id : nodeBaseInfoMap.keySet()) {
            WfpNodeBaseEntity canSelectNode = nodeBaseInfoMap.get(id);
            Map<String, Object> nodeInfo = new HashMap<>();
            String nodeId = canSelectNode.getId() + "";
            nodeInfo.put("id", nodeId + "");
            nodeInfo.put("name", canSelectNode.getNodeName());
            nodeInfo.put("nodeAttrCode", canSelectNode.getNodeAttr().getCode());
            nodeInfo.put("nodeAttr", canSelectNode.getNodeAttr().getCode());
            nodeInfo.put("groupId", canSelectNode.getGroupid() + "");
            nodeInfo.put("branchStartNodeId", canSelectNode.getBranchStartNodeId() + "");

            // 该节点所在分支的所有上级分叉开始节点
            List<WfpNodeBaseEntity> parentNodeIds = branchAllParentForkStartNode.get(canSelectNode.getId());

            long rootGroupId = canSelectNode.getGroupid();
            long rootBranchStartNodeId = canSelectNode.getBranchStartNodeId();
            // 有上级分叉时，取最外层分叉的groupId和branchStartNodeId
            if (parentNodeIds != null && parentNodeIds.size() > 0) {
                // The last entry of the returned parent list supplies the root group and branch
                // start.
                rootGroupId = parentNodeIds.get(parentNodeIds.size() - 1).getGroupid();
                rootBranchStartNodeId = parentNodeIds.get(parentNodeIds.size() - 1).getBranchStartNodeId();
            }
            nodeInfo.put("rootGroupId", rootGroupId + "");
            nodeInfo.put("rootBranchStartNodeId", rootBranchStartNodeId + "");
            runningData.getNodeObjMap().put(nodeId, nodeInfo);
        }

        for (Long nodeId : branchAllParentForkStartNode.keySet()) { // 分叉节点
            List<WfpNodeBaseEntity> parentNodeIds = branchAllParentForkStartNode.get(nodeId);
            if (parentNodeIds != null && parentNodeIds.size() > 0) {
                List<Map<String, Object>> parentInfo = parentNodeIds.stream().map(nodeBaseEntity -> {
                    Map<String, Object> nodeInfo = new HashMap<>();
                    nodeInfo.put("id", nodeBaseEntity.getId() + "");
                    nodeInfo.put("name", nodeBaseEntity.getNodeName());
                    nodeInfo.put("nodeAttr", nodeBaseEntity.getNodeAttr().getCode());
                    nodeInfo.put("nodeAttrCode", nodeBaseEntity.getNodeAttr().getCode());
                    nodeInfo.put("groupId", nodeBaseEntity.getGroupid() + "");
                    nodeInfo.put("branchStartNodeId", nodeBaseEntity.getBranchStartNodeId() + "");
                    return nodeInfo;
                }).collect(Collectors.toList()) ;

                List<Map<String,Object>> parentInfoNew= new ArrayList<>();
                //倒序，返回最近的分叉
                for (int i = parentInfo.size()-1; i>=0 ; i--){
                    parentInfoNew.add(parentInfo.get(i));
                }
                // Keyed by the id as a string, which is how verifyRejectForkNode reads it. After
                // the reversal, index 0 holds the same entry that supplied rootGroupId.
                runningData.getNodeParentForkInfoMap().put(nodeId + "", parentInfoNew);
            }
        }
    }

}
