/*
 * Listens for the request-creation end event and a long list of operation-end events through the
 * WorkflowRequestListener annotation, and answers each with null. Its notify method never reads
 * the event, the request entity or the custom property map. So any listed event that reaches this
 * listener causes no side effect and gives back no WorkflowExeEventListenerResult.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The single flow event is CREATE_END, and the operateEvent array names the operation-end events
 * that route to notify. Adding or removing a constant here changes which operations trigger the
 * listener, not what it does.
 */
@WorkflowRequestListener(flowEvent= WorkflowExeEventType.CREATE_END, operateEvent= {
		WorkflowOperateEventType.SUBMIT_END,
		WorkflowOperateEventType.ASYN_SUBMIT_END,
		WorkflowOperateEventType.APPROVAL_END,
		WorkflowOperateEventType.CANCEL_END,
		WorkflowOperateEventType.FORCE_OVER_END,
		WorkflowOperateEventType.FORCED_RAWBACK_END,
		WorkflowOperateEventType.REJECT_END,
		WorkflowOperateEventType.RESTART_END,
		WorkflowOperateEventType.RESTORED_END,
		WorkflowOperateEventType.STOP_END,
		WorkflowOperateEventType.WITHDRAW_END,
		WorkflowOperateEventType.DELETE_END,
		WorkflowOperateEventType.REQUEST_READ_END,
		WorkflowOperateEventType.SAVE_END,
		WorkflowOperateEventType.AUTO_APPROVAL_END,
		WorkflowOperateEventType.CIRCULATE_ANNOTATION_END,
		WorkflowOperateEventType.CIRCULATE_END,
		WorkflowOperateEventType.COPY_ANNOTATION_END,
		WorkflowOperateEventType.COPY_END,
		WorkflowOperateEventType.FORWARD_ANNOTATION_END,
		WorkflowOperateEventType.FORWARD_BACK_END,
		WorkflowOperateEventType.FORWARD_END,
		WorkflowOperateEventType.INTERVENTION_END,
		WorkflowOperateEventType.FORWARD_END,
		WorkflowOperateEventType.TURN_TO_DO_END,
		WorkflowOperateEventType.CONSUL_TURN_TODO_END,
		WorkflowOperateEventType.INTERVENTION_END,
		WorkflowOperateEventType.OVER_AUTO_APPROVAL_END,
		WorkflowOperateEventType.TAK_BACK_END,
		WorkflowOperateEventType.TAK_OUT_END,
		WorkflowOperateEventType.TAK_REPLY_END,
		WorkflowOperateEventType.TRANSFER_WF_RIGHT_END,
		WorkflowOperateEventType.TAKEND_END,
		WorkflowOperateEventType.AGENT_END,
		WorkflowOperateEventType.ADD_SIGN_OPERATOR_END,
		WorkflowOperateEventType.CIRCULATE_BACK_END,
		WorkflowOperateEventType.AGENT_BACK_END,
		WorkflowOperateEventType.AUTO_AGENT_END,
		WorkflowOperateEventType.AUTO_AGENT_BACK_END,
		WorkflowOperateEventType.OVERTIME_DESIGNATED_INTERVENER_END
		
})

public class AysnBuildESearchDataListener implements WorkflowExeListener {

	private static Logger logger = LoggerFactory.getLogger(AysnBuildESearchDataListener.class);

	// The result is null rather than a WorkflowExeEventListenerResult, so any caller that reads
	// the result must handle a null return for this listener.
	@Override
	public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
		return null;
	}


}
