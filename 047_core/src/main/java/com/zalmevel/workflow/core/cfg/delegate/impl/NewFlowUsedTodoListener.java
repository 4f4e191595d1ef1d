/*
 * Hands each request-creation event to the used-to-do service obtained for the request's user. It
 * then logs the workflow, request and user ids, and reports success only when both the call and
 * the log complete.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.list.listener.services.impl.NewFlowUsedTodoListenerImpl;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用户经常使用的待办流程记录
 */
@WorkflowRequestListener(flowEvent = WorkflowExeEventType.CREATE_END)
public class NewFlowUsedTodoListener implements WorkflowExeListener {

    private final Logger logger = LoggerFactory.getLogger(NewFlowUsedTodoListener.class);

    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        try {
            // The ids are read up front so the log after the call describes the same request.
            long workflowId = requestEntity.getWorkflowId();
            WeaUser user = requestEntity.getUser();
            // The service receives the full event, entity and custom properties, and its own
            // outcome is not inspected.
            ServiceUtil.getService(NewFlowUsedTodoListenerImpl.class, user).newFlowUsedTodo(eventType, requestEntity, customPropertiesMap);
            logger.info("监听到有流程创建:{}--requestid:{}--userid:{}", workflowId, requestEntity.getRequestId(), user.getUserId());
            return new WorkflowExeEventListenerResult(true);
        } catch (Throwable e) {
            // Any throwable, whether from the lookup, the service or the log, is logged and
            // converted to a false result instead of propagating.
            logger.error("err",e);
        }
        // Reached only through the catch, since the normal path returns inside the try.
        return new WorkflowExeEventListenerResult(false);
    }
}
