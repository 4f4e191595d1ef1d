/*
 * Records who received an add or removal operation in the request's operate log. For removals it
 * queries the operators who have not yet acted at the configured nodes, excluding agent-related
 * ones. It then builds a log entry with a new id and fills in their person info. For additions it
 * gathers each node's filtered receivers and builds the entry through RequestCommentReceiverCmd.
 * Either way, the entry is passed to SaveRequestLogCommonCmd together with the request and
 * authorisation data.
 */
package com.zalmevel.workflow.core.cmd.flow.addMinus;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.path.addminus.WfpAddMinusOperatorBelongType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.WfcAddMinusNodeEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.comment.RequestCommentReceiverCmd;
import com.zalmevel.workflow.core.cmd.flow.SaveRequestLogCommonCmd;
import com.zalmevel.workflow.core.dao.agent.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.entity.flow.addMinus.AddMinusRunningDataEntity;
import com.zalmevel.workflow.core.util.flow.CommentUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存减审和加签接收人信息到操作日志
 */
public class SaveAddMinusRequestLogCmd extends AddMinusAbstractCommand<Boolean> {

    @Autowired
    OperateSelectDao operateSelectDao;
    @Autowired
    CommentUtil commentUtil;

    @Autowired
    OperateAgentDao operateAgentDao;

    /**
     * All fields read in execute, such as addMinusType, allowAddMinusNodes, requestParamData and
     * user, come from the base command after init.
     */
    public SaveAddMinusRequestLogCmd(AddMinusRunningDataEntity addMinusRunningData) {
        super.init(addMinusRunningData);
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Whichever branch runs assigns requestLog, so the save below always receives the entry
        // built for the current operation type.
        RequestLogEntity requestLog = null;
        // Only MINUS_OPERATOR takes the removal path. Any other type value is treated as an
        // addition.
        if (addMinusType == WfpAddMinusOperatorBelongType.MINUS_OPERATOR) {
            // 找出所有设置的减审节点
            List<Long> nodeIds = allowAddMinusNodes.stream().map(WfcAddMinusNodeEntity::getNodeId).collect(Collectors.toList());
            // 获取该减审节点的未操作者
            List<OperateEntity> operatorInfos = getMinusOperatorInfos(requestParamData.getRequestId(), nodeIds);
            // The person info is collected for all nodes at once, so one log entry covers every
            // configured removal node.
            requestLog = getRequestLog(operatorInfos);
        } else {
            // 获取指定使用的加签接收人
            requestLog = CommandExecutorUtil.execute(new RequestCommentReceiverCmd(getAddOperatorInfos(allowAddMinusNodes)));
        }
        // 保存加减签接收人到操作日志
        CommandExecutorUtil.execute(new SaveRequestLogCommonCmd(requestCommonEntity,
                requestParamData, userAuth, requestLog));
        // Returns true whenever both commands complete. Failure shows up only as an exception from
        // the calls above.
        return true;
    }

    private RequestLogEntity getRequestLog(List<OperateEntity> operateEntities) {
        RequestLogEntity requestLog = new RequestLogEntity();
        // A fresh distributed id is assigned before commentUtil fills the receivers into the same
        // entity.
        requestLog.setId(IdGenerator.generate());
        commentUtil.getPersonInfo(operateEntities, requestLog);
        return requestLog;
    }

    /**
     * The be-agent ids are looked up per request and passed as the exclusion set, so operators
     * tied to those ids are left out of the unoperated list.
     */
    private List<OperateEntity> getMinusOperatorInfos(long requestId, List<Long> nodeIds) {
        List<Long> beAgentCId = operateAgentDao.findBeAgentCIdByRequestId(requestParamData.getRequestId(),
                user.getTenantKey());
        return operateSelectDao.findAllUnOperatedByNodesUnAgent(beAgentCId, requestId, nodeIds, user.getTenantKey());
    }

    /**
     * Flattens the filtered operators from each node's add data into one list, keeping node order.
     * An empty node list gives an empty list.
     */
    private List<OperatorInfoEntity> getAddOperatorInfos(List<WfcAddMinusNodeEntity> allowAddMinusNodes) {
        List<OperatorInfoEntity> operatorInfos = new ArrayList<>();
        for (WfcAddMinusNodeEntity allowAddMinusNode : allowAddMinusNodes) {
            // 拿到的加签的所有接收人
            operatorInfos.addAll(allowAddMinusNode.getAddFlowTempData().getNodeFilteredOperates());
        }
        return operatorInfos;
    }

}
