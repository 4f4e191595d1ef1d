/*
 * Decides whether the current user's action lets a workflow request leave its current node, and
 * records the answer in the shared runtime data. execute first tries several shortcut cases. It
 * then loads the reject rounds and sends the check down one of three paths: vote nodes, a
 * single-record countersign shortcut, or a general per-arrival-round evaluation. Each path can
 * first divert into the fork-middle "submit to source node" check. The private helpers share two
 * fields: operateRoundList, which must be loaded before any vote check runs, and
 * canFlowToNextNode, which any helper may set. They also mark canUpdate on operate records in
 * place, and they trim runtimeData's next-node list.
 */
package com.zalmevel.workflow.core.cmd.flow.authority;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuActionType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpVoteType;
import com.zalmevel.workflow.common.entity.core.flow.OneByOneHrmEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeVoteConfigEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.cmd.flow.GetOneByOneNextOperateCmd;
import com.zalmevel.workflow.core.cmd.flow.GetSuperCircularApprovalOperatorCmd;
import com.zalmevel.workflow.core.dao.agent.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.flow.CoOperateUtil;
import com.zalmevel.workflow.core.util.flow.RequestFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 校验是否可以流转至下一节点
 */
public class VerifyRequestCanFlowToNextNodeCmd extends RequestFlowCommonCommand<Boolean> {

    @Autowired
    private OperateDao operateDao;
    @Autowired
    private OperateAgentDao operateAgentDao;
    @Autowired
    private RequestFlowUtil requestFlowUtil;
    @RpcReference(group = "workflow_engine")
    private WfpLoadNodeConfigRest loadNodeConfigRest;
    /**
     * 退回时原审批人的操作批次
     */
    private List<Integer> operateRoundList;

    /**
     * Holds the result as the helpers build it up. Most paths only ever set it to true, but
     * judgeSpecialCanFlow assigns it directly, and isSubmitToSrcNode type 0 reads that value back.
     */
    private boolean canFlowToNextNode = false;

