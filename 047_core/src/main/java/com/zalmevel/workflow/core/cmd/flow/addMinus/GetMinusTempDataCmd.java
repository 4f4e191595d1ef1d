/*
 * Checks every node chosen for approver reduction and records why it can or cannot go ahead. It
 * walks the inherited allowAddMinusNodes list and adds one WfcMinusTempDataEntity per node to
 * minusTempDataEntityList. Any node that cannot be reduced is removed from allowAddMinusNodes, so
 * afterwards that list holds only usable nodes, carrying their allowed operators and needDelete
 * flags. The checks run in a fixed order: empty selection, selection containing the current user,
 * removing every unoperated operator at the node (with fork-middle nodes judged across their whole
 * branch), then a per-user classification. Each rejection sets one flag on the temp entity and
 * skips the later checks.
 */
package com.zalmevel.workflow.core.cmd.flow.addMinus;

import com.zalmevel.workflow.common.constant.core.flow.OperateElTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogCodeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.WfcAddMinusNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.WfcMinusTempDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.agent.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateLogDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.dao.operate.ForwardDao;
import com.zalmevel.workflow.core.entity.flow.addMinus.AddMinusRunningDataEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * <p>
 * 审批对象范围
 * </p>
 **/
public class GetMinusTempDataCmd extends AddMinusAbstractCommand<List<WfcMinusTempDataEntity>> {

    @Autowired
    OperateDao operateDao;
    @Autowired
    OperateSelectDao operateSelectDao;
    @Autowired
    ForwardDao forwardDao;
    @Autowired
    OperateLogDao operateLogDao;
    @Autowired
    OperateAgentDao agentDao;

    /**
     * The running data is passed to init before execute runs, since execute only reads the
     * inherited fields.
     */
    public GetMinusTempDataCmd(AddMinusRunningDataEntity addMinusRunningData) {
        super.init(addMinusRunningData);
    }

