/*
 * Looks up display names for the link conditions of a chart and returns them in a map whose values
 * are attribute maps. The request object and user are stored at construction. execute picks one of
 * two WfpConditionUtil lookups by the request's chart source and wraps the map it gets back in the
 * response.
 */
package com.zalmevel.workflow.pathdef.chart.cmd;

import com.zalmevel.workflow.common.entity.chart.ConditionShowNameGetReqVo;
import com.zalmevel.workflow.common.entity.chart.ConditionShowNameGetResVo;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionUtil;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 按图来源获取出口条件的显示名称
 * 
 */
public class GetConditionShowNameCmd extends AbstractCommand<ConditionShowNameGetResVo> {

	/**
	 * Set only in the constructor and read in execute, which takes both the chart source and the
	 * id to look up from it.
	 */
	private ConditionShowNameGetReqVo conditionShowNameGetReqVo;
	@Autowired
	WfpConditionUtil wfpConditionUtil;
	@Autowired
	ConditionSetUtil conditionSetUtil;

	public GetConditionShowNameCmd(ConditionShowNameGetReqVo conditionShowNameGetReqVo, WeaUser user) {
		this.conditionShowNameGetReqVo = conditionShowNameGetReqVo;
		this.user = user;
	}

	@Override
	public ConditionShowNameGetResVo execute(CommandContext commandContext) {
		ConditionShowNameGetResVo conditionShowNameGetResVo = new ConditionShowNameGetResVo();
		// Chart source 1 sends the request's workflow id to the segment-based lookup, so for that
		// source the id is read as a segment id. Every other value, including 0, uses the
		// workflow-based lookup.
		if (conditionShowNameGetReqVo.getChartSrc() == 1) {
			Map<String, Map<String, Object>> conditionMap = wfpConditionUtil
					.getLinkConditionCnBySegmentId(conditionShowNameGetReqVo.getWorkflowId(), user);
			conditionShowNameGetResVo.setConditionMap(conditionMap);
		} else {
			Map<String, Map<String, Object>> conditionMap = wfpConditionUtil
					.getLinkConditionCnByworkflowId(conditionShowNameGetReqVo.getWorkflowId(), user);
			conditionShowNameGetResVo.setConditionMap(conditionMap);
		}
		return conditionShowNameGetResVo;
	}
}
