/*
 * Decides whether the auto-penetrate and auto-approve flags in an AutoApproveTempDataEntity still
 * hold once the next node's operators are known. execute first collects the distinct user ids that
 * will handle the next node. Only when auto-penetrate is on does it compare those ids with the
 * users who already acted on the current node in that node's latest round. Then, only when
 * auto-approve is on and the path's follow-up check asks for it, it requires the next node to have
 * a single handler. Both results are written back into the same temp data object, which is
 * returned.
 */
package com.zalmevel.workflow.core.cmd.flow.autoapprove;

import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestAutoFlowFailedTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.AutoApproveTempDataEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.autoapprove.WfpAutoApproveEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.util.flow.RequestAutoApproveLogUtil;
import com.zalmevel.workflow.core.util.flow.RequestOperateUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 判断多操作者命令
 */
public class JudgeMultiOperatorCmd extends RequestFlowCommonCommand<AutoApproveTempDataEntity> {

    /**
     * Shared in-out state: execute reads its next-node info and flags, overwrites the flags in
     * place and returns this same instance.
     */
    private AutoApproveTempDataEntity autoApproveTempData;

    @Autowired
    OperateDao operateDao;

    @Autowired
    private RequestAutoApproveLogUtil autoApproveLogUtil;

    public JudgeMultiOperatorCmd(RequestRuntimeDataEntity runtimeData, AutoApproveTempDataEntity autoApproveTempData) {
        super(runtimeData);
        this.autoApproveTempData = autoApproveTempData;
    }

    @Override
    public AutoApproveTempDataEntity execute(CommandContext commandContext) {
        RequestNextNodeInfoEntity nextNodeInfoItem = autoApproveTempData.getNextNodeInfo();
        // 获取下个节点的操作者id
        Set<Long> nextNodeUserIds = getNextNodeOperators(nextNodeInfoItem.getNodeOperators());
        if (autoApproveTempData.isAutoPenetrate()) {
            // 获取当前节点的ID
            long userCurrentNodeId = runtimeData.getUserCurrentNode().getId();
            // Only the highest operate round on the current node is queried, so operations from
            // earlier rounds on this node are not counted.
            int maxOperateRound = operateDao.findMaxOperateRoundByTargetNodeId(
                            runtimeData.getRequestId(), userCurrentNodeId, user.getTenantKey());
            // 操作类型
            List<OperateSmallTypeEnum> operateSmallTypeEnumList = new ArrayList<OperateSmallTypeEnum>(Arrays.asList(OperateSmallTypeEnum.values()));
            // Every operation but a transfer is collected, as a transfer hands the node on unhandled.
            operateSmallTypeEnumList.remove(OperateSmallTypeEnum.TURN_TO_DO_FLOW);
            List<Long> nodeOperatedUserIds = operateDao.findNodeOperateUserIdByOperateType(
                            runtimeData.getRequestId(),
                            userCurrentNodeId,
                            maxOperateRound,
                            user.getTenantKey(),
                            operateSmallTypeEnumList);
            // 把当前操作者加进去
            nodeOperatedUserIds.add(user.getUserId());
            // The returned list replaces the collected one, which already holds the current user,
            // and this result is what gets stored and compared.
            nodeOperatedUserIds = RequestOperateUtil.getAllidentityId(nodeOperatedUserIds, user);
            autoApproveTempData.setCurrentNodeOperatedUserIds(nodeOperatedUserIds);
            // Penetration stays on only if at least one next-node handler is in the operated list;
            // e.g. next ids {7, 9} against operated {3, 9} gives true, and against {3} gives
            // false.
            boolean isAutoPenetrate = judgeAdjacentNodeSameOperator(nextNodeUserIds, nodeOperatedUserIds);
            autoApproveTempData.setAutoPenetrate(isAutoPenetrate);
        }
        // A one-by-one handler entity on the next node blocks auto-approve below even when only
        // one user id was collected.
        boolean isFromOneByOne = nextNodeInfoItem.getOneByOneHrmEntity() != null;
        // 如果可以自动批准 且不是多操作者
        if (autoApproveTempData.isAutoApprove()) {
            WfpPathEntity wfpPath = runtimeData.getRequestBaseInfo().getWfpPath();
            WfpAutoApproveEntity autoApprove = wfpPath.getAutoApprove();
            String followUpCheck = DataTransUtil.null2String(autoApprove.getFollowUpCheck());
            // The single-handler check applies only when the follow-up setting contains the
            // character 3; otherwise the auto-approve flag is left as it came in.
            if (followUpCheck.indexOf("3") > -1) {
                // Counts distinct ids after carbon-copy entries are removed and agents are
                // substituted, so two operator entries that resolve to the same id still count as
                // one handler and pass.
                autoApproveTempData.setAutoApprove((nextNodeUserIds.size() == 1) && !isFromOneByOne);
                if (!autoApproveTempData.isAutoApprove()) {
                    // Records why auto-approve was dropped, stamped with the request's current
                    // datetime.
                    autoApproveTempData.setAutoApproveLog(autoApproveLogUtil.failedAutoApproveLog(
                                    RequestAutoFlowFailedTypeEnum.NEXT_NODE_MULTI_OPERATOR,
                                    runtimeData.getCurrentDatetime()));
                }
            }
        }
        // Logs the combined isCanAutoFlow result from the temp data rather than either flag
        // separately.
        flowLog.addExeCmdLog("是否满足自动批准:" + autoApproveTempData.isCanAutoFlow() + ",isFromOneByOne:" + isFromOneByOne);
        flowLog.setEndDate(LocalDateTime.now());
        return autoApproveTempData;
    }

