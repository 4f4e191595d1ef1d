/*
 * Declares one service method that receives a workflow DTO and returns a boolean result.
 */
package com.zalmevel.workflow.list.unifytodos.services;

import com.zalmevel.workflow.common.dto.ofs.RequestIutWorkflowDto;

public interface WflRequestIutWorkflowService {

    /**
     * 接收流程基础数据
     */
    boolean saveOrUpdateIutWorkflow(RequestIutWorkflowDto workflowDto);


}
