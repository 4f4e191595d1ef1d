package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.common.entity.core.flow.openApi.OpenApiWfAgentParamEntity;
import com.zalmevel.workflow.core.entity.publicApi.RequestPAResultEntity;

/**
 * 流程批量操作接口api
 */
public interface RequestBatchPAService {

    /**
     * 批量转待办（批量转代办）
     * @param paParam
     * @return
     */
    RequestPAResultEntity batchManualAgent(OpenApiWfAgentParamEntity paParam);

}
