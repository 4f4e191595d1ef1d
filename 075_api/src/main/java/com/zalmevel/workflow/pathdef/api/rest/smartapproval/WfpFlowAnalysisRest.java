/*
 * Declares reads of flow analysis settings: the configuration for one workflow within an app, and
 * the ids of the workflows in an app that have analysis enabled.
 */
package com.zalmevel.workflow.pathdef.api.rest.smartapproval;

import com.zalmevel.workflow.common.entity.flowanalysis.FlowAnalysisConfigEntity;

import java.util.List;

public interface WfpFlowAnalysisRest {
    /**
     * 获取知己流程数据分析配置项
     */
    FlowAnalysisConfigEntity getFlowAnalysisConfig(long workflowId, long appId);

    /**
     * 获取开启数据分析的工作流Id
     *
     * @return 开启数据分析的工作流Id集合
     */
    List<Long> getAllFlowAnalysisWorkflowId(long appId);
}
