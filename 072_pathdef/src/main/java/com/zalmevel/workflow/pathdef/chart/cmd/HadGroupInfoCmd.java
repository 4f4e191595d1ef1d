/*
 * Reports whether the workflow behind a request has any chart group controls. It loads the chart
 * entity for the request's workflow through the flow chart service. It then asks the chart DAO for
 * that chart's x and y group list under the user's tenant key, and answers true when the list is
 * non-empty.
 */
package com.zalmevel.workflow.pathdef.chart.cmd;

import com.zalmevel.workflow.common.entity.chart.FlowChartControl;
import com.zalmevel.workflow.common.entity.chart.FlowChartEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.chart.dao.WorkflowFlowChartDao;
import com.zalmevel.workflow.pathdef.chart.services.impl.FlowChartServiceImpl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class HadGroupInfoCmd extends AbstractCommonCommand<Boolean> {

    RequestBaseInfoEntity requestBaseInfoEntity;

    @Autowired
    WorkflowFlowChartDao workflowFlowChartDao;

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    public HadGroupInfoCmd(RequestBaseInfoEntity requestBaseInfoEntity, WeaUser user) {
        this.requestBaseInfoEntity = requestBaseInfoEntity;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        FlowChartEntity flowChartEntity = ServiceUtil.getService(FlowChartServiceImpl.class, user).getFlowChartEntity(requestBaseInfoEntity.getWorkflowId(), -1L);
        List<FlowChartControl> chartXYGroupList = workflowFlowChartDao.getChartXYGroupList(flowChartEntity.getId(), user.getTenantKey());
        // An empty group list gives false, and any group at all gives true.
        return !chartXYGroupList.isEmpty();
    }
}
