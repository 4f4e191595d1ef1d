/*
 * Restores deleted chart nodes and links by their ids for the user's tenant, one DAO call per id,
 * nodes before links, and returns true.
 */
package com.zalmevel.workflow.pathdef.chart.cmd.chart4WfpFlowSet;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.chart.dao.WorkflowFlowChartDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 恢复流程图中节点和出口信息
 */
public class RestoreChartNodeAndLinkCmd extends AbstractCommonCommand<Boolean> {
    private long workflowId;

    private List<Long> nodeIds;
    private List<Long> linkIds;
    @Autowired
    WorkflowFlowChartDao workflowFlowChartDao;

    public RestoreChartNodeAndLinkCmd(long workflowId, List<Long> nodeIds, List<Long> linkIds, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeIds = nodeIds;
        this.linkIds = linkIds;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // An empty list makes no calls; a null list throws NullPointerException. Each call stamps
        // the current date.
        nodeIds.forEach(nodeId -> workflowFlowChartDao.restoreFlowChartNode(nodeId, user.getTenantKey(), DateTimeUtil.getCurrentDate()));
        linkIds.forEach(linkId -> workflowFlowChartDao.restoreFlowChartNodeLink(linkId, user.getTenantKey(), DateTimeUtil.getCurrentDate()));
        return true;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
