/*
 * Records the end node on a workflow's chart, or on a single request's chart when a request id is
 * given. execute uses the request-level DAO, passing the chart schema, when requestId is above
 * zero, and the workflow-level DAO otherwise. Any exception is logged and returned as false
 * instead of being thrown.
 */
package com.zalmevel.workflow.pathdef.chart.cmd.chart4WfpFlowSet;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.chart.dao.WorkflowFlowChart4EtDao;
import com.zalmevel.workflow.pathdef.chart.dao.WorkflowFlowChartDao;
import com.zalmevel.workflow.pathdef.chart.util.WorkflowChartUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class UpdateEtEndNodeIdCmd extends AbstractCommonCommand<Boolean> {

    private static Logger log = LoggerFactory.getLogger(UpdateEtEndNodeIdCmd.class);
    private long workflowId;

    private long requestId;

    private long nodeId;

    /**
     * Read once when the command is constructed, not each time execute runs.
     */
    String schema = WorkflowChartUtil.getChartSchema();

    @Autowired
    WorkflowFlowChart4EtDao workflowFlowChart4EtDao;

    @Autowired
    WorkflowFlowChartDao workflowFlowChartDao;

    public UpdateEtEndNodeIdCmd(long workflowId, long requestId, long nodeId, WeaUser user) {
        this.workflowId = workflowId;
        this.requestId = requestId;
        this.nodeId = nodeId;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        try {
            if (requestId > 0) {
                workflowFlowChart4EtDao.updateChartEtEndNode(requestId, nodeId, user.getTenantKey(), schema);
            } else {
                // A requestId of zero or below selects this workflow-level update, keyed by
                // workflowId.
                workflowFlowChartDao.updateChartEtEndNode(workflowId, nodeId, user.getTenantKey());
            }
        } catch (Exception e) {
            log.error(e.toString());
            return false;
        }
        return true;
    }


    public BizLogContext getLogContext() {
        return null;
    }
}
