/*
 * Runs the forecast detail calculation for a flow-analysis request by delegating to
 * GetForecastDetailCmd, with a parameter map built from the FlowAnalysisBo and the creator as
 * user.
 */
package com.zalmevel.workflow.core.cmd.flowanalysis;

import com.zalmevel.workflow.common.entity.flowanalysis.FlowAnalysisBo;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.forecast.GetForecastDetailCmd;

import java.util.HashMap;
import java.util.Map;

public class ForecastFlowAnalysisCmd extends AbstractCommand<Boolean> {

	private FlowAnalysisBo flowAnalysisBo;

	public ForecastFlowAnalysisCmd(FlowAnalysisBo flowAnalysisBo){
		this.flowAnalysisBo = flowAnalysisBo;
		this.user = flowAnalysisBo.getCreator();
	}

	/**
	 * 执行具体的命令接口
	 *
	 * @param commandContext
	 * @return
	 */
	@Override
	public Boolean execute(CommandContext commandContext) {
		Map<String, Object> map = new HashMap<>();
		map.put("resetForecast",false);
		map.put("requestId",flowAnalysisBo.getRequestId());
		map.put("workflowId",flowAnalysisBo.getWorkflowId());
		map.put("isFlowAnalysis",true);
		// The delegate runs through CommandExecutorUtil rather than the given commandContext, and
		// its result is discarded, so execute returns true whatever it computes.
		CommandExecutorUtil.execute(new GetForecastDetailCmd(map,this.user));
		return true;
	}
}
