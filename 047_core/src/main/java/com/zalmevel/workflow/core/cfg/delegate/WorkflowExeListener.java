/*
 * Callback a listener implements to handle one workflow event for a request, receiving the custom
 * properties map and returning a listener result object.
 */
package com.zalmevel.workflow.core.cfg.delegate;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;

import java.util.Map;

public interface WorkflowExeListener {

	WorkflowExeEventListenerResult notify(final WorkflowEvent eventType,
			final WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap);
}
