/*
 * Builds the summary map a flowchart view needs for one workflow: its name, a count of business
 * nodes, a chart template id, the free-flow flag and a history-data flag. The base info decides
 * how nodes are counted. Data source 1 counts the loaded nodes whose type is neither 0 nor 3, and
 * any other source takes the stored total minus two. The chart entity comes from the
 * migrated-chart DAO when the flag is set, with a fall back to the chart service when that lookup
 * finds nothing.
 */
package com.zalmevel.workflow.pathdef.chart.cmd;

import com.zalmevel.workflow.common.entity.chart.FlowChartEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.chart.dao.WorkflowFlowChart4EtDao;
import com.zalmevel.workflow.pathdef.chart.dao.WorkflowFlowChartDao;
import com.zalmevel.workflow.pathdef.chart.services.FlowChartService;
import com.zalmevel.workflow.pathdef.chart.services.impl.FlowChartServiceImpl;
import com.zalmevel.workflow.pathdef.chart.util.WorkflowChartUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.services.BaseSetService;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetWfInfoCmd extends AbstractCommonCommand<Map<String, Object>> {

    /**
     * Reported as templateId whenever the chart entity's template id is negative.
     */
    private final static long DEFAULT_TEMPLATEID = 0;

    private long workflowId;
    private long requestId;

    /**
     * When true, execute first looks up the chart by request id in the migrated-chart store. If
     * that lookup returns null, execute resets this to false.
     */
    private boolean isEtMigrateRequestChart;

    @Autowired
    BaseInfoDao baseInfoDao;

    @Autowired
    WorkflowFlowChartDao workflowFlowChartDao;

    @Autowired
    WorkflowFlowChart4EtDao workflowFlowChart4EtDao;

    @Autowired
    NodeBaseDao nodeBaseDao;

    @Autowired
    private WorkflowPathUtil workflowPathUtil;

    /**
     * Resolved once per instance when the field is initialised, and passed only to the
     * migrated-chart lookup.
     */
    String schema = WorkflowChartUtil.getChartSchema();

    public GetWfInfoCmd() {
    }

    /**
     * The inherited user field is read in execute for its language, tenant key and service lookup,
     * so a null user fails there.
     */
    public GetWfInfoCmd(long workflowId, long requestId, boolean isEtMigrateRequestChart, WeaUser user) {
        this.workflowId = workflowId;
        this.requestId = requestId;
        this.isEtMigrateRequestChart = isEtMigrateRequestChart;
        this.user = user;
    }

    /**
     * Null means this command supplies no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> workflowDatas = new HashMap<>();
        BaseSetService baseSetService = (BaseSetService) ServiceUtil.getService(BaseSetServiceImpl.class, user);
        WfpBaseInfoEntity baseInfo = baseSetService.getBaseInfo(workflowId);
        workflowDatas.put("workflowName", baseInfo.getWorkflowName());
        long maxNodeOrder = 0;
        if (baseInfo.getDatasrc() == 1) {
            List<WfpNodeBaseEntity> nodeBaseInfoByWorkflowid = nodeBaseDao.getNodeBaseInfoByWorkflowid(workflowId, TenantUtil.getCurrentTenantKey(), user.getLanguageId());
            for (WfpNodeBaseEntity wfpNodeBaseEntity : nodeBaseInfoByWorkflowid) {
                // Example: nodes typed 0, 1, 2 and 3 give a maxNodeOrder of 2.
                if (wfpNodeBaseEntity.getNodeType().getType() != 0 && wfpNodeBaseEntity.getNodeType().getType() != 3) {
                    maxNodeOrder++;
                }
            }
        } else {
            // A workflow holding only its start and end nodes ends with 0 here.
            maxNodeOrder = nodeBaseDao.selectTotalByworkflowId(workflowId);
            // 工作流流程图业务语义的节点总个数不包括开始和结束  故这里减去2
            maxNodeOrder -= 2;
        }
        FlowChartService flowChartService = (FlowChartService) ServiceUtil.getService(FlowChartServiceImpl.class, user);
        FlowChartEntity flowChartEntity;
        if (isEtMigrateRequestChart) {
            flowChartEntity = workflowFlowChart4EtDao.getFlowChartEntityByRequestId(requestId, user.getTenantKey(), schema);
            if (flowChartEntity == null) {
                // The fallback uses the same service call as the non-migrated branch.
                flowChartEntity = flowChartService.getFlowChartEntity(workflowId, requestId);
                isEtMigrateRequestChart = false;
            }
        } else {
            flowChartEntity = flowChartService.getFlowChartEntity(workflowId, requestId);
        }
        // Example: a template id of -1 is reported as 0, while 5 stays 5.
        workflowDatas.put("templateId", flowChartEntity.getTemplateId() >=0 ?flowChartEntity.getTemplateId():DEFAULT_TEMPLATEID);
        workflowDatas.put("maxNodeOrder", maxNodeOrder);
        workflowDatas.put("isFree", baseInfo.getIsFree());
        // Delegates to the path utility with the same workflow id and user.
        workflowDatas.put("hadCreateData", workflowPathUtil.hasHistoryData(workflowId, user));
        return workflowDatas;
    }

}
