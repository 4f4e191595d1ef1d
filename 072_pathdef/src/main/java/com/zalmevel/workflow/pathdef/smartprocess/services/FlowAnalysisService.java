package com.zalmevel.workflow.pathdef.smartprocess.services;

import java.util.Map;

/**
 * 预测即将到达设置服务
 */
public interface FlowAnalysisService {

    Map<String, Object> saveFlowAnalysisConfig(long workflowId, boolean open);
}
