/*
 * Registered for the flow-end event, but notify does no work for any event and returns null
 * instead of a result object.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;

import java.util.Map;

@WorkflowRequestListener(
    // 监听归档事件
    flowEvent = {WorkflowExeEventType.FLOW_END}
)
public class ResourceAuthOperateListener implements WorkflowExeListener {

    // All three arguments are ignored and nothing is read from the request.
    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity,
        Map<String, Object> customPropertiesMap) {
        // 不做任何处理
        return null;
    }

}
