/*
 * Declares one callback that builds data for a workflow event from the request's runtime data and
 * extension properties, returning a WorkflowExeEventListenerResult rather than the bare boolean
 * most listeners here return.
 */
package com.zalmevel.workflow.list.listener.services;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;

import java.util.Map;

public interface WflNoDisturbListener {

    WorkflowExeEventListenerResult buildNoDisturbData(WorkflowEvent workflowEvent, WorkflowRequestEntityInterface workflowRequestEntityInterface, Map<String, Object> customPropertiesMap);

}
