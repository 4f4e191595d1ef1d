/*
 * Decides whether all links of the target node are needed. It returns true when flowTempData
 * reports no further node links, and otherwise true unless the target node's attribute is
 * FORK_START.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;

public class JudgeNeedGetTargetNodeAllLinkCmd extends RequestFlowCommonCommand<Boolean> {

    private RequestFlowTempDataEntity flowTempData;

    public JudgeNeedGetTargetNodeAllLinkCmd(RequestRuntimeDataEntity runtimeData,
        RequestFlowTempDataEntity flowTempData) {
        super(runtimeData);
        this.flowTempData = flowTempData;
    }

    @Override public Boolean execute(CommandContext commandContext) {
        if (!flowTempData.hasMoreNodeLink()) {
            return true;
        }
        WfpNodeEntity targetNode = flowTempData.getTargetNode();
        WfpNodeAttr nodeAttr = targetNode.getNodeAttr();
        // The end date is logged only on this path; the early return above does not set it.
        flowLog.setEndDate(DateTimeUtil.getCurrentDate());
        // A fork-start target gives false, and any other attribute gives true.
        return nodeAttr != WfpNodeAttr.FORK_START;
    }
}
