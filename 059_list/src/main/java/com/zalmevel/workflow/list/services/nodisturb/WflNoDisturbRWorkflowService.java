package com.zalmevel.workflow.list.services.nodisturb;

/**
 * 流程免打扰和工作流表 关联服务
 *
 */
public interface WflNoDisturbRWorkflowService {
}
