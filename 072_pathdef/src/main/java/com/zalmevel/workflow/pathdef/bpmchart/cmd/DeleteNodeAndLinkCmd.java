/*
 * Clears a workflow's existing definition during a BPMN import: its nodes, then its links, then
 * its stored chart data, each selected by the workflow id taken from the import request. Each step
 * is timed on the request's StopWatch and followed by a progress update for the import task, with
 * the values 40, 50 and 60 in turn.
 */
package com.zalmevel.workflow.pathdef.bpmchart.cmd;

import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.bpmchart.entity.BpmChartImportBo;
import com.zalmevel.workflow.pathdef.bpmchart.util.BpmChartUtil;
import com.zalmevel.workflow.pathdef.chart.services.impl.FlowChartServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class DeleteNodeAndLinkCmd extends AbstractCommand<Boolean> {

    private BpmChartImportBo bpmChartImportBo;
    private long workflowId;

    @Autowired
    WfpNodeUtil wfpNodeUtil;
    @Autowired
    BpmChartUtil bpmChartUtil;

    public DeleteNodeAndLinkCmd(BpmChartImportBo bpmChartImportBo) {
        this.bpmChartImportBo = bpmChartImportBo;
        this.workflowId = bpmChartImportBo.getWorkflowId();
        // user is inherited from AbstractCommand and set from the import request's current user.
        this.user = bpmChartImportBo.getCurrentUser();
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        //删除节点
        bpmChartImportBo.getStopWatch().start("删除节点");
        wfpNodeUtil.deleteNodeByWorkflowId(workflowId, user);
        bpmChartImportBo.getStopWatch().stop();
        bpmChartUtil.setTaskProcess(bpmChartImportBo.getTaskId(), "40");

        //删除出口
        bpmChartImportBo.getStopWatch().start("删除出口");
        wfpNodeUtil.deleteLinkByWorkflowId(workflowId, user);
        bpmChartImportBo.getStopWatch().stop();
        bpmChartUtil.setTaskProcess(bpmChartImportBo.getTaskId(), "50");

        bpmChartImportBo.getStopWatch().start("删除流程图");
        // The chart service is looked up on each call with the command's user instead of being
        // injected like the two utilities.
        FlowChartServiceImpl flowChartService = ServiceUtil.getService(FlowChartServiceImpl.class, user);
        flowChartService.deleteChartData(workflowId);
        bpmChartImportBo.getStopWatch().stop();
        bpmChartUtil.setTaskProcess(bpmChartImportBo.getTaskId(), "60");

        // Returns true whenever all three steps complete; the shown code has no path that returns
        // false.
        return true;
    }
}
