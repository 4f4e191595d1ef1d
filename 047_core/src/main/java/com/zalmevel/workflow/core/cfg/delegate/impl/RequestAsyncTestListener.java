/*
 * Registers as a listener for a long list of operation-end events, such as submit, approval,
 * reject, forward, copy, agent, save and comment update. Its notify ignores the event type, the
 * request and the custom properties. It immediately returns a successful result, so registering it
 * has no effect on how those operations finish.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The operateEvent array selects which operation-end events this listener is registered for;
 * flow-level events are not included, so flow start or end alone does not reach it.
 */
@WorkflowRequestListener(operateEvent = {WorkflowOperateEventType.SUBMIT_END,
		WorkflowOperateEventType.ASYN_SUBMIT_END, WorkflowOperateEventType.APPROVAL_END,
		WorkflowOperateEventType.CANCEL_END, WorkflowOperateEventType.FORCE_OVER_END,
		WorkflowOperateEventType.FORCED_RAWBACK_END, WorkflowOperateEventType.REJECT_END,
		WorkflowOperateEventType.RESTART_END, WorkflowOperateEventType.RESTORED_END, WorkflowOperateEventType.STOP_END,
		WorkflowOperateEventType.WITHDRAW_END, WorkflowOperateEventType.DELETE_END,
		WorkflowOperateEventType.AUTO_APPROVAL_END, WorkflowOperateEventType.CIRCULATE_ANNOTATION_END,
		WorkflowOperateEventType.CIRCULATE_END, WorkflowOperateEventType.COPY_ANNOTATION_END,
		WorkflowOperateEventType.COPY_END, WorkflowOperateEventType.FORWARD_ANNOTATION_END,
		WorkflowOperateEventType.FORWARD_BACK_END, WorkflowOperateEventType.FORWARD_END,
		WorkflowOperateEventType.TURN_TO_DO_END, WorkflowOperateEventType.CONSUL_TURN_TODO_END,
		WorkflowOperateEventType.INTERVENTION_END, WorkflowOperateEventType.OVER_AUTO_APPROVAL_END,
		WorkflowOperateEventType.SUPERVISE_END, WorkflowOperateEventType.TAK_BACK_END,
		WorkflowOperateEventType.TAK_OUT_END, WorkflowOperateEventType.TAK_REPLY_END,
		WorkflowOperateEventType.TAKEND_END, WorkflowOperateEventType.ADD_SIGN_OPERATOR_END,
		WorkflowOperateEventType.AGENT_END, WorkflowOperateEventType.AGENT_BACK_END,
		WorkflowOperateEventType.AUTO_AGENT_END, WorkflowOperateEventType.AUTO_AGENT_BACK_END,
		WorkflowOperateEventType.REQUEST_READ_END, WorkflowOperateEventType.SAVE_END,
		WorkflowOperateEventType.TRANSFER_WF_RIGHT_END, WorkflowOperateEventType.TRIGGER_SUB_REQUEST_END,
		WorkflowOperateEventType.UPDATECOMMENT_END, WorkflowOperateEventType.CIRCULATE_BACK_END,
		WorkflowOperateEventType.AGENT_BACK_END })
public class RequestAsyncTestListener implements WorkflowExeListener {
	private Logger logger = LoggerFactory.getLogger(this.getClass());

	@Autowired
	RequestBaseDao requestBaseDao;

	@Override
	public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity,
			Map<String, Object> customPropertiesMap) {
		// A new result with true is built on every call, whatever the event, so this listener
		// never reports a failure back to the caller.
		return new WorkflowExeEventListenerResult(true);
	}

}