    public AutoApproveTempDataEntity getAutoApproveTempData() {
        return autoApproveTempData;
    }

    public void setAutoApproveTempData(AutoApproveTempDataEntity autoApproveTempData) {
        this.autoApproveTempData = autoApproveTempData;
    }

    /**
     * Builds the set of user ids expected to handle the next node: carbon-copy entries are
     * skipped, and manager-cycle operators are added. The set removes duplicates, and an empty
     * operator list yields an empty set.
     */
    private Set<Long> getNextNodeOperators(List<OperatorInfoEntity> nextNodeOperator) {
        Set<Long> nextNodeUserIds = new HashSet<Long>();
        for (OperatorInfoEntity operatorInfo : nextNodeOperator) {
            SignOrder signOrder = operatorInfo.getSignOrder();
            if (signOrder == SignOrder.CC_SUBMIT || signOrder == SignOrder.CC_NO_SUBMIT) {
                continue;
            }
            // An agent entry contributes only the agent's id, not the id of the user it
            // represents.
            if (operatorInfo.isAgent()) {
                nextNodeUserIds.add(operatorInfo.getAgentUserId());
            } else {
                nextNodeUserIds.add(operatorInfo.getUserId());
            }
            List<WeaUser> managerCycleOperators = operatorInfo.getManagerCycleOperators();
            if (managerCycleOperators != null && managerCycleOperators.size() > 0) {
                flowLog.addExeCmdLog("存在依次逐个处理人员");
                nextNodeUserIds.addAll(managerCycleOperators.stream()
                                .map(e -> e.getUserId())
                                .collect(Collectors.toSet()));
            }
        }
        return nextNodeUserIds;
    }

    /**
     * Returns true at the first next-node id found in the operated list, and false for an empty
     * next-node set; contains on a List is a linear scan.
     */
    private boolean judgeAdjacentNodeSameOperator(Set<Long> nextNodeUserIds, List<Long> currentNodeOperatedUserIds) {
        Iterator<Long> it = nextNodeUserIds.iterator();
        while (it.hasNext()) {
            Long nextOperatorId = it.next();
            if (currentNodeOperatedUserIds.contains(nextOperatorId)) {
                return true;
            }
        }
        return false;
    }
}
