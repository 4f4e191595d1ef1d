/*
 * Returns the ids of all node-form relations of one node in one workflow, scoped to the user's
 * tenant, straight from the DAO.
 */
package com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.form.dao.NodeFormRelateDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetNodeFormRelateIdsCmd extends AbstractCommonCommand<List<Long>> {

    @Autowired
    NodeFormRelateDao nodeFormRelateDao;

    private long workflowId;
    private long nodeId;

    public GetNodeFormRelateIdsCmd(long workflowId, long nodeId, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {
        // Node id goes before workflow id in the DAO call. No null or empty handling is added, so
        // the caller gets the DAO's result as it is, and user must be non-null.
        return nodeFormRelateDao.selectNodeFormRelateByNodeIdAndWorkflowId(this.nodeId, this.workflowId, this.user.getTenantKey());

    }
}
