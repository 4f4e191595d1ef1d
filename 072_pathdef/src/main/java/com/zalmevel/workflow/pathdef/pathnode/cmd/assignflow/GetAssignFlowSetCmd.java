/*
 * Reads the assign-flow setting record for one workflow node, scoped to the user's tenant, and
 * returns it unchanged. GetAssignFlowParallelRpcCmd uses the same DAO call to decide whether
 * parallel assignment is enabled.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.assignflow.WfpAssignFlowEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.assignflow.AssignFlowDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetAssignFlowSetCmd extends AbstractCommonCommand<WfpAssignFlowEntity> {

    private long workflowId;
    private long nodeId;

    @Autowired
    private AssignFlowDao assignFlowDao;

    public GetAssignFlowSetCmd(long workflowId, long nodeId, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
    }

    /**
     * Returns null, so this command supplies no business-log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpAssignFlowEntity execute(CommandContext commandContext) {
        // The ids are not checked here. A null from the DAO reaches the caller as is, and
        // GetAssignFlowParallelRpcCmd treats a null from this same call as not enabled.
        return assignFlowDao.getInfo(workflowId, nodeId, user.getTenantKey());
    }
}
