/*
 * Fetches the stored flow-chart record for a workflow in the user's tenant, and creates one only
 * for public-flow segments. When no record is stored and the caller did not say whether the
 * workflow is a segment, a public-segment lookup by workflow id decides it. An ordinary workflow
 * without a chart gets an empty, unsaved entity. A segment gets a new record that is saved with
 * request id -1 and chart source 1. A negative template id on a found or newly created record is
 * returned as 0.
 */
package com.zalmevel.workflow.pathdef.chart.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.util.TimeUtil;
import com.zalmevel.workflow.common.entity.chart.FlowChartEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.chart.dao.WorkflowFlowChartDao;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.GetPublicSegmentCmd;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class GetFlowChartEntityCmd extends AbstractCommonCommand<FlowChartEntity> {
    private long workflowId;
    @Deprecated
    private long requestId;
    @Autowired
    WorkflowFlowChartDao dao;
    @Autowired
    WfpPublicFlowUtil wfpPublicFlowUtil;
    // 是否是公共组件

    private Boolean isFragment;

    public GetFlowChartEntityCmd() {
    }
    public GetFlowChartEntityCmd(long workflowId, long requestId, WeaUser user) {
        this.workflowId = workflowId;
        this.requestId = requestId;
        this.user = user;
    }
    public GetFlowChartEntityCmd(long workflowId, long requestId, WeaUser user, boolean isFragment) {
        this.workflowId = workflowId;
        this.requestId = requestId;
        this.user = user;
        this.isFragment = isFragment;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public FlowChartEntity execute(CommandContext commandContext) {
        // If several records exist for the workflow, only the first one the DAO returns is used.
        FlowChartEntity flowChartEntity = dao.getFlowChartEntityByWorkflowId(workflowId, user.getTenantKey()).stream().findFirst().orElse(null);

        if (flowChartEntity == null) {
            if (isFragment == null) {
                // The answer is stored in the field, so running execute again on the same instance
                // skips this lookup.
                WfpPublicFlowSegmentEntity wfpPublicFlowSegmentEntity = CommandExecutorUtil.execute(new GetPublicSegmentCmd(workflowId, false, this.user));
                isFragment = wfpPublicFlowSegmentEntity != null;
            }
            if (!isFragment) {
                // This entity returns before the template-id adjustment and is never saved, so all
                // its fields keep their defaults.
                return new FlowChartEntity();
            }
            // 该流程未创建图形数据，先创建一条数据
            flowChartEntity = new FlowChartEntity();
            flowChartEntity.setId(IdGenerator.generate());
            flowChartEntity.setWorkflowId(workflowId);
            flowChartEntity.setRequestId(-1L);
            flowChartEntity.setChartSrc(1);
            // The tenant for the saved record comes from the current tenant context, while the
            // read above used the user's tenant key.
            flowChartEntity.setTenantKey(TenantUtil.getCurrentTenantKey());
            flowChartEntity.setCreateTime(TimeUtil.getCurrentTimeStamp());
            flowChartEntity.setCreator(user.getUserId());
            dao.addFlowChartEntity(flowChartEntity);
        }
        // For example, a stored -1 is returned as 0. Only the returned object changes; the
        // database row is not updated here.
        if (flowChartEntity.getTemplateId() < 0) {
            flowChartEntity.setTemplateId(0L);
        }
        return flowChartEntity;
    }
}
