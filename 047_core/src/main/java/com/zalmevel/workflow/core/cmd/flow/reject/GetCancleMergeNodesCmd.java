/*
 * For each node the reject can go back to, this records which fork-middle nodes a merge cancel
 * would target, but only when that node is a non-free fork end node. The lists are put into the
 * running data's cancel-merge map, keyed by the node id as a string. The same running data object
 * is returned, so later reject commands read the map from it.
 */
package com.zalmevel.workflow.core.cmd.flow.reject;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.entity.flow.reject.RejectRunningDataEntity;
import com.zalmevel.workflow.core.util.flow.RequestRejectUtil;
import com.zalmevel.workflow.core.util.freePath.FreePathUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 获取合并撤销的设置
 */
public class GetCancleMergeNodesCmd extends AbstractRejectCommonCmd<RejectRunningDataEntity> {
    private Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    RequestRejectUtil requestRejectUtil;
    public GetCancleMergeNodesCmd(RejectRunningDataEntity runningData) {
        super(runningData);
    }

    @Override
    public RejectRunningDataEntity execute(CommandContext commandContext) {
        // Nodes that are not FORK_END, and new free nodes, get no entry, so a missing key means
        // the node has no merge-cancel targets.
        for (WfpNodeBaseEntity canRejectNodeEntity : runningData.getCanRejectNodeEntitys()) {
            WfpNodeAttr nodeAttr = canRejectNodeEntity.getNodeAttr();
            if(nodeAttr == WfpNodeAttr.FORK_END) {
                if(!FreePathUtil.isNewFreeNode(canRejectNodeEntity)) {
                    List<WfpNodeBaseEntity> forkMiddleNodes = requestRejectUtil
                            .getCancleMergeTatagetForkMiddleNodes(canRejectNodeEntity,  requestId, workflowId, user, runningData.getNodeInfoMap());
                    // The key is the id turned into a string, so id 105 becomes "105". A repeated
                    // node id in the candidate list replaces the earlier entry.
                    runningData.getCancleMergeInfo().put(canRejectNodeEntity.getId() + "", forkMiddleNodes);
                }
            }
        }
        return runningData;
    }
}
