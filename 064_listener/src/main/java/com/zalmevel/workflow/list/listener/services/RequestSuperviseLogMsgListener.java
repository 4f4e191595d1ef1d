/*
 * Declares one call that takes a request's runtime data and returns a boolean result.
 */
package com.zalmevel.workflow.list.listener.services;

import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;

public interface RequestSuperviseLogMsgListener {
	boolean addSuperviseLog(WorkflowRequestEntityInterface workflowRequestEntity);
}
