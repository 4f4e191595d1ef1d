package com.zalmevel.workflow.core.services;

import java.util.List;

/**
 * 通用服务
 *
 */
public interface RequestFLowAnalysisService {


    /**
     * 修复分析流程日志
     *
     * @param workflowId
     * @param nodeId
     */
    void flowAnalysis(long workflowId, long nodeId);

    /**
     * 定时任务修复分析流程日志
     *
     * @return
     */
    public List<String> fixFlowAnalysisData(List<Long> latestWorkflowIds, boolean userTransferConfig);

    /**
     * 刷新节点到达时间以及节点对应的操作人
     *
     * @param workflowId
     * @return
     */
    public List<String> fixFlowAnalysisArriveTimeData(List<Long> workflowId, boolean isCorn);
}
