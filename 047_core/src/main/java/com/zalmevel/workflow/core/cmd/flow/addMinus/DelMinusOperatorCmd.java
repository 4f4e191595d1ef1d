/*
 * Applies approver removal to each selected node. Each node's chosen operators, plus anyone they
 * act as agent for, are marked with delete type 2 on the node's to-do records. A node is skipped
 * and removed from allowAddMinusNodes when the removal would take away all of its unoperated
 * operators. In that case a failure tip is written and the node's temp data entry gets
 * allowsMinusAll turned off. Before and after snapshots of the affected operator rows go to
 * OperateDataCacheUtil as the change log. Nodes flagged isNeedDelete also lose their current-node
 * rows, and a table sync message is sent. For fork-middle nodes, the all-removed check looks at
 * the whole branch and uses the other selected nodes' user id strings.
 */
package com.zalmevel.workflow.core.cmd.flow.addMinus;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperationTableEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.dto.synctable.SyncTableDto;
import com.zalmevel.workflow.common.entity.core.flow.OperateAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.WfcAddMinusNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.WfcMinusTempDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.agent.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.entity.flow.addMinus.AddMinusRunningDataEntity;
import com.zalmevel.workflow.core.entity.flow.addMinus.AddMinusTipsInfoEntity;
import com.zalmevel.workflow.core.entity.synctable.CurrentNodeSyncTransEntity;
import com.zalmevel.workflow.core.util.flow.operate.OperateDataCacheUtil;
import com.zalmevel.workflow.core.util.synctable.WfcSyncTableUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class DelMinusOperatorCmd extends AddMinusAbstractCommand<Boolean> {
    @Autowired
    OperateDao operateDao;
    @Autowired
    OperateAgentDao operateAgentDao;
    @Autowired
    OperateSelectDao operateSelectDao;
    @Autowired
    CurrentNodeDao currentNodeDao;
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    public DelMinusOperatorCmd(AddMinusRunningDataEntity addMinusRunningData) {
        super.init(addMinusRunningData);
    }

    /**
     * 计算校验减签参数，不符合的目标节点排除校验
     */
    @Override
    public Boolean execute(CommandContext commandContext) {
        // The iterator lets rejected nodes be removed from allowAddMinusNodes during the loop.
        // Later calBranchMinusAll calls therefore see the list as already pruned.
        Iterator<WfcAddMinusNodeEntity> iterator = allowAddMinusNodes.iterator();
        while (iterator.hasNext()) {
            WfcAddMinusNodeEntity allowAddMinusNode = iterator.next();
            long addMinusNodeId = allowAddMinusNode.getNodeId();
            List<Long> userIds = allowAddMinusNode.getAllowsOperators();
            List<Long> delUserIds = new ArrayList<>();
            // Copies the list, so adding agent principals below does not change the node's own
            // operator list.
            delUserIds.addAll(userIds);
            List<Long> beAgentCId = new ArrayList<>();
            for (Long userId : userIds) {
                // When a chosen user acts as an agent on this node, the principal from the first
                // agency record is also targeted for removal.
                List<OperateAgentEntity> beAgent = operateAgentDao.findBeAgentByAgenterAndNodeId(requestId, userId, addMinusNodeId, user.getTenantKey());
                if (CollectionUtils.isNotEmpty(beAgent)) {
                    delUserIds.add(Long.valueOf(beAgent.get(0).getUserId()));
                    beAgentCId.add(Long.valueOf(beAgent.get(0).getBeAgentCid()));
                }
            }
            int deleteType = 2;
            // 查询待更新的操作者数据用于记录操作数据新旧日志
            List<Integer> formIsRemarkList = Arrays.asList(0, 1, 50, 102);
            // This query runs before both the all-removed check and the update, so the snapshot
            // holds the old values. It also runs for nodes that are then rejected.
            List<OperateEntity> needUpdateOperate = operateSelectDao.findByIsremarkAndNodes(requestId, delUserIds, Arrays.asList(addMinusNodeId), formIsRemarkList, user.getTenantKey());
            // 判断节点未操作者是否全部被减签
            if (isMinusAll(allowAddMinusNode)) {
                iterator.remove();
            } else {
                // The old snapshot must be taken before the in-memory rows are changed below, or
                // the old and new logs would be the same.
                List<Map<String, Object>> oldDatas = OperateDataCacheUtil.operateToMapObj(needUpdateOperate);
                // 更新待办删除类型
                LocalDateTime currnetDateTime = LocalDateTime.now();
                // The 0 argument and the shared timestamp are also used on the in-memory copies
                // below, so the database and the log stay in step.
                operateDao.updateToDoDelType(requestId, addMinusNodeId, delUserIds, deleteType, 0, currnetDateTime, user.getTenantKey());
                // 同步更新内存数据，用于记录新数据日志
                for (OperateEntity operateEntity : needUpdateOperate) {
                    operateEntity.setProcessUser(user.getUserId());
                    operateEntity.setUpdateTime(currnetDateTime);
                    operateEntity.setDeleteType(deleteType);
                }
                List<Map<String, Object>> newDatas = OperateDataCacheUtil.operateToMapObj(needUpdateOperate);
                // The old and new snapshots are paired in the same row order, since both come from
                // the same needUpdateOperate list.
                OperateDataCacheUtil.addModifyData(requestId, OperationTableEnum.OPERATE_NEW, oldDatas, newDatas);

                if (allowAddMinusNode.isNeedDelete()) {
                    List<Long> deleteNodeIds = Arrays.asList(addMinusNodeId);
                    // 清理原节点数据
                    currentNodeDao.deleteByNodeId(requestId, deleteNodeIds, tenantKey, currnetDateTime);
                    // 发送当前节点表同步消息
                    CurrentNodeSyncTransEntity currentNodeSyncTransEntity = new CurrentNodeSyncTransEntity(requestId, requestCommonEntity.getWorkflowId(), 3, currnetDateTime, user.getTenantKey());
                    currentNodeSyncTransEntity.setNodeIds(deleteNodeIds);
                    SyncTableDto syncTableDto = currentNodeSyncTransEntity.getSyncTableDto();
                    WfcSyncTableUtil.sendSyncTableDataMsg(syncTableDto);
                }
            }
        }
        return true;
    }


    /**
     * When every unoperated operator would be removed, this turns off allowsMinusAll on the first
     * temp data entry for the node and writes the failure message to the node's tip.
     */
    private boolean isMinusAll(WfcAddMinusNodeEntity allowAddMinusNode) {
        long addMinusNodeId = allowAddMinusNode.getNodeId();
        List<Long> userIds = allowAddMinusNode.getAllowsOperators();
        boolean minusAll = isMinusAll(addMinusNodeId, userIds);
        if (minusAll) {
            for (WfcMinusTempDataEntity wfcMinusTempDataEntity : minusTempDataEntityList) {
                if (wfcMinusTempDataEntity.getNodeId()==addMinusNodeId) {
                    wfcMinusTempDataEntity.setAllowsMinusAll(false);
                    break;
                }
            }
            AddMinusTipsInfoEntity addMinusTipsInfoEntity = getTipsByNodeId(addMinusNodeId);
            addMinusTipsInfoEntity.setResultMessage(SystemEnv.getHtmlLabelName(156959L, user.getLanguageId(), "未操作者不能全部被减审，请重新选择！"));
            addMinusTipsInfoEntity.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
            addMinusTipsInfoEntity.setStatus(false);
        }
        return minusAll;
    }

    /**
     * Returns false when the node has no unoperated rows this round, or when a non-empty selection
     * misses any unoperated user. For example, unoperated {5, 6} with selection [5] gives false,
     * while selection [5, 6] goes on to the checks below.
     */
    private boolean isMinusAll(long addMinusNodeId, List<Long> userIds) {
        List<OperateEntity> operateEntities = operateSelectDao.findNodeUnOperatedByRound(requestId, addMinusNodeId, tenantKey);
        Set<Long> users = operateEntities.stream().map(OperateEntity::getUserId).collect(Collectors.toSet());
        if (CollectionUtils.isEmpty(operateEntities) || (!CollectionUtils.isEmpty(userIds) && !userIds.containsAll(users))) {
            return false;
        }
        // The node attribute, fork mark and branch mark come from the first unoperated row only.
        WfpNodeAttr nodeAttr = operateEntities.get(0).getNodeAttr();
        if(nodeAttr == WfpNodeAttr.FORK_MIDDLE) {
            long forkMark= operateEntities.get(0).getForkMark();
            long branchMark= operateEntities.get(0).getBranchMark();
            List<OperateEntity> forkBranchUnOperate = operateSelectDao.findForkBranchUnOperateData(requestId, addMinusNodeId, forkMark, branchMark, user.getTenantKey());
            // 分支上无未操作数据时视为全部被减签
            if (forkBranchUnOperate.size() <= 0) {
                return true;
            } else {
                // On a fork-middle node the result is true only if every unoperated row on the
                // same branch is also covered by the current selection.
                return calBranchMinusAll(allowAddMinusNodes, forkBranchUnOperate);
            }
        }
        return true;
    }

    /**
     * 根据节点id获取减签提示信息，节点名称为空时补充节点名称
     */
    private AddMinusTipsInfoEntity getTipsByNodeId(long nodeId) {
        AddMinusTipsInfoEntity addMinusTipsInfoEntity = addMinusRunningData.getTipsByNodeId(nodeId);
        if (StringUtils.isEmpty(addMinusTipsInfoEntity.getNodeName())) {
            addMinusTipsInfoEntity.setNodeName(getNodeName(nodeId));
        }
        return addMinusTipsInfoEntity;
    }

    /**
     * 获取指定语言的节点名称
     */
    private String getNodeName(long nodeId) {
        return wfpNodeRest.getNodeNameBylangId(nodeId, user.getUserId(), user.getLanguageId());
    }

    /**
     * Each unoperated row must have its node in allowAddMinusNodes and its user in that node's
     * user id string. For example, row (node 7, user 9) passes with node 7 ids "9,10", but fails
     * if node 7 is absent.
     */
    private boolean calBranchMinusAll(List<WfcAddMinusNodeEntity> allowAddMinusNodes, List<OperateEntity> forkBranchUnOperate) {
        for (OperateEntity operateEntity : forkBranchUnOperate) {
            long userId= operateEntity.getUserId();
            long nodeId= operateEntity.getNodeId();
            List<Long> targetNodeIdUserId = getTargetNodeIdUserId(nodeId, allowAddMinusNodes);
            if(targetNodeIdUserId==null || !targetNodeIdUserId.contains(userId)){
                return false;
            }
        }
        return true;
    }

    /**
     * This returns null when the node is not in the list, and calBranchMinusAll treats that as not
     * covered.
     */
    private List<Long> getTargetNodeIdUserId(long nodeId, List<WfcAddMinusNodeEntity> allowAddMinusNodes) {
        for (WfcAddMinusNodeEntity allowAddMinusNode : allowAddMinusNodes) {
            if(allowAddMinusNode.getNodeId()==nodeId){
                return getUserId(allowAddMinusNode.getUserIds());
            }
        }
        return null;
    }

    /**
     * Returns null for an empty string; otherwise it parses the comma-separated ids and drops any
     * id of zero or less.
     */
    private List<Long> getUserId(String userIds) {
        if (org.springframework.util.StringUtils.isEmpty(userIds)) {
            return null;
        }
        String[] userIdArr = userIds.split(",");
        return Arrays.asList(userIdArr).stream().map(item -> DataTransUtil.getLongValue(item)).filter(item -> item > 0).collect(Collectors.toList());
    }

}
