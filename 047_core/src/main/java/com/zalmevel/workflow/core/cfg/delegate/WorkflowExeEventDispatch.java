/*
 * Contract for dispatching workflow events about a request together with a caller-supplied map of
 * custom properties.
 */
package com.zalmevel.workflow.core.cfg.delegate;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;

import java.util.Map;

public interface WorkflowExeEventDispatch {

	boolean dispatch(WorkflowEvent eventType, final WorkflowRequestEntityInterface requestEntity,
			Map<String, Object> customPropertiesMap);

	/**
	 * Array overload raising several events in one call, reporting one boolean for all of them.
	 */
	boolean dispatch(WorkflowEvent[] eventTypes, final WorkflowRequestEntityInterface requestEntity,
			Map<String, Object> customPropertiesMap);
}
