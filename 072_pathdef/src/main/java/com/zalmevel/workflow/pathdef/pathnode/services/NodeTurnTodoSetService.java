package com.zalmevel.workflow.pathdef.pathnode.services;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.turntodo.WfpNodeTurnTodoSetEntity;

import java.util.Map;

/**
 * <strong>Description : </strong>
 * 查看节点数据(TurnTodoSet)表Service
 */
public interface NodeTurnTodoSetService {
    /**
     * <strong>Description : 查看转办权限</strong>
     * @Param nodeId 流程创建节点Id
     * @return
     */
    WfpNodeTurnTodoSetEntity getNodeTurnTodoSet(long nodeId);


    /**
     * Map in, map out; the parameter keys are set by the callers.
     */
    Map<String, Object> getNodeTurnTodoSetForm(Map<String, Object> params);

    /**
     * Reports its outcome wrapped in WeaResult<Boolean> rather than a bare boolean.
     */
    WeaResult<Boolean> saveTurnTodoSet(Map<String, Object> params);
}
