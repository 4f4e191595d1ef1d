/*
 * Single-method contract that takes a request's runtime data for follow-on flow logic and reports
 * a boolean result.
 */
package com.zalmevel.workflow.core.services.rear;

import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;

public interface RequestRearFlowService {

    /**
     * 处理跟后续流程相关的逻辑
     *
     * @param requestRuntimeData
     * @return
     */
    boolean calculateRearFlowData(RequestRuntimeDataEntity requestRuntimeData);


}
