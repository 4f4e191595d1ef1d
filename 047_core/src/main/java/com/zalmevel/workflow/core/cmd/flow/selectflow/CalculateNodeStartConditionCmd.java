/*
 * Decides which next fork-middle nodes may start now under the path's parallel-shunt enable
 * condition, and holds back the rest. execute walks the next-node list from runtimeData. For each
 * next node that has an enable condition and lists the current node among its pre nodes, it sorts
 * those pre nodes into completed and uncompleted lists. It builds them from the request's pending
 * operations, whether the current node is done, and stored start records, then asks isCanstart. A
 * startable node keeps its place and its stored records are queued for update; a held node is
 * removed from the list and a new start record is queued for insert. transToSelectFlowData then
 * turns the update queue into the returned entries, while pending operations, the
 * current-node-done flag, the current node's parallel config and the creator id are each loaded
 * once per command instance.
 */
package com.zalmevel.workflow.core.cmd.flow.selectflow;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAssignFlowCCTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSignRelationShipNewEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpVoteType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.assignflow.WfpAssignBackConditionEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.assignflow.WfpAssignEnableConditionEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.assignflow.WfpAssignFlowTypeEnum;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignParallelAloneRpcDto;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignParallelRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.NodeStartInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.dao.flow.selectflow.NodeStartInfoDao;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 指定流程-判断节点启动条件命令
 */
public class CalculateNodeStartConditionCmd extends RequestFlowCommonCommand<List<RequestSelectFlowDataEntity>> {

    /**
     * Remote node service, used to fetch the pre (source) nodes of each candidate next node.
     */
    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    @Autowired
    private OperateAgentDao operateAgentDao;
    @Autowired
    private OperateSelectDao operateSelectDao;
    @Autowired
    private OperateDao operateDao;
    @Autowired
    private NodeStartInfoDao nodeStartInfoDao;
    @Autowired
    private RequestSelectNextFlowUtil requestSelectNextFlowUtil;

    /**
     * Parallel config of the user's current node, loaded lazily by
     * calculatecurrentNodeAssignParallel; the flag marks that the lookup ran, so a null result is
     * not fetched again.
     */
    private WfpAssignParallelRpcDto currentNodeWfpAssignParallelRpcDto;
    private boolean isCalculatecurrentNodeAssignParallel;

    /**
     * 所有未办中流程
     */
    private List<OperateEntity> allUnOperate;

    /**
     * 当前节点是否完成
     */
    private Boolean currentNodeIsDone;

