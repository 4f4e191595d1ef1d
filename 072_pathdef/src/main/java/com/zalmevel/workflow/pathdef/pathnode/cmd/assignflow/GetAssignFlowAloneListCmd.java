/*
 * Reads all flow-state alone settings for one source node of a workflow through
 * AssignFlowAloneDao.geByNodeId, passing the workflow id, the node id and the user's tenant key,
 * and returns the DAO's list as is.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.assignflow.WfpAssignFlowAloneEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.assignflow.AssignFlowAloneDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 根据节点id获取流转状态独立设置数据
 **/

public class GetAssignFlowAloneListCmd extends AbstractCommonCommand<List<WfpAssignFlowAloneEntity>> {

    /**工作流id*/
    private long workflowId;

    /**来源节点id*/
    private long nodeId;

    @Autowired
    private AssignFlowAloneDao assignFlowAloneDao;

    public GetAssignFlowAloneListCmd(long workflowId, long nodeId, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpAssignFlowAloneEntity> execute(CommandContext commandContext) {

        // The ids are not validated here, so any value, including zero, is passed to the DAO.
        return assignFlowAloneDao.geByNodeId(workflowId, nodeId, user.getTenantKey());
    }
}
