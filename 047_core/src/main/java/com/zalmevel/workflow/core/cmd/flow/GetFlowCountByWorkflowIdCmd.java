/*
 * Counts records belonging to a workflow through the request DAO, optionally scoped by a tenant
 * key. The one-argument constructor leaves tenantKey null, and that null is passed to the DAO
 * unchanged.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetFlowCountByWorkflowIdCmd  extends AbstractCommand<Integer> {
    @Autowired
    RequestBaseDao requestBaseDao;
    private long workflowId;
    private String tenantKey;

    public GetFlowCountByWorkflowIdCmd (long workflowId) {
        this.workflowId = workflowId;
    }

    public GetFlowCountByWorkflowIdCmd (long workflowId, String tenantKey) {
        this.workflowId = workflowId;
        this.tenantKey = tenantKey;
    }

    @Override
    public Integer execute(CommandContext commandContext) {
        return requestBaseDao.findCountByWorkflowIdAndDelType(workflowId, tenantKey);
    }
}
