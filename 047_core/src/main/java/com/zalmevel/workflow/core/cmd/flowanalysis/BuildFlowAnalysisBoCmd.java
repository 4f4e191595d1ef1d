package com.zalmevel.workflow.core.cmd.flowanalysis;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.flowanalysis.FlowAnalysisBo;
import com.zalmevel.workflow.common.entity.forecast.ForecastSettingVO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.forecast.GetForecastSettingCmd;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.pathdef.api.rest.smartapproval.WfpFlowAnalysisRest;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Gathers what the flow analysis of a request needs: the request, its creator, its creation time,
 * whether the flow analysis (wfp_flowanalysis_set) is switched on for the request's workflow and
 * whether the chart's smart forecast is.
 * The analysis is off when the request is missing or its workflow's flow analysis setting is closed.
 */
public class BuildFlowAnalysisBoCmd extends AbstractCommand<FlowAnalysisBo> {

    private final long requestId;

    private final long workflowId;

    @Autowired
    private RequestBaseDao requestBaseDao;

    @RpcReference(group = "workflow_engine")
    private WfpFlowAnalysisRest wfpFlowAnalysisRest;

    public BuildFlowAnalysisBoCmd(long requestId, long workflowId, WeaUser user) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public FlowAnalysisBo execute(CommandContext commandContext) {
        FlowAnalysisBo flowAnalysisBo = new FlowAnalysisBo();
        flowAnalysisBo.setRequestId(requestId);
        flowAnalysisBo.setWorkflowId(workflowId);
        flowAnalysisBo.setCreator(user);
        RequestBaseInfoEntity requestBase = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
        if (requestBase == null) {
            return flowAnalysisBo;
        }
        if (requestBase.getCreator() > 0) {
            flowAnalysisBo.setCreator(OrgUtil.getUser(requestBase.getCreator()));
        }
        flowAnalysisBo.setLocalDateTime(requestBase.getCreateTime());
        ForecastSettingVO forecastSetting = CommandExecutorUtil.execute(new GetForecastSettingCmd(requestId, workflowId, user));
        flowAnalysisBo.setOpenForecast(forecastSetting != null && forecastSetting.isChartAiIsOpen());
        flowAnalysisBo.setOpenFlowAnalysis(wfpFlowAnalysisRest.getFlowAnalysisConfig(workflowId, user.getUserId()).getOpen() == 1);
        return flowAnalysisBo;
    }
}
