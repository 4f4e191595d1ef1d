/*
 * Collects the distinct ids of the users who operated on a target node of a request. When
 * isLastRound is set, it first finds the node's highest operate round and uses RequestRejectUtil
 * to narrow the reject and exclude rounds against it. It then adds the real user behind each
 * operate row from those rounds. Next it queries the node's operate rows carrying the remarks from
 * getNodeOperatorRemark and adds their user ids, skipping intervention-flow rows.
 */
package com.zalmevel.workflow.core.cmd.flow.operator;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.util.flow.RequestRejectUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

/**
 * 获取目标节点的操作人集合
 *
 */
public class GetTargetNodeOperateCmd extends AbstractCommand<List<Long>> {

    /**
     * All four are set once by the constructor and only read by execute.
     */
    private long requestId;
    private long nodeId;
    private boolean isLastRound;
    private String tenantKey;
    @Resource
    private OperateDao operateDao;

    public GetTargetNodeOperateCmd(long requestId, long nodeId, boolean isLastRound, String tenantKey) {
        this.requestId = requestId;
        this.nodeId = nodeId;
        this.isLastRound = isLastRound;
        this.tenantKey = tenantKey;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {
        // Ids from both phases go into this list, and duplicates are removed only when execute
        // returns.
        List<Long> operatorIds = new ArrayList<>();

        //1.判断是否是最后一次操作,以及查找排除不是操作人的操作轮次
        Integer maxOperateRound = null;
        if (isLastRound) {
            //获取目标的节点最大操作轮次
            maxOperateRound = Optional.ofNullable(operateDao.findMaxOperateRoundByTargetNodeId(requestId, nodeId, tenantKey))
                    .orElse(0);
            //获取最后一轮的排除不是操作人的操作轮次
            List<Integer> operateRoundList = Optional.ofNullable(
                    operateDao.findRejectExApproverOperateRound(requestId, nodeId, tenantKey)
            ).orElse(new ArrayList<>());
            List<Integer> rejectAndExcludepersonround = RequestRejectUtil.findExcludePsersonOperateRound(operateRoundList, maxOperateRound);
            // If no rounds survive the filtering, this phase adds nothing and only the node
            // operate query contributes ids.
            if (rejectAndExcludepersonround.size() > 0) {
                List<OperateEntity> result = Optional.ofNullable(operateDao.findNodeOperatedData(requestId, tenantKey, nodeId, rejectAndExcludepersonround)).orElse(new ArrayList<>());
                for (OperateEntity operateEntity : result) {
                    // The id credited is beAgentUserId if it is positive, else sourceUserId if it
                    // is positive, else userId; for example, userId 7, beAgentUserId 0 and
                    // sourceUserId 4 give 4.
                    long actualUserId = operateEntity.getUserId();
                    if (operateEntity.getBeAgentUserId() > 0) {
                        actualUserId = operateEntity.getBeAgentUserId();
                    } else if (operateEntity.getSourceUserId() > 0) {
                        actualUserId = operateEntity.getSourceUserId();
                    }
                    operatorIds.add(actualUserId);
                }
            }
        }

        List<OperateEntity> nodeOperates = operateDao.findOperateByTargetNodeIdNoTurnTodo(requestId, nodeId, maxOperateRound, tenantKey, getNodeOperatorRemark(), null);
        if (nodeOperates.size() > 0) {
            for (OperateEntity operate : nodeOperates) {
                OperateSmallTypeEnum operateSmallType = operate.getOperateType();
                // Intervention-flow rows are left out, so a user whose only row on the node is an
                // intervention is not returned.
                if (operateSmallType == OperateSmallTypeEnum.INTERVENTION_FLOW) {
                    continue;
                }
                operatorIds.add(operate.getUserId());
            }
        }
        // distinct keeps the first occurrence in order, so ids from the reject rounds come before
        // ids from the node operate rows.
        return operatorIds.stream().distinct().collect(Collectors.toList());
    }


    /**
     * 获取节点操作人标识
     */
    private List<OperateRemarkEnum> getNodeOperatorRemark() {
        // A new list is built on each call with the four remarks that count as operating on the
        // node.
        List<OperateRemarkEnum> isRemarks = new ArrayList<>();
        isRemarks.add(OperateRemarkEnum.NODE_OPERATOR);
        isRemarks.add(OperateRemarkEnum.OPERATED);
        isRemarks.add(OperateRemarkEnum.OPERATED_BE_AGENT);
        isRemarks.add(OperateRemarkEnum.OPERATED_BY_WITHDRAW);
        return isRemarks;
    }
}
