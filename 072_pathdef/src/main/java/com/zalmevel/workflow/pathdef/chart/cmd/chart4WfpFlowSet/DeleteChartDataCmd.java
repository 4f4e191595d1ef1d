/*
 * Clears a workflow's flow chart data for the user's tenant. The chart entity delete runs first.
 * Only when it reports affected rows are nodes, links and controls deleted and the node-stage rows
 * flagged with deleteType 2. Any exception is logged and rethrown wrapped in RuntimeException.
 * Otherwise isSuccess true is returned.
 */
package com.zalmevel.workflow.pathdef.chart.cmd.chart4WfpFlowSet;

import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.zalmevel.workflow.common.entity.chart.chartstage.FlowChartNodeStageEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.chart.dao.WorkflowChartNodeStageDao;
import com.zalmevel.workflow.pathdef.chart.dao.WorkflowFlowChartDao;
import com.zalmevel.workflow.pathdef.chart.util.WorkflowChartUtil;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 *  删除脏数据
 */
public class DeleteChartDataCmd extends AbstractCommonCommand<Map<String, Object>> {
    private static Logger log = LoggerFactory.getLogger(DeleteChartDataCmd.class);
    private long workflowId;
    @Autowired
    WorkflowFlowChartDao workflowFlowChartDao;
    @Autowired
    WorkflowChartUtil workflowChartUtil;

    @Autowired
    WorkflowChartNodeStageDao workflowChartNodeStageDao;

    public DeleteChartDataCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        try {
            long result = workflowFlowChartDao.deleteFlowChartEntityByWorkflowId(workflowId, user.getTenantKey(), DateTimeUtil.getCurrentDate());
            // A zero result, meaning no chart entity for this workflow and tenant, leaves nodes,
            // links, controls and stages untouched.
            if (result > 0L) {
                workflowFlowChartDao.deleteFlowChartNodeByWorkflowId(workflowId, user.getTenantKey(), DateTimeUtil.getCurrentDate());
                workflowFlowChartDao.deleteFlowChartNodeLinkByWorkflowId(workflowId, user.getTenantKey(), DateTimeUtil.getCurrentDate());
                workflowFlowChartDao.deleteFlowChartControls(workflowId, user.getTenantKey(), DateTimeUtil.getCurrentDate());

                // Stage rows are kept but marked: the null entity means only the wrapper's set
                // clauses are written. deleteType becomes 2 and updateTime is refreshed for every
                // row of this tenant and workflow.
                workflowChartNodeStageDao.update(null,new LambdaUpdateWrapper<FlowChartNodeStageEntity>()
                        .set(FlowChartNodeStageEntity::getDeleteType, 2)
                        .set(FlowChartNodeStageEntity::getUpdateTime, DateTimeUtil.getCurrentDate())
                        .eq(FlowChartNodeStageEntity::getTenantKey,user.getTenantKey())
                        .eq(FlowChartNodeStageEntity::getWorkflowId,workflowId)
                );
            }
        } catch (Exception e) {
            // The error is logged and rethrown, so isSuccess is only reported when the deletes
            // succeeded.
            log.error(e.toString(), e);
            throw new RuntimeException(e);
        }
        // Also reached when result was 0, so isSuccess true does not imply anything was deleted.
        Map<String, Object> map = new HashMap<>();
        map.put("isSuccess", true);
        return map;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
