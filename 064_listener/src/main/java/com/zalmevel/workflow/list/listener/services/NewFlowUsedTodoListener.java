package com.zalmevel.workflow.list.listener.services;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;

import java.util.Map;

/**
 * 流程常用待办消息
 */
public interface NewFlowUsedTodoListener {

    /**
     * 流程常用待办消息
     * @return 提交是否成功
     */
    boolean newFlowUsedTodo(WorkflowEvent workflowEvent, WorkflowRequestEntityInterface requestEntityInterface, Map<String, Object> customPropertiesMap);

}
