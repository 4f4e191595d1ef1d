/*
 * Deletes the messages tied to a request after any of the seven take-back, forced take-back,
 * circulate-back and minus-approval events listed in the annotation, with order 100. All of the
 * work is delegated to the message service.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.services.impl.MsgServiceImpl;

import java.util.Map;

/**
 * 删除消息监听器
 */
@WorkflowRequestListener(operateEvent = {WorkflowOperateEventType.TAK_BACK_END,WorkflowOperateEventType.FORWARD_BACK_END,WorkflowOperateEventType.AGENT_BACK_END,WorkflowOperateEventType.AUTO_AGENT_BACK_END,WorkflowOperateEventType.FORCED_RAWBACK_END,
        WorkflowOperateEventType.CIRCULATE_BACK_END,WorkflowOperateEventType.MINUS_APPROVAL_END},order = 100)
public class DeleteMsgListener implements WorkflowExeListener {

    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        // The event, the entity and the custom properties are passed unchanged to a message
        // service bound to the request's user, and its boolean becomes the result. Exceptions from
        // the lookup or the delete are not caught here.
        return new WorkflowExeEventListenerResult(ServiceUtil.getService(MsgServiceImpl.class,requestEntity.getUser()).deleteMsg(eventType,requestEntity,customPropertiesMap));
    }
}
