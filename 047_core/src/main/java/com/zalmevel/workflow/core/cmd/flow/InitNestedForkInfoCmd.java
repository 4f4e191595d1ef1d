/*
 * Sets up parent fork marks for a nested fork, which is when the target node is a fork middle and
 * the next node is a fork start. In that case the marks of the user's first unoperated entry
 * become the parent marks on the global calculation entity, and InitForkInfoCmd's execute uses
 * them as the fallback parent for new records. Any other case leaves the data unchanged, and the
 * result is true either way.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.flow.CalFlowInfoGlobalEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;

import java.util.List;

/**
 * @Description: 初始化嵌套分叉的父分叉信息
 */
public class InitNestedForkInfoCmd extends RequestFlowCommonCommand<Boolean> {
    /**
     * Supplies the target node and next node that decide whether the fork is nested.
     */
    private RequestFlowTempDataEntity flowTempData;

    public InitNestedForkInfoCmd(RequestRuntimeDataEntity runtimeData, RequestFlowTempDataEntity flowTempData) {
        super(runtimeData);
        this.flowTempData = flowTempData;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // 目标节点为分叉中间节点且下一节点为分叉起始节点时，视为嵌套分叉
        WfpNodeEntity nextNode = flowTempData.getNextNode();
        boolean isNestedFork = flowTempData.getTargetNode().getNodeAttr() == WfpNodeAttr.FORK_MIDDLE && nextNode.getNodeAttr() == WfpNodeAttr.FORK_START;
        // 只处理嵌套分叉的情况
        if(!isNestedFork) return true;

        List<OperateEntity> userUnOperatedList = this.runtimeData.getUserUnOperatedList();
        // Requires at least one unoperated entry; only the first entry's marks are used.
        OperateEntity operateEntity = userUnOperatedList.get(0);
        // 当前分支
        CalFlowInfoGlobalEntity calFlowInfoGlobalEntity = this.runtimeData.getCalFlowInfoGlobalEntity();
        calFlowInfoGlobalEntity.setParentForkMark(operateEntity.getForkMark());
        calFlowInfoGlobalEntity.setParentBranchMark(operateEntity.getBranchMark());
        return true;
    }
}
