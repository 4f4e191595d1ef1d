/*
 * Builds the list of people to remind for each remind node chosen earlier, reading
 * remindNodeEntitys and allRoundOperateList from runningData. When the current node's reject
 * config has onlyNodeApprover set to 1, the operate records are first narrowed to approvers. For
 * each node, the records with that node id are kept, minus repeated user/agent pairs, keeping the
 * first occurrence. The result goes into remindNodeOperatorsMap, keyed by node id.
 */
package com.zalmevel.workflow.core.cmd.flow.reject;

import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.entity.flow.reject.RejectRunningDataEntity;
import com.zalmevel.workflow.core.util.flow.FilteRejectReminderUtli;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetRejectRemindNodesOperatorCmd extends AbstractRejectCommonCmd<RejectRunningDataEntity> {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private RequestSelectNextFlowUtil requestSelectNextFlowUtil;


    @Autowired
    private FilteRejectReminderUtli filteRejectReminderUtli;

    public GetRejectRemindNodesOperatorCmd(RejectRunningDataEntity runningData) {
        super(runningData);
    }

    @Override
    public RejectRunningDataEntity execute(CommandContext commandContext) {
        List<WfpNodeBaseEntity> remindNodeEntitys = runningData.getRemindNodeEntitys();
        // Returning early leaves remindNodeOperatorsMap untouched, and the reject config is not
        // read.
        if (remindNodeEntitys.size() <= 0) {//没有可提醒的节点
            cmdExecuteLog.addExeCmdMsg("没有可提醒的节点");
            return runningData;
        }
        List<OperateEntity> allRoundOperateList = runningData.getAllRoundOperateList();
        // 仅提醒节点审批人时，过滤掉非审批人
        int onlyNodeApprover = runningData.getUserCurrentNode().getRejectConfig().getOnlyNodeApprover();
        if (1 == onlyNodeApprover) {
            List<OperateEntity> approvers = filteRejectReminderUtli.filerNotApprover(allRoundOperateList);
            allRoundOperateList = approvers;
        }

        for (WfpNodeBaseEntity remindNode : remindNodeEntitys) {
            // collect builds a new list, so removing duplicates below does not change
            // allRoundOperateList.
            List<OperateEntity> nodeOperators = allRoundOperateList.stream().
                    filter(item -> item.getNodeId() == remindNode.getId()).collect(
                            Collectors.toList());
            // The key combines user id and agent id. For example, records (u1,a0), (u1,a0),
            // (u1,a2) keep the first and third, because the same user with a different agent
            // counts as a separate entry.
            HashSet<String> ids = new HashSet<>();
            Iterator<OperateEntity> iterator = nodeOperators.iterator();
            while (iterator.hasNext()) {
                OperateEntity nodeOperator = iterator.next();
                String key = nodeOperator.getUserId()+"_"+nodeOperator.getAgentUserId();
                if (ids.contains(key)) {
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // looping.
                    iterator.remove();
                }
                ids.add(key);
            }
            // put replaces any list stored earlier for the same node id.
            runningData.getRemindNodeOperatorsMap().put(remindNode.getId(), nodeOperators);
        }

        return runningData;
    }

}
