/*
 * Fetches the parallel-branch chart for a workflow request by passing the request id, workflow id,
 * chart entity and current user to GetParallelShuntChartInfoCmd, run through the command executor
 * inherited from WeaService.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.workflow.common.entity.core.view.ChartInfoEntity;
import com.zalmevel.workflow.common.entity.core.view.ParallelShuntBranchInfoEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.cmd.chart.GetParallelShuntChartInfoCmd;
import com.zalmevel.workflow.core.services.RequestParallelShuntChartService;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
·* <p>title: 流程并行分流图获取实现类
·**/
public class RequestParallelShuntChartServiceImpl extends WeaService implements RequestParallelShuntChartService {

	@Override
	public Map<Long, List<TreeMap<Integer, ParallelShuntBranchInfoEntity>>> getParallelShuntChartInfo(long requestId, long workflowId, ChartInfoEntity entity){
		// The result maps a Long key to lists of TreeMaps, each ordered by its Integer key.
		return commandExecutor.execute(new GetParallelShuntChartInfoCmd(requestId,workflowId,entity,user));
	}

}
