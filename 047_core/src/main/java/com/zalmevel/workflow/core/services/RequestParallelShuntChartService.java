package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.common.entity.core.view.ChartInfoEntity;
import com.zalmevel.workflow.common.entity.core.view.ParallelShuntBranchInfoEntity;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public interface RequestParallelShuntChartService {
    Map<Long, List<TreeMap<Integer, ParallelShuntBranchInfoEntity>>> getParallelShuntChartInfo(long requestId, long workflowId, ChartInfoEntity entity);
}
