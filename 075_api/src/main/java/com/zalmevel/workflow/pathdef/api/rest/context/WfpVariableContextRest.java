package com.zalmevel.workflow.pathdef.api.rest.context;

import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;

import java.util.List;

/**
 * variableId and pathId are boxed Long and so can be null; userId is a primitive long and cannot.
 */
public interface WfpVariableContextRest {
    /**
     * 根据变量id获取上下文
     *
     * @param variableId
     * @param pathId
     * @param userId
     * @return
     */
    WfpContextFieldEntity getVariableContext(Long variableId,Long pathId,long userId);

    /**
     * 批量获取变量上下文
     * @param variableIds
     * @param pathId
     * @param userId
     * @return
     */
    List<WfpContextFieldEntity> getVariableContexts(List<Long> variableIds, Long pathId, long userId);
}
