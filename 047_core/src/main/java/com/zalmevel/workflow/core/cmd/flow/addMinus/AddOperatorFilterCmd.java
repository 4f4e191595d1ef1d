/*
 * Filters the chosen operators of each add-approval node and records the outcome in that node's
 * tip. For every node it runs OperatorFilterCmd on the node's add flow temp data, then marks the
 * tip as a success, or as a failure and removes the node from the list when no operators remain.
 * The command itself always returns true; callers read the outcome from the tips and the remaining
 * node list.
 */
package com.zalmevel.workflow.core.cmd.flow.addMinus;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.WfcAddMinusNodeEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.flow.OperatorFilterCmd;
import com.zalmevel.workflow.core.entity.flow.addMinus.AddMinusRunningDataEntity;
import com.zalmevel.workflow.core.entity.flow.addMinus.AddMinusTipsInfoEntity;

import java.util.Iterator;

/**
 * <p>
 * 加签操作人过滤命令
 * </p>
 */
public class AddOperatorFilterCmd extends AddMinusAbstractCommand<Boolean> {


    public AddOperatorFilterCmd(AddMinusRunningDataEntity addMinusRunningData) {
        super.init(addMinusRunningData);
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        Iterator<WfcAddMinusNodeEntity> iterator = allowAddMinusNodes.iterator();
        while (iterator.hasNext()) {
            WfcAddMinusNodeEntity allowAddMinusNode = iterator.next();
            RequestFlowTempDataEntity flowTempData = allowAddMinusNode.getAddFlowTempData();
            // The filter writes its result into flowTempData, which is read right after.
            CommandExecutorUtil.execute(new OperatorFilterCmd(requestCommonEntity, flowTempData, user));
            // The tip is looked up by the temp data's target node id, so a tip entry must already
            // exist for each node left in the list.
            AddMinusTipsInfoEntity addMinusTipsInfoEntity = addMinusRunningData.getTipsByNodeId(flowTempData.getTargetNodeId());
            // A null or empty filtered operator list means none of the chosen people can be added,
            // so the node gets an error message and is dropped.
            if (flowTempData.getNodeFilteredOperates() == null || flowTempData.getNodeFilteredOperates().size() == 0) {
                addMinusTipsInfoEntity.setResultType(RequestOperationResultTypeEnum.FAIL_SHOW_ERROR_MSG);
                addMinusTipsInfoEntity.setResultMessage(SystemEnv.getHtmlLabelName(215480, user.getLanguageId(), "加审人员不存在，请重新选择"));
                iterator.remove();
            } else {
                // Success marks the tip so the current page reloads with the add approval
                // confirmation message.
                addMinusTipsInfoEntity.setStatus(true);
                addMinusTipsInfoEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_RELOAD_CURRENT_PAGE);
                addMinusTipsInfoEntity.setResultMessage(SystemEnv.getHtmlLabelName(211430, user.getLanguageId(), "加审成功"));
            }
        }



        return true;
    }
}