    @Override
    public List<WfcMinusTempDataEntity> execute(CommandContext commandContext) {
        // 过程中临时变量记录本轮（注意分支中其他人操作产生新一轮的情况）
        Map<Long, List<Long>> branchNotAllowMinusAllNode = new HashMap<>();
        // Both maps are keyed by branchMark and hold node ids whose branch has already been
        // judged, either as fully emptied or as not. They last only for this call, so one branch
        // query serves the other nodes of that branch later in the loop.
        Map<Long, List<Long>> branchAllowMinusAllNode = new HashMap<>();
        // An explicit Iterator is used so rejected nodes can be dropped during the walk; removing
        // through the list itself inside a for-each would throw ConcurrentModificationException.
        Iterator<WfcAddMinusNodeEntity> iterator = allowAddMinusNodes.iterator();
        while (iterator.hasNext()) {
            WfcAddMinusNodeEntity allowAddMinusNode = iterator.next();
            WfcMinusTempDataEntity minusApprovalOperator = new WfcMinusTempDataEntity();
            minusApprovalOperator.setNodeId(allowAddMinusNode.getNodeId());
            // The temp entity is added before any check, so even a rejected node reports its
            // reason in the result.
            minusTempDataEntityList.add(minusApprovalOperator);
            List<Long> selectMinusOperators = getUserId(allowAddMinusNode.getUserIds());
            // A null or empty parsed selection marks the node empty and drops it.
            if (CollectionUtils.isEmpty(selectMinusOperators)) {
                minusApprovalOperator.setEmpty(true);
                iterator.remove(); //减签任务减签对象先得校验不为空，不空元素后续的逻辑讨论
                continue;
            }
            // The current user can never be among the users they remove.
            if (selectMinusOperators.contains(userId)) {
                minusApprovalOperator.setSelectMine(true);
                iterator.remove(); //减签任务减签对象先得校验不包含当前用户，后续元素后续的逻辑讨论
                continue;
            }
            long addMinusNodeId = allowAddMinusNode.getNodeId();
            List<OperateEntity> operateEntities = operateSelectDao.findNodeUnOperatedByRound(requestId, addMinusNodeId, tenantKey);
            Set<Long> users = operateEntities.stream().map(OperateEntity::getUserId).collect(Collectors.toSet());
            // 减签范围包含主任务减签节点所有的未操作人的情况 会全部减掉 视为不可以减
            if (!users.isEmpty() && selectMinusOperators.containsAll(users)) {
                // The first row's attribute, fork mark and branch mark are taken to stand for the
                // whole node.
                WfpNodeAttr nodeAttr = operateEntities.get(0).getNodeAttr();
                // 如果不是分支中间节点 全部减签 视为不可以减签
                if (nodeAttr != WfpNodeAttr.FORK_MIDDLE) {
                    minusApprovalOperator.setAllowsMinusAll(false);
                    iterator.remove();
                    continue;
                } else {
                    // 分支中间节点
                    // 不主导的情况（目标减签对象） 有了接下来就是汇聚分支场景
                    long forkMark = operateEntities.get(0).getForkMark();
                    long branchMark = operateEntities.get(0).getBranchMark();
                    // 分支的所有未操作人
                    List<OperateEntity> forkBranchUnOperate = operateSelectDao.findForkBranchUnOperateData(requestId,
                            addMinusNodeId, forkMark, branchMark, user.getTenantKey());
                    // A fork-middle node whose branch has no unoperated rows is rejected outright.
                    if (forkBranchUnOperate.size() <= 0) {    // 说明没有分支未操作人 = 不可以减签
                        minusApprovalOperator.setAllowsMinusAll(false);
                        iterator.remove();
                        continue;
                    } else {
                        // 第一个判断分支标记是否可以分支全部减签
                        List<Long> branchMarkNotAllowNodes = branchNotAllowMinusAllNode.get(branchMark); // 获取不命中原因的分支节点
                        // A hit here means an earlier node of the same branch found that the whole
                        // branch would be emptied, so this node is dropped without a new query.
                        if (branchMarkNotAllowNodes != null && branchMarkNotAllowNodes.contains(addMinusNodeId)) {
                            minusApprovalOperator.setBranchMinusAll(true);
                            iterator.remove();
                            continue; //该分支中的其它节点也会减签所有未操作人
                        }
                        // 可以分支全部减签中
                        List<Long> branchMarkAllowNodes = branchAllowMinusAllNode.get(branchMark); // 获取已判定可减签的分支节点
                        // A hit here means the branch was already judged not fully emptied; the
                        // node is marked needDelete and falls through to the per-user
                        // classification.
                        if (branchMarkAllowNodes != null && branchMarkAllowNodes.contains(addMinusNodeId)) {
                            allowAddMinusNode.setNeedDelete(true);
                            // 不需要continue,需要按匹配原因入库
                        } else {
                            // 循环分支的所有未操作人，判断是否都减掉所有未操作人
                            boolean minusAll = calBranchMinusAll(allowAddMinusNodes, forkBranchUnOperate);
                            List<Long> nodes = forkBranchUnOperate.stream().map(OperateEntity::getNodeId).collect(Collectors.toList());
                            if (minusAll) {
                                if (branchMarkNotAllowNodes == null) {
                                    branchMarkNotAllowNodes = new ArrayList<>();
                                    branchNotAllowMinusAllNode.put(branchMark, branchMarkNotAllowNodes);
                                }
                                // Every unoperated node id of the branch is cached under
                                // branchMark. Example: unoperated rows at nodes 11 and 12 that are
                                // all selected put both in the not-allowed map, so node 12 is
                                // later dropped at the cache check.
                                branchMarkNotAllowNodes.addAll(nodes);
                                minusApprovalOperator.setBranchMinusAll(true);
                                iterator.remove();
                                continue;
                            } else {
                                if (branchMarkAllowNodes == null) {
                                    branchMarkAllowNodes = new ArrayList<>();
                                    branchAllowMinusAllNode.put(branchMark, branchMarkAllowNodes);
                                }
                                branchMarkAllowNodes.addAll(nodes);
                                allowAddMinusNode.setNeedDelete(true);
                            }
                        }
                    }
                }
            }
            // 选中的对象中除了有正常的可以减签的人，也有不可减签的人（已操作的、异常处理、未到达减签节点等）
            // 判断是否有可以减签的人，如果没有，当前减签节点不可减签 从临时列表中删除
            // 处理可以减签的人
            minusApprovalOperator = getAllOperatorType(minusApprovalOperator, selectMinusOperators, addMinusNodeId);
            if (CollectionUtils.isEmpty(minusApprovalOperator.getAllowsOperators())) {
                // 所有被减签对象都已操作
                if (minusApprovalOperator.getNotAllowsOperators().size() == selectMinusOperators.size()) {
                    minusApprovalOperator.setAllSubmit(true);
                }
                iterator.remove();
                continue;
            } else {
                // The node keeps only the users that can really be removed, and these are what
                // later steps act on.
                allowAddMinusNode.setAllowsOperators(minusApprovalOperator.getAllowsOperators());
                if (minusApprovalOperator.getNotAllowsOperators().size() == selectMinusOperators.size()) {
                    minusApprovalOperator.setAllSubmit(true);
                    iterator.remove();
                }
            }
        }
        return minusTempDataEntityList;
    }

