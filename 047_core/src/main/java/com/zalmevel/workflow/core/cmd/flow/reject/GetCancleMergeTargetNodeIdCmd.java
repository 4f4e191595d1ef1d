/*
 * For one fork end node, this returns the ids of the fork-middle nodes that a merge cancel
 * targets. It asks RequestRejectUtil for the nodes and keeps only their ids.
 */
package com.zalmevel.workflow.core.cmd.flow.reject;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.util.flow.RequestRejectUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetCancleMergeTargetNodeIdCmd extends AbstractCommand<List<Long>> {
    private Logger logger = LoggerFactory.getLogger(getClass());

    private WfpNodeBaseEntity forkEndNode;
    private long requestId;
    private long workflowId;

    @Autowired
    RequestRejectUtil requestRejectUtil;

    public GetCancleMergeTargetNodeIdCmd(WfpNodeBaseEntity forkEndNode, long requestId, long workflowId, WeaUser user) {
        this.forkEndNode = forkEndNode;
        this.requestId = requestId;
        this.workflowId = workflowId;
        // The user goes into a field inherited from AbstractCommand, and execute later passes it
        // to the helper.
        this.user = user;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {
        // Null is passed where the batch reject command passes the running data's node info map.
        List<WfpNodeBaseEntity> forkMiddleNodes = requestRejectUtil.getCancleMergeTatagetForkMiddleNodes(forkEndNode,  requestId, workflowId, user, null);
        // Only the ids are kept, in the helper's order, so nodes 12 and 15 give [12, 15].
        return forkMiddleNodes.stream().map(e-> e.getId()).collect(Collectors.toList());
    }
    
}
