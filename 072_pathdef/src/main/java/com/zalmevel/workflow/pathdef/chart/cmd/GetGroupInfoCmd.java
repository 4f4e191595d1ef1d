/*
 * Collects a flow chart's column and row groups as position data for the chart view. The chart
 * record comes either from the migrated-request tables, read through the 4Et DAO in the chart
 * schema, or from FlowChartService. If the migrated lookup finds nothing, the command falls back
 * to the service and then reads groups from the regular tables. Each group control becomes a map
 * holding its text, a label position and a panel size, and is placed in a col or row list by
 * control type.
 */
package com.zalmevel.workflow.pathdef.chart.cmd;

import com.zalmevel.workflow.common.entity.chart.FlowChartControl;
import com.zalmevel.workflow.common.entity.chart.FlowChartEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.chart.constant.FlowChartControlType;
import com.zalmevel.workflow.pathdef.chart.dao.WorkflowFlowChart4EtDao;
import com.zalmevel.workflow.pathdef.chart.dao.WorkflowFlowChartDao;
import com.zalmevel.workflow.pathdef.chart.services.FlowChartService;
import com.zalmevel.workflow.pathdef.chart.services.impl.FlowChartServiceImpl;
import com.zalmevel.workflow.pathdef.chart.util.WorkflowChartUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetGroupInfoCmd extends AbstractCommonCommand<Map<String, Object>> {
    private long workflowId;
    private long requestId;
    /**
     * Selects the migrated data source. Execute may reset it to false, so after that point it also
     * records which DAO supplies the groups.
     */
    boolean isEtMigrateRequestChart;
    @Autowired
    WorkflowFlowChartDao workflowFlowChartDao;
    @Autowired
    WorkflowFlowChart4EtDao workflowFlowChart4EtDao;

    /**
     * The schema is computed when the command is constructed and is passed to every 4Et DAO query.
     */
    String schema = WorkflowChartUtil.getChartSchema();

    public GetGroupInfoCmd() {
    }

    public GetGroupInfoCmd(long workflowId, long requestId, boolean isEtMigrateRequestChart, WeaUser user) {
        this.workflowId = workflowId;
        this.requestId = requestId;
        this.isEtMigrateRequestChart = isEtMigrateRequestChart;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> groupDetail = new HashMap<>();
        List<Map<String, Object>> colGroups = new ArrayList<>();
        List<Map<String, Object>> rowGroups = new ArrayList<>();
        FlowChartService flowChartService = ServiceUtil.getService(FlowChartServiceImpl.class, user);
        FlowChartEntity flowChartEntity;
        if (isEtMigrateRequestChart) {
            flowChartEntity = workflowFlowChart4EtDao.getFlowChartEntityByRequestId(requestId, user.getTenantKey(), schema);
            if (flowChartEntity == null) {
                flowChartEntity = flowChartService.getFlowChartEntity(workflowId, requestId);
                // The flag is cleared so that the group query below reads from the same source
                // that supplied the chart record.
                isEtMigrateRequestChart = false;
            }
        } else {
            flowChartEntity = flowChartService.getFlowChartEntity(workflowId, requestId);
        }
        // Both DAOs are queried with the chart record's id and the user's tenant key.
        List<FlowChartControl> chartControlList = isEtMigrateRequestChart ? workflowFlowChart4EtDao.getChartXYGroupList(flowChartEntity.getId(), user.getTenantKey(), schema) :
                workflowFlowChartDao.getChartXYGroupList(flowChartEntity.getId(), user.getTenantKey());
        for (FlowChartControl chartControl : chartControlList) {
            Map<String, Object> groupInfo = new HashMap<>();
            groupInfo.put("value", chartControl.getTextInfo());
            // Only the longitudinal type becomes a column group, and every other control type is
            // treated as a row group.
            if (chartControl.getType() == FlowChartControlType.LONGITUDINAL_GROUP.getType()) {
                Map<String, Object> position = new HashMap<>();
                // A column label sits at the group's right edge. For xpos 100 and width 40, left
                // is 140, and top is the group's ypos.
                position.put("left", chartControl.getXpos() + chartControl.getWidth());
                position.put("top", chartControl.getYpos());
                groupInfo.put("position", position);
                groupInfo.put("panelWidth", chartControl.getWidth());
                groupInfo.put("type", "col");
                colGroups.add(groupInfo);
            } else {
                // Row groups report their height as panelWidth, and the label sits at the bottom
                // edge. For ypos 60 and height 30, top is 90, and left is xpos.
                groupInfo.put("panelWidth", chartControl.getHeight());
                Map<String, Object> position = new HashMap<>();
                position.put("left", chartControl.getXpos());
                position.put("top", chartControl.getYpos() + chartControl.getHeight());
                groupInfo.put("position", position);
                groupInfo.put("type", "row");
                rowGroups.add(groupInfo);
            }
        }
        // Both keys are always present and hold empty lists when the chart has no group controls.
        groupDetail.put("row", rowGroups);
        groupDetail.put("col", colGroups);
        return groupDetail;
    }
}