    /**
     * With no select-flow parameter the user's choices are an empty list, so every next node later
     * gets default select data.
     */
    public CalculateNodeStartConditionCmd(RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);
        this.selectFlowDataEntities = runtimeData.getRequestParamData().getSelectFlowParam() == null ? new ArrayList<>() : runtimeData.getRequestParamData().getSelectFlowParam().getSelectNextFlowData();
        this.nextNodeInfoEntities = runtimeData.getNextNodeInfo();

    }

    /**
     * 指定流程
     */
    private List<RequestSelectFlowDataEntity> selectFlowDataEntities;
    /**
     * 下一节点数据
     */
    private List<RequestNextNodeInfoEntity> nextNodeInfoEntities;

    /**
     * Cached operator id; zero means not yet loaded.
     */
    private long creator;

    @Override
    public List<RequestSelectFlowDataEntity> execute(CommandContext commandContext) {

        List<RequestSelectFlowDataEntity> requestSelectFlowDataEntities = new ArrayList<>();
        WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
        // Only non-common nodes take part; a missing or COMMON current node yields an empty result
        // and leaves the next-node list untouched.
        if (userCurrentNode == null || userCurrentNode.getNodeAttr() == WfpNodeAttr.COMMON) {
            return requestSelectFlowDataEntities;
        }
        // The check is all-or-nothing: if any next node is missing or is not FORK_MIDDLE (for
        // example one of three targets is a FORK_END), no node is held back and an empty list is
        // returned.
        if (nextNodeInfoEntities.stream().filter(e -> e.getNextNode() == null || e.getNextNode().getNodeAttr() != WfpNodeAttr.FORK_MIDDLE).collect(Collectors.toList()).size() > 0) {
            flowLog.addExeCmdLog("流转到非分叉中间节点或者是依次逐个处理，无需判断启动条件");
            return requestSelectFlowDataEntities;
        }
        LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
        Iterator<RequestNextNodeInfoEntity> iterator = nextNodeInfoEntities.iterator();
        RequestBaseInfoEntity requestBaseInfo = runtimeData.getRequestBaseInfo();
        // Index of the user's choices by node id; on duplicate ids the first entry wins.
        Map<Long, RequestSelectFlowDataEntity> selectFlowDataMap = selectFlowDataEntities.stream().collect(Collectors.toMap(e -> e.getNodeId(), e1 -> e1, (e1, e2) -> e1));
        while (iterator.hasNext()) {
            RequestNextNodeInfoEntity nextNodeInfoEntity = iterator.next();
            WfpNodeEntity nextNode = nextNodeInfoEntity.getNextNode();
            // Without an enabled parallel-shunt config on the path, the node is left in the list
            // and starts normally.
            if (requestBaseInfo.getWfpPath() == null
                    || requestBaseInfo.getWfpPath().getWfpParallelShuntConfig() == null
                    || !BoolTransUtil.toBool(requestBaseInfo.getWfpPath().getWfpParallelShuntConfig().getAllowUseAndDiverted())) {
                flowLog.addExeCmdLog("路径未启动并行分流");
                continue;
            }

            RequestSelectFlowDataEntity selectFlowData = selectFlowDataMap.get(nextNode.getId());
            if (selectFlowData == null) {
                // No user choice for this node, so defaults are used for the start record built
                // below.
                selectFlowData = initRequestSelectFlowDataEntity(nextNodeInfoEntity);
            }
            WfpAssignParallelRpcDto assignFlowParallelInfo = requestSelectNextFlowUtil.getAssignFlowParallelInfo(runtimeData.getWorkflowId(), nextNode.getBaseInfo(), user);
            // A node without an enable condition is never held back.
            if (assignFlowParallelInfo == null || assignFlowParallelInfo.getEnableCondition() == null) {
                continue;
            }

            // If the next node has no pre nodes, nothing below runs and the node stays in the
            // list.
            List<WfpNodeBaseEntity> preNodes = wfpNodeRest.getPreNodes(new WfBaseParamEntity(runtimeData.getWorkflowId(), nextNode.getId(), runtimeData.getRequestId()), user);

            if (preNodes != null && preNodes.size() > 0) {
                Set<Long> preNodeIds = preNodes.stream().map(e -> e.getId()).collect(Collectors.toSet());
                // Only a flow leaving one of the next node's sources may evaluate or record its
                // start condition.
                if (!preNodeIds.contains(userCurrentNode.getId())) {
                    flowLog.addExeCmdLog("当前节点不是源节点：nextodeId:" + nextNode.getId() + ",currentNodeId" + userCurrentNode.getId());
                    //不是源节点直接跳过
                    continue;
                }
                List<Long> unCompeleteNode = new ArrayList<>();
                List<Long> compeleteNode = new ArrayList<>();
                // Other source nodes that still have pending operations count as uncompleted;
                // nodes that are not sources of this next node are dropped on the following line.
                List<Long> otherCurrentNode = getAllUnOperate().stream().filter(e -> e.getNodeId() != userCurrentNode.getId()).map(e -> e.getNodeId()).collect(Collectors.toList());
                otherCurrentNode.removeIf(e -> !preNodeIds.contains(e));
                unCompeleteNode.addAll(otherCurrentNode);

                // The current node counts as completed only when all of its pending work can be
                // finished by this action (see currentNodeIsDone).
                boolean currentNodeIsDone = currentNodeIsDone();
                if (currentNodeIsDone) {
                    compeleteNode.add(userCurrentNode.getId());
                } else {
                    unCompeleteNode.add(userCurrentNode.getId());
                }
                // Start records stored earlier for this next node mark their source nodes as
                // completed.
                List<NodeStartInfoEntity> nodeStartInfoEntities = nodeStartInfoDao.findByNodeId(runtimeData.getRequestId(), nextNode.getId(), user.getTenantKey());
                List<Long> nodeStartInfoNodeIds = nodeStartInfoEntities.stream().map(e -> e.getSrcNodeId()).collect(Collectors.toList());
                compeleteNode.addAll(nodeStartInfoNodeIds);
                unCompeleteNode = unCompeleteNode.stream().distinct().collect(Collectors.toList());
                List<Long> finalUnCompeleteNode = unCompeleteNode;
                // An uncompleted entry overrides a completed one. Example: sources A, B, C; A is
                // current and done, B has pending operations, C has a stored record gives
                // completed [A, C] and uncompleted [B].
                compeleteNode.removeIf(e -> finalUnCompeleteNode.contains(e));
                if (isCanstart(compeleteNode, unCompeleteNode, assignFlowParallelInfo)) {
                    // The node may start: it stays in the next-node list and its stored records
                    // are queued for update, which later feeds transToSelectFlowData.
                    runtimeData.getUpdateNodeStartInfo().addAll(nodeStartInfoEntities);
                    continue;
                }
                // The node may not start yet: it leaves the next-node list and a start record for
                // the current source is built and queued for insert.
                iterator.remove();
                NodeStartInfoEntity nodeStartInfoEntity = new NodeStartInfoEntity();
                nodeStartInfoEntity.setId(IdGenerator.generate());
                nodeStartInfoEntity.setCreateTime(currentDate);
                nodeStartInfoEntity.setTenantKey(user.getTenantKey());
                nodeStartInfoEntity.setRequestId(runtimeData.getRequestId());
                nodeStartInfoEntity.setNodeId(nextNode.getId());
                nodeStartInfoEntity.setSrcNodeId(userCurrentNode.getId());
                // User ids of the chosen operators joined with commas; empty string when none were
                // chosen.
                String operatorIds = selectFlowData.getNodeOperators() == null ? "" :
                        StringUtils.join(selectFlowData.getNodeOperators().stream().map(e -> e.getUserId()).collect(Collectors.toList()), ",");
                nodeStartInfoEntity.setOperatorIds(operatorIds);
                nodeStartInfoEntity.setSignOrder(selectFlowData.getSignOrder());
                nodeStartInfoEntity.setInvalid(0);
                nodeStartInfoEntity.setDeleteType(0);
                nodeStartInfoEntity.setArrivalRoundId(runtimeData.getOperateLogId());
                nodeStartInfoEntity.setModifyOperator(BoolTransUtil.toInt(selectFlowData.isModifyOperator()));
                String ccOperatorIds = selectFlowData.getNodeCCOperators() == null ? "" : StringUtils.join(
                        selectFlowData.getNodeCCOperators().stream().map(e -> e.getUserId()).collect(Collectors.toList()), ",");
                nodeStartInfoEntity.setCcOperatorIds(ccOperatorIds);
                nodeStartInfoEntity.setCreator(getRealOpeator());
                // A user-selected CC type is stored as SUBMIT or NOT_SUBMIT according to the
                // needSubmit choice.
                int ccType = selectFlowData.getCcType();
                if (ccType == WfpAssignFlowCCTypeEnum.USER_SELECT.getCode()) {
                    ccType = selectFlowData.isNeedSubmit() ? WfpAssignFlowCCTypeEnum.SUBMIT.getCode() : WfpAssignFlowCCTypeEnum.NOT_SUBMIT.getCode();
                }
                nodeStartInfoEntity.setCcType(ccType);
                // The current node's parallel config is needed only from here on, so it is loaded
                // on first use.
                calculatecurrentNodeAssignParallel();

                // An explicit flow type from the selection wins; otherwise the default type for
                // this target is taken from the current node's config.
                Integer flowType = selectFlowData != null ? selectFlowData.getFlowType() : null;
                if (flowType == null && currentNodeWfpAssignParallelRpcDto != null) {
                    WfpAssignFlowTypeEnum defaultFlowType = RequestSelectNextFlowUtil.getDefaultFlowType(currentNodeWfpAssignParallelRpcDto, nextNode.getId());
                    flowType = defaultFlowType == null ? null : defaultFlowType.getCode();
                }
                // For flow back to the current node, the record stores a submit-back flag plus a
                // pass rule.
                if (flowType != null && flowType == WfpAssignFlowTypeEnum.TO_CURRENT_NODE.getCode()) {
                    //提交回当前节点：有单独配置时使用单独配置的回退条件，并写入回退设置
                    nodeStartInfoEntity.setSubmitBackToNode(1);
                    WfpAssignBackConditionEnum backCondition = currentNodeWfpAssignParallelRpcDto == null ? null : currentNodeWfpAssignParallelRpcDto.getBackCondition();
                    List<WfpAssignParallelAloneRpcDto> aloneList = currentNodeWfpAssignParallelRpcDto == null ? null : currentNodeWfpAssignParallelRpcDto.getAloneList();
                    if (aloneList != null && aloneList.size() > 0) {
                        for (WfpAssignParallelAloneRpcDto wfpAssignParallelAloneRpcDto : aloneList) {
                            // A per-target alone entry overrides the general back condition; if
                            // several match, the last one wins.
                            if (wfpAssignParallelAloneRpcDto.getTargetNodeId() == nextNode.getId()) {
                                backCondition = wfpAssignParallelAloneRpcDto.getBackCondition();
                            }
                        }
                    }
                    // passType -2 with passNum 0 records that no back condition is configured.
                    int passType, passNum = 0;
                    if (backCondition == null) {
                        //未配置回退条件
                        passType = -2;
                    } else {
                        //全部回退按百分比，否则按数量
                        passType = backCondition == WfpAssignBackConditionEnum.ALL ? WfpVoteType.BY_PERCENT.getCode() : WfpVoteType.BY_NUM.getCode();
                        // ALL becomes 100 percent; any other condition becomes a count taken from
                        // the current node's backConditionNum.
                        passNum = backCondition == WfpAssignBackConditionEnum.ALL ? 100 : currentNodeWfpAssignParallelRpcDto.getBackConditionNum();
                    }
                    nodeStartInfoEntity.setPassType(passType);
                    nodeStartInfoEntity.setPassNum(passNum);
                }
                runtimeData.getInsertNodeStartInfo().add(nodeStartInfoEntity);
            }
        }
        // Returned entries come only from records queued for update, not from the newly inserted
        // ones.
        transToSelectFlowData(requestSelectFlowDataEntities);
        flowLog.setEndDate(LocalDateTime.now());
        return requestSelectFlowDataEntities;
    }

    /**
     * Uses the config already on runtimeData when present, else fetches it for the current node;
     * the flag is set even if both give null.
     */
    private void calculatecurrentNodeAssignParallel() {
        if (!isCalculatecurrentNodeAssignParallel) {
            currentNodeWfpAssignParallelRpcDto = runtimeData.getWfpAssignParallelRpcDto();
            if (currentNodeWfpAssignParallelRpcDto == null) {
                currentNodeWfpAssignParallelRpcDto = requestSelectNextFlowUtil.getAssignFlowParallelInfo(runtimeData.getWorkflowId(), runtimeData.getUserCurrentNode().getBaseInfo(), user);
            }
            isCalculatecurrentNodeAssignParallel = true;
        }

    }

    /**
     * Resolves the creator once to the acting user's id and reuses it for every record built in
     * this command.
     */
    private long getRealOpeator() {
        if (creator > 0) {
            return creator;
        }
        creator = user.getUserId();
        return creator;
    }


    /**
     * Defaults for a node the user did not configure: operators not modified, CC type and sign
     * order both NODE_OPERATOR.
     */
    private RequestSelectFlowDataEntity initRequestSelectFlowDataEntity(RequestNextNodeInfoEntity nextNodeInfoEntity) {
        RequestSelectFlowDataEntity requestSelectFlowDataEntity = new RequestSelectFlowDataEntity();
        requestSelectFlowDataEntity.setNodeId(nextNodeInfoEntity.getNextNode().getId());
        requestSelectFlowDataEntity.setModifyOperator(false);
        requestSelectFlowDataEntity.setCcType(WfpAssignFlowCCTypeEnum.NODE_OPERATOR.getCode());
        requestSelectFlowDataEntity.setSignOrder(WfpSignRelationShipNewEnum.NODE_OPERATOR.getCode());
        return requestSelectFlowDataEntity;
    }

    /**
     * Returns true whenever no source is uncompleted, before the condition is consulted. By the
     * time the switch runs at least one source is uncompleted, so ALL_SRC_NODE_COMPLETE yields
     * false there.
     */
    private boolean isCanstart(List<Long> compeleteNode, List<Long> unCompeleteNode, WfpAssignParallelRpcDto assignFlowParallelInfo) {
        int finishNum = compeleteNode.size();
        int unFinishNum = unCompeleteNode.size();
        int allNum = finishNum + unFinishNum;
        WfpAssignEnableConditionEnum enableCondition = assignFlowParallelInfo.getEnableCondition();
        List<Long> srcNodeList = assignFlowParallelInfo.getSrcNodeList();
        int conditionRatio = assignFlowParallelInfo.getConditionRatio();
        if (unFinishNum == 0) {
            return true;
        }
        switch (enableCondition) {
            case ALL_SRC_NODE_COMPLETE:
                return unFinishNum == 0;
            case ONE_SRC_NODE_COMPLETE:
                // 至少有1个源节点完成
                return finishNum >= 1;
            case ASSIGN_SRC_NODE_COMPLETE:
                //存在部分源节点没有完成
                for (Long id : unCompeleteNode) {
                    // Only uncompleted sources in the configured source list block the start;
                    // other unfinished sources are ignored.
                    if (srcNodeList.contains(id)) {
                        return false;
                    }
                }
                return true;
            case SRC_NODE_COMPLETE_RATIO:
                //计算当前完成比例
                double completedPercent = new BigDecimal((float) finishNum / allNum).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue() * 100;
                return completedPercent >= conditionRatio;
            // Any other condition keeps the node on hold.
            default:
                return false;
        }
    }

    /**
     * 获取带有节点启动信息的指定流程
     */
    private void transToSelectFlowData(List<RequestSelectFlowDataEntity> requestSelectFlowDataEntities) {
        // Nothing to add when no stored records were queued for update.
        if (runtimeData.getUpdateNodeStartInfo().size() <= 0) {
            return;
        }
        // Nodes whose user selection did not modify operators; records without modified operators
        // for these nodes are skipped.
        Set<Long> unModifyOperatorNode = selectFlowDataEntities.stream().filter(e -> !e.isModifyOperator()).map(e -> e.getNodeId()).collect(Collectors.toSet());
        for (NodeStartInfoEntity nodeStartInfoEntity : runtimeData.getUpdateNodeStartInfo()) {
            if (!BoolTransUtil.toBool(nodeStartInfoEntity.getModifyOperator())) {
                // For other nodes only the first unmodified record is taken. Example: two such
                // records for node N outside the set give one entry, while records with modified
                // operators are always added.
                if (unModifyOperatorNode.contains(nodeStartInfoEntity.getNodeId())) {
                    //该节点已处理过
                    continue;
                } else {
                    unModifyOperatorNode.add(nodeStartInfoEntity.getNodeId());
                }
            }
            // Each kept record becomes a select-flow entry marked as a start node and carrying its
            // record.
            RequestSelectFlowDataEntity selectFlowDataEntity = nodeStartInfoEntity.transToRequestSelectFlowDataEntity();
            selectFlowDataEntity.setStartNode(true);
            selectFlowDataEntity.setNodeStartInfoEntity(nodeStartInfoEntity);
            requestSelectFlowDataEntities.add(selectFlowDataEntity);
        }
    }

    /**
     * Pending operations of the whole request, queried once and shared by execute and
     * currentNodeIsDone.
     */
    private List<OperateEntity> getAllUnOperate() {
        if(allUnOperate==null){
            allUnOperate =  operateSelectDao.findAllUnOperatedByRequestId(runtimeData.getRequestId(), user.getTenantKey());
        }
        return allUnOperate;
    }


    /**
     * 当前节点是否完成
     */
    private boolean currentNodeIsDone() {
        // The answer is cached after the first full evaluation.
        if (currentNodeIsDone != null) {
            return currentNodeIsDone;
        }
        WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();

        List<OperateEntity> allUnOperatedList = runtimeData.getAllUnOperatedList();
        HashSet<Object> canUpdateIds = new HashSet<>();
        // When runtimeData already supplies the full pending list, the node is done only if every
        // item in it is updatable.
        if (allUnOperatedList != null && allUnOperatedList.size() > 0) {
            //全量未办数据已给出时不需要查询
            allUnOperatedList.forEach(item -> {
                if (item.isCanUpdate()) {
                    canUpdateIds.add(item.getId());
                }
            });
        } else {
            // Without a pending list for the user, the node counts as done; this early result is
            // not cached.
            if (runtimeData.getUserUnOperatedList() == null) {
                //没有当前用户的未办数据时视为已完成
                return true;
            }
            // Otherwise the current node's pending operations from the request query must all be
            // among the user's updatable items. Example: node operations {1, 2} with only 1
            // updatable means not done.
            allUnOperatedList = getAllUnOperate().stream().filter(e -> e.getNodeId() == userCurrentNode.getId()).collect(Collectors.toList());
            runtimeData.getUserUnOperatedList().forEach(item -> {
                if (item.isCanUpdate()) {
                    canUpdateIds.add(item.getId());
                }
            });
        }
        this.currentNodeIsDone = true;
        for (OperateEntity operateEntity : allUnOperatedList) {
            if (!canUpdateIds.contains(operateEntity.getId())) {
                this.currentNodeIsDone = false;
                break;
            }
        }
        return this.currentNodeIsDone;
    }
}