    /**
     * Returns true only when every unoperated (user, node) row of the branch is in the selection
     * stored for that node. A node missing from allowAddMinusNodes, including one already removed
     * earlier in the loop, makes the result false. Example: rows (3, n11) and (4, n12), with
     * selections "3" for n11 and "4,8" for n12, give true.
     */
    private boolean calBranchMinusAll(List<WfcAddMinusNodeEntity> allowAddMinusNodes, List<OperateEntity> forkBranchUnOperate) {
        for (OperateEntity operateEntity : forkBranchUnOperate) {
            long userId = operateEntity.getUserId();
            long nodeId = operateEntity.getNodeId();
            List<Long> targetNodeIdUserId = getTargetNodeIdUserId(nodeId, allowAddMinusNodes);
            if (targetNodeIdUserId != null && targetNodeIdUserId.contains(userId)) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * Uses the first entry whose node id matches; returns null when there is none or its selection
     * is blank.
     */
    private List<Long> getTargetNodeIdUserId(long nodeId, List<WfcAddMinusNodeEntity> allowAddMinusNodes) {
        for (WfcAddMinusNodeEntity allowAddMinusNode : allowAddMinusNodes) {
            if (allowAddMinusNode.getNodeId() == nodeId) {
                return getUserId(allowAddMinusNode.getUserIds());
            }
        }
        return null;
    }

    /**
     * Returns null for a blank string. Otherwise it splits on commas and keeps only ids that
     * convert to a value above zero.
     */
    private List<Long> getUserId(String userIds){
        if (StringUtils.isEmpty(userIds)){
            return null;
        }
        String[] userIdArr = userIds.split(",");
        return Arrays.asList(userIdArr).stream().map(item -> DataTransUtil.getLongValue(item)).filter(item -> item > 0).collect(Collectors.toList());
    }

    private WfcMinusTempDataEntity getAllOperatorType(WfcMinusTempDataEntity minusApprovalOperator, List<Long> selectMinusOperators, long nodeId) {
        for (Long selectMinusOperator : selectMinusOperators) {
            List<OperateEntity> allUnOperated = operateDao.findUserAllUnOperatedByNode(requestId, nodeId, selectMinusOperator, tenantKey);
            // The log-code filter holds only MANUAL_CC and is rebuilt for every user.
            List<OperateLogCodeEnum> operateLogCodes = new ArrayList<>();
            operateLogCodes.add(OperateLogCodeEnum.MANUAL_CC);
            if (!CollectionUtils.isEmpty(allUnOperated)) {
                OperateEntity operateEntity = allUnOperated.get(0);
                if (OperateRemarkEnum.isRootConsulAfterRemark(operateEntity.getIsRemark())) {
                    minusApprovalOperator.getConsulOperators().add(selectMinusOperator);
                } else if (forwardDao.countOperateTypeData(requestId, selectMinusOperator, nodeId, OperateElTypeEnum.FORWARD.getKey(), user.getTenantKey()) != 0) {
                    minusApprovalOperator.getForwardOperators().add(selectMinusOperator);
                } else if (forwardDao.countOperateTypeData(requestId, selectMinusOperator, nodeId, OperateElTypeEnum.CHUANYUE.getKey(), user.getTenantKey()) != 0) {
                    minusApprovalOperator.getCirculateOperators().add(selectMinusOperator);
                } else if (operateLogDao.countFlowLogByOperateTypeAndNodeId(requestId, nodeId, operateLogCodes, selectMinusOperator, user.getTenantKey()) != 0) {
                    minusApprovalOperator.getCcOperators().add(selectMinusOperator);
                } else if (operateEntity.getUserSource() == OperateUserSourceEnum.TURN_TODO
                        || operateEntity.getUserSource() == OperateUserSourceEnum.TURN_TODO_NEED_BACK) {
                    minusApprovalOperator.getTurnTodoOperators().add(selectMinusOperator);
                } else if (operateEntity.getUserSource() == OperateUserSourceEnum.MANUA_AGENT_RECEIVER) {
                    minusApprovalOperator.getAgentOperators().add(selectMinusOperator);
                } else if (agentDao.findAgentByCidAndUser(requestId, selectMinusOperator, operateEntity.getId(), user.getTenantKey()) != null) {
                    minusApprovalOperator.getBeAgentOperators().add(selectMinusOperator);
                } else if (operateEntity.getSignOrder() == SignOrder.IN_TURN) {
                    minusApprovalOperator.getInTurn().add(selectMinusOperator);
                } else {
                    minusApprovalOperator.getAllowsOperators().add(selectMinusOperator);
                }
            } else if (!CollectionUtils.isEmpty(operateDao.findUserOperatedByNode(requestId, nodeId, selectMinusOperator, tenantKey))) {  // 已操作人
                minusApprovalOperator.getNotAllowsOperators().add(selectMinusOperator);
            } else {
                minusApprovalOperator.getNotNodeOperators().add(selectMinusOperator);
            }
        }
        return minusApprovalOperator;
    }

}