    public VerifyRequestCanFlowToNextNodeCmd(RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);
    }

    /**
     * Returns early, with the flag already written to runtimeData, in the shortcut cases.
     * Otherwise it evaluates the node, stores the flag, and may throw for a blocked select-flow
     * action. Last, it prunes one-by-one next-node entries that belong to people who have not
     * finished.
     */
    @Override
    public Boolean execute(CommandContext commandContext) {
        // A vote result is already present, so the flag computed earlier is reused instead of
        // evaluated again.
        if (runtimeData.getVoteInfo() != null) {
            return runtimeData.isCanFlowToNextNode();
        }

        // A test request acting on an END node skips every check.
        boolean unNeedVerify = runtimeData.getRequestParamData() != null && runtimeData.getRequestParamData().isTest() && runtimeData.getUserCurrentNode() != null && runtimeData.getUserCurrentNode().getNodeType() == WfpNodeType.END;
        if (unNeedVerify) {
            runtimeData.setCanFlowToNextNode(true);
            return true;
        }

        // One-vote approval clears any next-node data and marks every unoperated record on the
        // node updatable, so the whole node moves on.
        if (runtimeData.getRequestParamData().isOneVoteApprove()) {
            runtimeData.getNextNodeInfo().clear();
            flowLog.addExeCmdLog("oneVoteApprove：" + runtimeData.getRequestParamData().isOneVoteApprove());
            // 流转所有记录
            isTestMarkUpdateData();
            runtimeData.setCanFlowToNextNode(true);
            return true;
        }

        if (runtimeData.getRequestParamData().isMinusAutoFlow()) {
            runtimeData.setCanFlowToNextNode(true);
            return true;
        }

        //自定义操作为流转类动作时直接放开流转
        if (runtimeData.getOperateType() == RequestOperateTypeEnum.CUSTOM_FLOW && calCustomCanFlow()) {
            return true;
        }

        // Also reached for a SELECT_FLOW custom action. In that case calCustomCanFlow returned
        // false after replacing runtimeData with one that holds the one-by-one and super-circular
        // next operators, and that data feeds addOneByOneOperator below.
        List<OperateEntity> userUnOperatedList = runtimeData.getUserUnOperatedList();
        WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
        // Must be loaded before any branch, because every VerifyRequestVoteNodeCanFlowCmd built
        // below, including those inside isSubmitToSrcNode, receives this list. A null DAO result
        // becomes an empty list.
        operateRoundList = Optional.ofNullable(operateDao.findRejectExApproverOperateRound(runtimeData.getRequestId(), userCurrentNode.getId(), user.getTenantKey())).orElse(new ArrayList<>());

        // Vote nodes run their own check. judgeSpecialCanFlow has side effects: it sets
        // canFlowToNextNode and may add an arrival round even when it returns true with a false
        // outcome.
        if (userCurrentNode.getNodeType() == WfpNodeType.VOTE) {
            calVoteNodeCanFlow();
        } else if (judgeSpecialCanFlow()) {
            //判断操作人对应的数据组在节点下只有一条未操作时，直接放开同意；
            boolean submitToSrcNode = isSubmitToSrcNode(null, userUnOperatedList.get(0).getArrivalRoundId(), null, 0);
            // The special path only counts when no source-node routing took over. In that case the
            // user's single record is marked updatable, whatever the flag judgeSpecialCanFlow set.
            if (!submitToSrcNode) {
                for (OperateEntity operateEntity : userUnOperatedList) {
                    operateEntity.setCanUpdate(true);
                }
            }
        } else {
            // The general path works on the node's full unoperated list, which is also kept in
            // runtimeData for verifyNeedOneByOneData.
            List<OperateEntity> allUnOperatedList = operateDao.findAllUnOperatedByNode(runtimeData.getRequestId(), runtimeData.getUserCurrentNode().getId(), user.getTenantKey());
            runtimeData.setAllUnOperatedList(allUnOperatedList);
            List<Long> allUnOperatedArrivalRoundIds = allUnOperatedList.stream().map(item -> item.getArrivalRoundId()).distinct().collect(Collectors.toList());
            List<Long> userArrivalRoundIds = runtimeData.getUserUnOperatedList().stream().map(item -> item.getArrivalRoundId()).distinct().collect(Collectors.toList());
            // Rounds are the distinct arrivalRoundId values. With at most one round, the whole
            // list is judged as one batch.
            if (allUnOperatedArrivalRoundIds.size() <= 1) {
                //判断直接提交到源节点的场景：仅一个批次的未操作的场景
                boolean submitToSrcNode = isSubmitToSrcNode(allUnOperatedList, allUnOperatedList.get(0).getArrivalRoundId(), null, 2);
                // calCanFlow receives the list stored in runtimeData and appends synthetic
                // one-by-one records to it. isFlowToNextNode removes them again before returning.
                if (!submitToSrcNode) {
                    canFlowToNextNode = calCanFlow(allUnOperatedList);
                    //校验流转权限
                    if (canFlowToNextNode) {
                        runtimeData.getCanflowNextNodeArrivalRoundId().add(allUnOperatedList.get(0).getArrivalRoundId());
                    }
                }
            } else {
                // With several rounds, only the rounds the user has records in are judged, each
                // against that round's slice of the node list. Any one round that can flow makes
                // the overall flag true, and every passing round is recorded.
                for (Long arrivalRoundId : userArrivalRoundIds) {
                    List<OperateEntity> tempUnOperateList = allUnOperatedList.stream().filter(item -> item.getArrivalRoundId() == arrivalRoundId).collect(Collectors.toList());
                    boolean submitToSrcNode = isSubmitToSrcNode(tempUnOperateList, arrivalRoundId, null, 2);
                    if (!submitToSrcNode) {
                        boolean tempCanFlow = calCanFlow(tempUnOperateList);
                        //校验流转权限
                        if (tempCanFlow) {
                            canFlowToNextNode = true;
                            runtimeData.getCanflowNextNodeArrivalRoundId().add(arrivalRoundId);
                        }
                    }
                }
            }
        }

        // Logged and stored before the throw below, so runtimeData carries the false result even
        // when the exception is raised.
        flowLog.addExeCmdLog("是否可流转至下一节点判断结束：" + canFlowToNextNode);
        runtimeData.setCanFlowToNextNode(canFlowToNextNode);
        flowLog.setEndDate(LocalDateTime.now());

        // A blocked select-flow action is an error unless the request is in a parallel shunt.
        // One-by-one pruning runs only when this throw does not fire.
        if (!canFlowToNextNode && !runtimeData.isParalleleShunt() && runtimeData.getCustomActionType() == WfpMenuActionType.SELECT_FLOW) {
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.CURRENT_NODE_HAS_UN_APPROVED);
        }

        //处理一事一议的相关数据
        verifyNeedOneByOneData();

        return canFlowToNextNode;
    }

    /**
     * 判断提交到源节点的场景
     *
     * @param unOperatedList 节点下指定批次的未操作数据
     * @param arrivalRoundId 指定批次
     * @param nodeVoteConfig 节点投票配置
     * @param type           0：特殊流转判断 1：投票节点 2：非投票节点
     */
    private boolean isSubmitToSrcNode(List<OperateEntity> unOperatedList, long arrivalRoundId, WfpNodeVoteConfigEntity nodeVoteConfig, int type) {
        //仅分叉中间节点需要判断
        WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
        // Only fork-middle nodes can route back to a source node. Every other node returns false
        // so the caller's normal check runs.
        if (userCurrentNode != null && userCurrentNode.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
        } else {
            return false;
        }
        // No flow info for this round means there is no source-node routing, and the method
        // returns false at the end.
        List<RequestFlowInfoEntity> flowInfoList = requestFlowUtil.findFlowInfoList(runtimeData, arrivalRoundId);
        if (!CollectionUtils.isEmpty(flowInfoList)) {
            // Type 0 callers pass no list, so the node's full unoperated list is fetched here.
            if (unOperatedList == null) {
                unOperatedList = operateDao.findAllUnOperatedByNode(runtimeData.getRequestId(), runtimeData.getUserCurrentNode().getId(), user.getTenantKey());
            }
            runtimeData.setExitsSubmitToSrcNode(true);
            boolean tempCanFlowToNextNode;
            RequestFlowInfoEntity flowInfoEntity = flowInfoList.get(0);
            // Only the first flow info decides the pass type. The whole flowInfoList is recorded
            // when the outcome allows it.
            int passType = flowInfoEntity.getPassType();
            if (WfpVoteType.getVoteType(passType) == null) {
                // Type 0 reuses the value judgeSpecialCanFlow already put in canFlowToNextNode and
                // marks the user's records updatable. Type 2 runs the normal calCanFlow. Any other
                // type (1) runs the vote command with the node's own vote config.
                if (type == 0) {
                    tempCanFlowToNextNode = canFlowToNextNode;
                    for (OperateEntity operateEntity : runtimeData.getUserUnOperatedList()) {
                        operateEntity.setCanUpdate(true);
                    }
                } else if (type == 2) {
                    tempCanFlowToNextNode = calCanFlow(unOperatedList);
                } else {
                    tempCanFlowToNextNode = CommandExecutorUtil.execute(new VerifyRequestVoteNodeCanFlowCmd(runtimeData, unOperatedList, nodeVoteConfig, operateRoundList));
                }
                //不可流转时，当前用户存在并行分发的记录则仍记录提交至源节点的信息
                if (!tempCanFlowToNextNode) {
                    // Even when the node cannot move on, the user's own parallel-shunt records,
                    // matched on userId, still cause the source-node flow info to be recorded.
                    List<OperateEntity> parallelOperate = unOperatedList.stream().filter(e -> OperateUserSourceEnum.isParallel_shunt(e.getUserSource())
                            && e.getUserId() == user.getUserId().longValue()).collect(Collectors.toList());
                    if (parallelOperate.size() > 0) {
                        runtimeData.getSubmitToSrcFlowInfos().addAll(flowInfoList);
                    }
                }
            } else {
                //投票提交到源节点的场景
                tempCanFlowToNextNode = CommandExecutorUtil.execute(new VerifyRequestVoteNodeCanFlowCmd(runtimeData, unOperatedList, requestFlowUtil.initWfpNodeVoteConfig(flowInfoEntity), operateRoundList));
                // For a vote pass type under type 0, the fetched list is exposed in runtimeData,
                // as the other paths do with their own lists.
                if (type == 0) {
                    runtimeData.setAllUnOperatedList(unOperatedList);
                }
            }
            // A positive source-node result sets the shared flag directly. The caller then skips
            // its own check for this round, because true is returned below.
            if (tempCanFlowToNextNode) {
                canFlowToNextNode = true;
                runtimeData.getSubmitToSrcFlowInfos().addAll(flowInfoList);
            }
            // Returns true whenever flow info exists, whether or not the node can flow, to tell
            // the caller the round was handled here.
            return true;
        }
        return false;
    }

    /**
     * 处理一事一议请求数据
     */
    private void verifyNeedOneByOneData() {
        //一事一议：移除仍有未完成操作的人员对应的下一节点数据
        List<OperateEntity> allUnOperatedList = runtimeData.getAllUnOperatedList();
        // Nothing to prune when no full unoperated list was loaded. The minusAutoFlow shortcut,
        // for example, never loads one.
        if (null == allUnOperatedList || allUnOperatedList.size() <= 0) {
            return;
        }

        Set<String> unComplete = new HashSet<>();
        for (OperateEntity operateEntity : allUnOperatedList) {
            // The key pairs the data-group detail with the one-by-one person. For example, an
            // un-updatable record with detail 7 and person 3 gives "7_3", which removes any
            // next-node entry with groupDetailId 7 and id 3.
            if (!operateEntity.isCanUpdate() && operateEntity.getOnebyoneHrmId() > 0) {
                unComplete.add(operateEntity.getOptGroupDetailId() + "_" + operateEntity.getOnebyoneHrmId());
            }
        }

        if (unComplete.size() <= 0) {
            return;
        }

        List<RequestNextNodeInfoEntity> nextNodeInfos = runtimeData.getNextNodeInfo();
        Iterator<RequestNextNodeInfoEntity> it = nextNodeInfos.iterator();
        while (it.hasNext()) {
            RequestNextNodeInfoEntity item = it.next();
            OneByOneHrmEntity oneByOneHrmEntity = item.getOneByOneHrmEntity();
            if (oneByOneHrmEntity == null) {
                continue;
            }

            if (unComplete.contains(oneByOneHrmEntity.getGroupDetailId() + "_" + oneByOneHrmEntity.getId())) {
                it.remove();
            }
        }

    }

    /**
     * 判断流转
     */
    private boolean calCanFlow(List<OperateEntity> allUnOperatedList) {
        //对一事一议追加对应的操作人信息
        long arrivalRoundIdParam = (allUnOperatedList != null && allUnOperatedList.size() > 0) ? allUnOperatedList.get(0).getArrivalRoundId() : 0L;
        // The round of the first record scopes the synthetic next operators. An empty or null list
        // gives 0, which disables round filtering in addOneByOneOperator.
        List<OperateEntity> nextOneByOneOperates = addOneByOneOperator(arrivalRoundIdParam);
        // A null list is replaced by a new local one, so any synthetic records added then are not
        // visible to the caller.
        if (allUnOperatedList == null) {
            allUnOperatedList = new ArrayList<>();
        }
        if (nextOneByOneOperates != null && nextOneByOneOperates.size() > 0) {
            allUnOperatedList.addAll(nextOneByOneOperates);
        }

        List<Long> canUpdateSignGroIdList = new ArrayList<>();

        List<Long> affectedGroDetailIdList = new ArrayList<>();
        List<Long> affectedGroIdList = new ArrayList<>();
        Set<Long> co_optDetailGroupIds = new HashSet<>();
        for (OperateEntity operateEntity : allUnOperatedList) {
            // A record belongs to the current user when either the user id or the master user id
            // matches. Only those records seed the group, detail-group and sign-group lists below.
            if (user.getUserId().longValue() != operateEntity.getUserId() && user.getMainUserId().longValue() != operateEntity.getUserMasterId()) {
                continue;
            }
            affectedGroIdList.add(operateEntity.getOptGroupId());
            affectedGroDetailIdList.add(operateEntity.getOptGroupDetailId());
            //标记签字意见可编辑
            canUpdateSignGroIdList.add(operateEntity.getSignGroup());

            //内部协作-协作任务可编辑
            if (OperateRemarkEnum.isCoOperator(operateEntity.getIsRemark()) && operateEntity.getSignOrder() == SignOrder.NO_SIGN) {
                co_optDetailGroupIds.add(operateEntity.getDetailGroupId());
            }
        }

        // 当前操作人所在协作组的记录均可提交
        if (co_optDetailGroupIds.size() > 0) {
            // Co-operation rule: when the user holds a non-signing co-operator record, every
            // record in the same detail group is submitted with it.
            for (OperateEntity operateEntity : allUnOperatedList) {
                if (co_optDetailGroupIds.contains(operateEntity.getDetailGroupId())) {
                    operateEntity.setCanUpdate(true);
                }
            }
        }

        for (OperateEntity operateEntity : allUnOperatedList) {
            // Sign-group rule: records sharing one of the user's sign groups become updatable.
            // Synthetic next-operator records are excluded, and their freshly generated sign
            // groups cannot match anyway.
            if (canUpdateSignGroIdList.contains(operateEntity.getSignGroup()) && !operateEntity.isNextSuperCircle()) {
                operateEntity.setCanUpdate(true);
            }
        }

        for (OperateEntity operateEntity : allUnOperatedList) {
            // This pass must follow the two above. A before-sponsor co-operator is released only
            // once every non-co-operator record in its detail group is already updatable.
            if (OperateRemarkEnum.isCoOperator(operateEntity.getIsRemark()) && CoOperateUtil.canSubmitOnlyBeforeSponsor(operateEntity)) {
                boolean isAllSubmit = true;
                for (OperateEntity entity : allUnOperatedList) {
                    if (!OperateRemarkEnum.isCoOperator(entity.getIsRemark()) && !entity.isCanUpdate() && operateEntity.getDetailGroupId() == entity.getDetailGroupId()) {
                        isAllSubmit = false;
                        break;
                    }
                }
                if (isAllSubmit) {
                    operateEntity.setCanUpdate(true);
                }
            }
        }

        // The two lists are filled together, so index i pairs a detail group with its parent
        // group. Example: the user is in group 10, detail 100. If every record in detail 100 is
        // updatable, all records of group 10 become updatable, including other details such as 101
        // and synthetic records carrying group 10.
        for (int i = 0; i < affectedGroDetailIdList.size(); i++) {
            long affectedGroDetailId = affectedGroDetailIdList.get(i);
            if (isBatchFinish(allUnOperatedList, affectedGroDetailId)) {
                long affectedGroId = affectedGroIdList.get(i);
                for (OperateEntity operateEntity : allUnOperatedList) {
                    if (affectedGroId == operateEntity.getOptGroupId()) {
                        operateEntity.setCanUpdate(true);
                    }
                }
            }
        }
        // Flow is allowed only when every record, synthetic ones included, ended up updatable.
        // This call also strips the synthetic records and the verify-only next-node entries.
        boolean isFlowToNextNode = isFlowToNextNode(allUnOperatedList);

        if (!isFlowToNextNode) {
            return false;
        }
        //可流转至下个节点时，清除一事一议的下一节点数据
        runtimeData.getNextNodeInfo().clear();

        // The next-node list was cleared just above, so verifyNeedOneByOneData has nothing left to
        // prune on this path.
        return true;
    }


    /**
     * 投票节点是否可流转
     */
    private boolean calVoteNodeCanFlow() {
        WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
        // The vote config is fetched remotely and attached both to the node and to the flow log,
        // so later steps can read it from there.
        WfpNodeVoteConfigEntity nodeVoteConfig = loadNodeConfigRest.getVoteConfig(new WfBaseParamEntity(runtimeData.getWorkflowId(), userCurrentNode.getId(), runtimeData.getRequestId()), user.getUserId());
        //为节点添加投票配置
        userCurrentNode.setVoteConfig(nodeVoteConfig);
        runtimeData.getFlowLogRuntimeData().setVoteConfig(nodeVoteConfig);

        List<OperateEntity> allUnOperatedList = operateDao.findAllUnOperatedByNode(runtimeData.getRequestId(), runtimeData.getUserCurrentNode().getId(), user.getTenantKey());
        runtimeData.setAllUnOperatedList(allUnOperatedList);
        List<Long> userArrivalRoundIds = runtimeData.getUserUnOperatedList().stream().map(item -> item.getArrivalRoundId()).distinct().collect(Collectors.toList());
        // A user with no unoperated records leaves the flag unchanged. The return value is not
        // used by execute; the field carries the result.
        if (userArrivalRoundIds.size() <= 0) {
            return canFlowToNextNode;
        }
        // Only the user's first arrival round is judged on vote nodes.
        long arrivalRoundId = userArrivalRoundIds.get(0);
        List<OperateEntity> tempUnOperateList = allUnOperatedList.stream().filter(item -> item.getArrivalRoundId() == arrivalRoundId).collect(Collectors.toList());

        //1.判断提交到源节点的场景：投票节点
        boolean submitToSrcNode = isSubmitToSrcNode(tempUnOperateList, arrivalRoundId, nodeVoteConfig, 1);
        // The ordinary vote check runs only when no source-node routing took this round.
        if (!submitToSrcNode) {
            //2.常规投票流转判断
            boolean tempCanFlow = CommandExecutorUtil.execute(new VerifyRequestVoteNodeCanFlowCmd(runtimeData, tempUnOperateList, nodeVoteConfig, operateRoundList));
            if (tempCanFlow) {
                canFlowToNextNode = true;
                runtimeData.getCanflowNextNodeArrivalRoundId().add(arrivalRoundId);
            }
        }
        return canFlowToNextNode;
    }

    /**
     * 判断指定数据组明细下的未操作记录是否均可提交
     */
    private boolean isBatchFinish(List<OperateEntity> allUnOperatedList, long optGroupDetailId) {
        // An empty list, or a detail id with no records, counts as finished.
        for (OperateEntity operateEntity : allUnOperatedList) {
            if (operateEntity.getOptGroupDetailId() == optGroupDetailId && !operateEntity.isCanUpdate()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否可以流转至下一节点
     */
    private boolean isFlowToNextNode(List<OperateEntity> allUnOperatedList) {
        // Despite the name, this stays true only if every record is updatable. An empty list
        // yields true.
        boolean hasCanUpdateRecord = true;
        Iterator<OperateEntity> iterator = allUnOperatedList.iterator();
        while (iterator.hasNext()) {
            OperateEntity operateEntity = iterator.next();
            if (!operateEntity.isCanUpdate()) {
                hasCanUpdateRecord = false;
            }
            // Synthetic next-operator records are removed in the same pass, after they have been
            // counted, so callers' lists return to real records only.
            if (operateEntity.isNextSuperCircle()) {
                flowLog.addExeCmdLog("移除下一逐级审批人员：" + operateEntity.getUserId());
                iterator.remove();
            }
        }
        List<RequestNextNodeInfoEntity> nextNodeInfos = runtimeData.getNextNodeInfo();
        Iterator<RequestNextNodeInfoEntity> it = nextNodeInfos.iterator();
        while (it.hasNext()) {
            RequestNextNodeInfoEntity item = it.next();
            // Next-node entries marked verify-only existed just to build synthetic records, and
            // are dropped whether or not the node flows.
            if (item.isOnlyVerifyCanFlow()) {
                it.remove();
                flowLog.addExeCmdLog("删除上级逐级审批人员数据：" + item.getNodeOperators());
            }
        }
        // The verify-only entries are removed on both outcomes, so a blocked request also loses
        // them.
        return hasCanUpdateRecord;
    }

    /**
     * 是否满足特殊流转条件：
     * 无下一节点数据、当前用户仅一条未操作记录、无代理关系、会签，
     * 且节点下仅一个未操作数据组
     */
    private boolean judgeSpecialCanFlow() {
        List<OperateEntity> userUnOperatedList = runtimeData.getUserUnOperatedList();
        // Any next-node data, such as one-by-one or super-circular operators, rules out the
        // shortcut, so calCanFlow can take them into account.
        if (runtimeData.getNextNodeInfo().size() > 0) {
            return false;
        }

        if (userUnOperatedList.size() > 1) {
            return false;
        }

        OperateEntity operateEntity = userUnOperatedList.get(0);
        OperateRemarkEnum isRemark = operateEntity.getIsRemark();
        List<OperateAgentEntity> byAgentCIds = null;
        // An agent record is checked for the records it acts for, and any other record for agents
        // acting on its behalf. A relation in either direction disables the shortcut.
        if (OperateRemarkEnum.isAgentRemark(isRemark)) {
            byAgentCIds = operateAgentDao.findByAgentCIds(runtimeData.getRequestId(), Arrays.asList(operateEntity.getId()), user.getTenantKey());
        } else {
            //非代理记录时查询被代理关系
            byAgentCIds = operateAgentDao.findByBeAgentCIds(runtimeData.getRequestId(), Arrays.asList(operateEntity.getId()), user.getTenantKey());
        }
        //存在代理关系，跳过
        if (byAgentCIds != null && byAgentCIds.size() > 0) {
            return false;
        }
        // Only countersign (SIGN) records qualify.
        if (operateEntity.getSignOrder() != SignOrder.SIGN) {
            return false;
        }

        List<Map<String, Object>> groupData = operateDao.findNodeUnOperatedGroupData(runtimeData.getRequestId(), runtimeData.getUserCurrentNode().getId(), user.getTenantKey());
        // Exactly one unoperated data group on the node takes the shortcut. Returning true means
        // the path was chosen, even when the group count is above 1 and the flag is set to false.
        if (groupData.size() <= 1 && groupData.size() > 0) {
            Map<String, Object> item = groupData.get(0);
            // The count comes back untyped and is parsed through its string form, so a non-numeric
            // value would throw NumberFormatException.
            int groupUnOperatedNum = Integer.parseInt(String.valueOf(item.get("num")));
            canFlowToNextNode = groupUnOperatedNum == 1;
            if (canFlowToNextNode) {
                runtimeData.getCanflowNextNodeArrivalRoundId().add(operateEntity.getArrivalRoundId());
            }
            return true;
        }

        return false;
    }

    /**
     * 将节点下所有未操作的记录标记为可更新
     */
    private void isTestMarkUpdateData() {
        // Used only by the one-vote-approve shortcut. Loads the node's unoperated list, stores it
        // in runtimeData, and marks every record updatable.
        List<OperateEntity> allUnOperatedList = operateDao.findAllUnOperatedByNode(runtimeData.getRequestId(), runtimeData.getUserCurrentNode().getId(), user.getTenantKey());
        runtimeData.setAllUnOperatedList(allUnOperatedList);
        for (OperateEntity operateEntity : allUnOperatedList) {
            operateEntity.setCanUpdate(true);
        }
    }

    /**
     * 为一事一议的下一节点操作人生成仅用于校验流转的操作记录
     *
     * @param arrivalRoundIdParam 当前批次
     * @return 生成的操作记录，无下一节点数据时为null
     */
    private List<OperateEntity> addOneByOneOperator(long arrivalRoundIdParam) {

        // Null here is handled by calCanFlow as "no synthetic records".
        if (runtimeData.getNextNodeInfo().size() == 0) {
            return null;
        }

        List<OperateEntity> nextOneByOneOperates = new ArrayList<>();
        for (RequestNextNodeInfoEntity nextNodeInfo : runtimeData.getNextNodeInfo()) {
            List<OperatorInfoEntity> nodeOperators = nextNodeInfo.getNodeOperators();
            if (nodeOperators == null || nodeOperators.size() <= 0) {
                continue;
            }

            for (OperatorInfoEntity operatorInfo : nodeOperators) {

                //跳过其他批次的操作人
                long arrivalRoundId = operatorInfo.getArrivalRoundId();
                // An operator is skipped only when both rounds are known (above 0) and differ.
                // Round 5 against round 6 is skipped, while an operator with round 0 is always
                // kept.
                if (arrivalRoundId > 0 && arrivalRoundIdParam > 0 && arrivalRoundId != arrivalRoundIdParam) {
                    continue;
                }
                //处理逐级提交时的本节点的操作人记录
                OperateEntity operateEntity = new OperateEntity();
                operateEntity.setOptGroupId(operatorInfo.getGroupId());
                operateEntity.setOptGroupDetailId(operatorInfo.getGroupDetailId());
                operateEntity.setSignOrder(operatorInfo.getSignOrder());

                //新生成的签字意见组，不会与当前操作人的签字意见组重合
                operateEntity.setSignGroup(IdGenerator.generate());
                //新生成的用户ID，不会被当作当前操作人
                operateEntity.setUserId(IdGenerator.generate());
                //标记为仅用于校验流转的数据
                operateEntity.setNextSuperCircle(true);

                nextOneByOneOperates.add(operateEntity);
            }
        }
        // The generated list is logged even when it is empty.
        flowLog.getOperateData().put("nextOneByOneOperates", nextOneByOneOperates);
        return nextOneByOneOperates;
    }

    /**
     * 自定义操作时判断是否可直接流转
     *
     * @return 流转类动作时为true
     */
    private boolean calCustomCanFlow() {
        WfpMenuActionType actionType = runtimeData.getCustomActionType();
        // Plain flow actions release every unoperated record on the node and drop next-node data,
        // like the one-vote-approve shortcut.
        if (actionType == WfpMenuActionType.FLOW || actionType == WfpMenuActionType.SUBMIT_TO_NEXT) {
            runtimeData.getNextNodeInfo().clear();

            // 流转所有记录
            List<OperateEntity> allUnOperatedList = operateDao.findAllUnOperatedByNode(runtimeData.getRequestId(), runtimeData.getUserCurrentNode().getId(), user.getTenantKey());
            allUnOperatedList.stream().forEach(e -> e.setCanUpdate(true));
            runtimeData.setAllUnOperatedList(allUnOperatedList);

            runtimeData.setCanFlowToNextNode(true);
            return true;
        } else if (actionType == WfpMenuActionType.SELECT_FLOW) {
            //获取一事一议及逐级审批的下一操作人
            runtimeData = CommandExecutorUtil.execute(new GetOneByOneNextOperateCmd(runtimeData));

            runtimeData = CommandExecutorUtil.execute(new GetSuperCircularApprovalOperatorCmd(runtimeData));
        }
        // SELECT_FLOW, after replacing runtimeData above, and any other action type fall through
        // to the normal checks in execute.
        return false;
    }
}
