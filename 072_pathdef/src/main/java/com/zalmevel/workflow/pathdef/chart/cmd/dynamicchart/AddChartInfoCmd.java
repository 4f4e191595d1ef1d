/*
 * Saves a workflow chart's nodes and links. For a new chart the entity itself is added through the
 * DAO first; for an existing one the stored chart is loaded by workflow id, its id is copied into
 * every incoming node and link as their chart id, and the workflow's stored nodes and links are
 * deleted with the tenant key and the current date. Either way nodes and then links are handed to
 * the paging helper with a size of 100 and a callback that batch-inserts each list it receives.
 * Returns true whenever no exception escapes.
 */
package com.zalmevel.workflow.pathdef.chart.cmd.dynamicchart;

import com.zalmevel.workflow.common.entity.chart.FlowChartEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.chart.dao.WorkflowFlowChartDao;
import com.zalmevel.workflow.pathdef.chart.services.impl.FlowChartServiceImpl;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StopWatch;

public class AddChartInfoCmd extends AbstractCommand<Boolean> {

    /**
     * Incoming chart; its node and link lists are what gets inserted, and on update their chart
     * ids are overwritten.
     */
    FlowChartEntity flowChartEntity;
    /**
     * True takes the insert path; false replaces an existing chart's nodes and links.
     */
    private boolean isAdd;

    @Autowired
    WorkflowFlowChartDao workflowFlowChartDao;

    public AddChartInfoCmd(FlowChartEntity flowChartEntity, boolean isAdd, WeaUser user) {
        this.flowChartEntity = flowChartEntity;
        this.isAdd = isAdd;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        StopWatch stopWatch = new StopWatch("入库");

        if (isAdd) {
            workflowFlowChartDao.addFlowChartEntity(flowChartEntity);
        } else {

            stopWatch.start("查询主表数据");
            // Called with -1L as the second argument; the returned entity supplies the id and
            // workflow id used below.
            FlowChartEntity oldFlowChartEntity = ServiceUtil.getService(FlowChartServiceImpl.class, user).
                    getFlowChartEntity(flowChartEntity.getWorkflowId(), -1L);

            // Chart ids are set before the batch inserts so the new rows point at the chart
            // already stored.
            flowChartEntity.getNodes().stream().forEach(v -> v.setChartId(oldFlowChartEntity.getId()));
            flowChartEntity.getLinks().stream().forEach(v -> v.setChartId(oldFlowChartEntity.getId()));
            stopWatch.stop();

            stopWatch.start("删除节点数据");
            // Deleting first makes the inserts below replace the stored rows instead of adding to
            // them.
            workflowFlowChartDao.deleteFlowChartNodeByWorkflowId(oldFlowChartEntity.getWorkflowId(),user.getTenantKey(), DateTimeUtil.getCurrentDate());
            stopWatch.stop();

            stopWatch.start("删除出口数据");

            workflowFlowChartDao.deleteFlowChartNodeLinkByWorkflowId(oldFlowChartEntity.getWorkflowId(), user.getTenantKey(),DateTimeUtil.getCurrentDate());
            stopWatch.stop();

        }

        // A null or empty list skips the insert, so after an update a chart sent without nodes
        // keeps none.
        if (CollectionUtils.isNotEmpty(flowChartEntity.getNodes())) {
            stopWatch.start("新增出口数据");
            WorkflowPageUtil.wrapperInsertPageExecute(flowChartEntity.getNodes(), tempList -> {
                workflowFlowChartDao.batchAddFlowChartNode(tempList);
            }, 100);
            stopWatch.stop();
        }

        if (CollectionUtils.isNotEmpty(flowChartEntity.getLinks())) {
            stopWatch.start("新增出口数据");
            WorkflowPageUtil.wrapperInsertPageExecute(flowChartEntity.getLinks(), tempList -> {
                workflowFlowChartDao.batchAddFlowChartNodeLink(tempList);
            }, 100);
            stopWatch.stop();
        }

        return true;
    }


}
