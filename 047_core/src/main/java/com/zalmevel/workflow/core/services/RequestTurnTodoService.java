/*
 * Declares the contract for turning an archived request back into a to-do item: running the
 * operation, reading its configuration, and finding the receiver range allowed for a request,
 * workflow, node and scene.
 */
package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;
import com.zalmevel.workflow.core.entity.operate.RequestTurnTodoEntity;

public interface RequestTurnTodoService {

	/**
	 * Takes the whole operation as one entity and reports the outcome in the returned result
	 * entity; no checked exception is declared.
	 */
	RequestOperationResultEntity turnTodo(RequestTurnTodoEntity requestTurnTodoEntity);

	/**
	 * 功能描述 : 获取归档转未办权限范围信息
	 */
    RequestReceiverRangInfoEntity getReceiverRangInfo(long requestId, long workflowId, ReceiverRangeSceneEnum scene, long nodeId);

    /**
     * @Description: 获取归档转未办配置
     */
    RequestOperationResultEntity getTurnTodoConfig(RequestBaseParamEntity baseParam);

}
