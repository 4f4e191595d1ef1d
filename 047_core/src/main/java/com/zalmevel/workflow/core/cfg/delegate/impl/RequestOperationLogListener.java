/*
 * Registered for the flow-end event but performs no work when notified.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;

import java.util.Map;

@WorkflowRequestListener(flowEvent = WorkflowExeEventType.FLOW_END)
public class RequestOperationLogListener implements WorkflowExeListener {
    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        // Returns null rather than a result object, so whatever reads this listener's result gets
        // null for flow end.
        return null;
    }

}
