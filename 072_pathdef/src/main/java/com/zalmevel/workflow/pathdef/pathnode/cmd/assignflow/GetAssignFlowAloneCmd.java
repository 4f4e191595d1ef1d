/*
 * Reads the flow-state alone setting for one source node and one target node in a workflow by
 * passing both ids, the workflow id and the user's tenant key to
 * AssignFlowAloneDao.geByTargetNodeId and returning what it gives back.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.assignflow.WfpAssignFlowAloneEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.assignflow.AssignFlowAloneDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 根据来源节点id和目标节点id获取流转状态独立设置数据
 **/

public class GetAssignFlowAloneCmd extends AbstractCommonCommand<WfpAssignFlowAloneEntity> {

    /**工作流id*/
    private long workflowId;

    /**来源节点id*/
    private long nodeId;

    /**目标节点id*/
    private long targetNodeId;

    @Autowired
    private AssignFlowAloneDao assignFlowAloneDao;

    public GetAssignFlowAloneCmd(long workflowId, long nodeId, long targetNodeId, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.targetNodeId = targetNodeId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpAssignFlowAloneEntity execute(CommandContext commandContext) {

        // No check is made on the ids; zero or negative values go straight to the DAO, and its
        // result is returned unchanged.
        return assignFlowAloneDao.geByTargetNodeId(workflowId, nodeId, targetNodeId, user.getTenantKey());
    }
}
