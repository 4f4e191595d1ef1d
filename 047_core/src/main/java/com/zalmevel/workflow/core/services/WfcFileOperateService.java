package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;

/**
 * 流程最终归档后对流程相关的附件操作的删除与恢复
 */
public interface WfcFileOperateService {

    /**
     * 功能描述 :删除附件
     */
    boolean deleteFlowFile(WorkflowRequestEntityInterface requestInfo);

    /**
     * 功能描述 :恢复附件
     */
    boolean recoveryFlowFile(WorkflowRequestEntityInterface requestInfo);

}
