/*
 * Answers the flow-end event with a success result and does nothing else, so this listener never
 * stops a request from finishing; a private helper resolves the sub-request service for a given
 * user.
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
import com.zalmevel.workflow.core.services.SubRequestService;
import com.zalmevel.workflow.core.services.impl.SubRequestServiceImpl;

import java.util.Map;

/**
 * No async attribute is given, so the annotation's default applies.
 */
@WorkflowRequestListener(flowEvent = WorkflowExeEventType.FLOW_END)
public class MainRequestAutoFlowListener implements WorkflowExeListener {

	@Override
	public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
		// The result is built fresh and set to success on every call; the event, request and
		// custom properties are not read.
		WorkflowExeEventListenerResult listenerResult = new WorkflowExeEventListenerResult();
		listenerResult.setExeResult(true);
		return listenerResult;
	}

	/**
	 * Looks up the SubRequestServiceImpl bean bound to the given user through ServiceUtil and
	 * casts it to the SubRequestService interface.
	 */
	private SubRequestService getService(WeaUser user) {
		return (SubRequestService) ServiceUtil.getService(SubRequestServiceImpl.class, user);
	}
}
