/*
 * At flow start, synchronously asks the sub-request service whether the main request may move on.
 * When mainRequestCanFlow returns the ERROR code, the listener fails with exception type
 * HAS_SUBFLOW_UN_ARCHIVE and a localized message saying an unarchived sub-request blocks the main
 * request. Any other code passes.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.services.SubRequestService;
import com.zalmevel.workflow.core.services.impl.SubRequestServiceImpl;

import java.util.Map;

/**
 * 
 * 可以流转
 */
@WorkflowRequestListener(flowEvent = WorkflowExeEventType.FLOW_START,async = false)
public class MainRequestCanFlowListener implements WorkflowExeListener {

	@Override
	public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
		WeaUser user = requestEntity.getUser();
		WorkflowExeEventListenerResult listenerResult = new WorkflowExeEventListenerResult();
		// Defaults to success, so any code other than ERROR, whether success or some other value,
		// lets the main request proceed.
		listenerResult.setExeResult(true);
		SubRequestService subRequestService = getService(user);
		// The check is made by the service, which receives the whole request entity; the decision
		// here rests only on the returned code.
		WeaResult result = subRequestService.mainRequestCanFlow(requestEntity);
		// Only the ERROR code is compared; a warning or other non-error code does not block.
		if(result.getCode() == WeaResultCodeEnum.ERROR.getCode()) {
			listenerResult.setExeResult(false);
			// The exception type tells callers that the block comes from an unarchived
			// sub-request, not from a general failure.
			listenerResult.setFlowExceptionType(RequestFlowExceptionTypeEnum.HAS_SUBFLOW_UN_ARCHIVE);
			// The enum's description string is converted to a numeric label id for the localized
			// lookup, and the Chinese text is passed as the default alongside it.
			long labelId = DataTransUtil.getLongValue(RequestFlowExceptionTypeEnum.HAS_SUBFLOW_UN_ARCHIVE.getDesc());
			listenerResult.setMsgContent(SystemEnv.getHtmlLabelName(labelId, "子流程未归档，主流程无法提交"));
			// Title and content are set to the same localized text.
			listenerResult.setMsgTitle(listenerResult.getMsgContent());
		}
		return listenerResult;
	}

	/**
	 * The service is resolved for the request's user on every call, not cached in a field.
	 */
	private SubRequestService getService(WeaUser user) {
		return (SubRequestService) ServiceUtil.getService(SubRequestServiceImpl.class, user);
	}
}
