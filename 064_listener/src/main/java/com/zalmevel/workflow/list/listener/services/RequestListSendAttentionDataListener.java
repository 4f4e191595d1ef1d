/*
 * Declares a single callback that receives a workflow event, the request's runtime data and
 * extension properties, and reports its outcome as a boolean.
 */
package com.zalmevel.workflow.list.listener.services;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;

import java.util.Map;

public interface RequestListSendAttentionDataListener {
    boolean requestListSendAttentionData(WorkflowEvent workflowEvent, WorkflowRequestEntityInterface requestEntityInterface, Map<String, Object> customPropertiesMap);
}
