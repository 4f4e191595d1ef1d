/*
 * Deletes the sign configuration of one node in a workflow, scoped to the current user's tenant.
 * NodeUtil.isFree picks the free-node or regular DAO, and that DAO's boolean result is returned
 * under "status".
 */
package com.zalmevel.workflow.engine.nodeset.cmd.sign;

import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.engine.nodeset.dao.sign.FreeNodeSignConfigDao;
import com.zalmevel.workflow.engine.nodeset.dao.sign.NodeSignConfigDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class DeleteNodeSignConfigCmd extends AbstractCommonCommand<Map<String, Object>> {
    private long workflowId;
    private long nodeId;
    @Autowired
    NodeSignConfigDao nodeSignConfigDao;
    @Autowired
    FreeNodeSignConfigDao freeNodeSignConfigDao;

    /**
     * No user is passed in here. execute reads the inherited user for the tenant key, so that
     * field must be set before the command runs.
     */
    public DeleteNodeSignConfigCmd(long workflowId, long nodeId) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        boolean isFree = NodeUtil.isFree(nodeId);
        // Stays false only if a DAO call is never reached; otherwise it holds the DAO's own
        // result.
        boolean success = false;

        if (isFree) {
            success = freeNodeSignConfigDao.deleteSignConfig(workflowId, nodeId, user.getTenantKey());
        } else {
            success = nodeSignConfigDao.deleteSignConfig(workflowId, nodeId, user.getTenantKey());
        }

        Map<String, Object> result = new HashMap<>();
        result.put("status", success);

        return result;
    }
}
