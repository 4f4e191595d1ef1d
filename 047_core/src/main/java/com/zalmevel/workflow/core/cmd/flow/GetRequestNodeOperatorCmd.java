/*
 * Lists the users on a request node's latest operate round, split by isRemark code into operators
 * and operateds. It reads the highest operate round targeting the node and loads every operate
 * record of that round. It then sorts each user into one of the two lists, removing duplicates
 * within each list while keeping first-seen order.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestDataOperatorEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 获取流程节点操作人
 **/
public class GetRequestNodeOperatorCmd extends AbstractCommand<RequestDataOperatorEntity> {
    private Long requestId;
    private Long nodeId;

    @Autowired
    private OperateDao operateDao;

    public GetRequestNodeOperatorCmd(Long requestId, Long nodeId, WeaUser user) {
        this.requestId = requestId;
        this.nodeId = nodeId;
        this.user = user;
    }

    @Override
    public RequestDataOperatorEntity execute(CommandContext commandContext) {
        RequestDataOperatorEntity nodeOperator = new RequestDataOperatorEntity();
        nodeOperator.setNodeId(nodeId);

        // 获取流程节点的最大流转轮次，然后根据目标到达节点，获取当前流程的操作人信息
        Integer maxOperateRound = Optional.ofNullable(operateDao.findMaxOperateRoundByTargetNodeId(requestId, nodeId, user.getTenantKey())).orElse(0);
        List<OperateEntity> allOperators = Optional.ofNullable(operateDao.findAllOperateByTargetNodeId(requestId, nodeId, maxOperateRound, user.getTenantKey())).orElse(new ArrayList<>());

        // 操作人去重使用
        Map<Long, Long> distinctOperatorMap = new HashMap<>(allOperators.size());
        // 已操作人去重使用
        Map<Long, Long> distinctOperatedMap = new HashMap<>(allOperators.size());
        List<WeaUser> operators = new ArrayList<>();
        List<WeaUser> operateds = new ArrayList<>();
        // The lists are attached before they are filled, so the returned entity carries everything
        // added below.
        nodeOperator.setOperators(operators);
        nodeOperator.setOperateds(operateds);

        for (OperateEntity operateEntity : allOperators) {
            if (operateEntity == null) {
                continue;
            }
            // isRemark 编码小于 100 的归为操作人，其余归为已操作人
            if(operateEntity.getIsRemark().getCode() < 100) {
                // Only a user's first record on this side is kept; later ones are skipped.
                if(distinctOperatorMap.containsKey(operateEntity.getUserId())) {
                    continue;
                }
                distinctOperatorMap.put(operateEntity.getUserId(), operateEntity.getUserId());
                operators.add(OrgUtil.getUser(operateEntity.getUserId()));
            } else {
                if(distinctOperatedMap.containsKey(operateEntity.getUserId())) {
                    continue;
                }
                distinctOperatedMap.put(operateEntity.getUserId(), operateEntity.getUserId());
                operateds.add(OrgUtil.getUser(operateEntity.getUserId()));
            }
        }
        return nodeOperator;
    }
}
