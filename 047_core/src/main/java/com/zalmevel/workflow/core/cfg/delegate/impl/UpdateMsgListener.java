/*
 * Marks workflow messages as done after read, submit, approval, withdraw, delete and other
 * operation end events by delegating to the message service obtained for the request's user. The
 * service's boolean becomes the listener result, so a false return is reported as a failed
 * listener.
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
 * Declared for 22 operation end events and no flow events, with order 101.
 */
@WorkflowRequestListener(
		operateEvent = {
				WorkflowOperateEventType.REQUEST_READ_END,
				WorkflowOperateEventType.SUBMIT_END,
				WorkflowOperateEventType.ASYN_SUBMIT_END,
				WorkflowOperateEventType.APPROVAL_END,
				WorkflowOperateEventType.REJECT_END,
				WorkflowOperateEventType.FORCE_OVER_END,
				WorkflowOperateEventType.INTERVENTION_END,
				WorkflowOperateEventType.AGENT_END,
				WorkflowOperateEventType.AUTO_AGENT_END,
				WorkflowOperateEventType.COPY_ANNOTATION_END,
				WorkflowOperateEventType.WITHDRAW_END,
				WorkflowOperateEventType.TAK_REPLY_END,
				WorkflowOperateEventType.TAK_OUT_END,
				WorkflowOperateEventType.TAKEND_END,
				WorkflowOperateEventType.TURN_TO_DO_END,
				WorkflowOperateEventType.CIRCULATE_ANNOTATION_END,
				WorkflowOperateEventType.CONSUL_TURN_TODO_END,
				WorkflowOperateEventType.DELETE_END,
				WorkflowOperateEventType.STOP_END,
				WorkflowOperateEventType.CANCEL_END,
				WorkflowOperateEventType.RECOVER_END,
				WorkflowOperateEventType.RESTORED_END },
		order = 101
)
public class UpdateMsgListener implements WorkflowExeListener {

	@Override
	public WorkflowExeEventListenerResult notify(WorkflowEvent eventType,
			WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
		// Looks up the service with getUser() rather than getCurrentUser(); there is no try block
		// here, so any exception from the service reaches the caller.
		boolean msgIsDone = ServiceUtil.getService(MsgServiceImpl.class, requestEntity.getUser()).updateMsgToDone(eventType, requestEntity, customPropertiesMap);
		return new WorkflowExeEventListenerResult(msgIsDone);
	}

}
