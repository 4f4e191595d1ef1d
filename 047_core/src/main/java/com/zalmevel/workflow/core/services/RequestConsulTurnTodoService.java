/*
 * Turns a consultation into a to-do item and reads the configuration for that step. Both calls
 * report through RequestOperationResultEntity.
 */
package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.core.entity.operate.RequestTurnTodoEntity;

/**
 * getConfig needs only the generic RequestBaseParamEntity, while consulTodo takes the dedicated
 * RequestTurnTodoEntity.
 */
public interface RequestConsulTurnTodoService {
    /**
     * 转待办处理
     * @param requestTurnTodoEntity
     * @return
     */
    RequestOperationResultEntity consulTodo(RequestTurnTodoEntity requestTurnTodoEntity);
    /**
     * 转待办-配置信息
     * @param requestBaseParam
     * @return
     */
    RequestOperationResultEntity getConfig(RequestBaseParamEntity requestBaseParam);
}
