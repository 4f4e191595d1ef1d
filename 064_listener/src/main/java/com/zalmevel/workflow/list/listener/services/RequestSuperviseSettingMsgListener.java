/*
 * Declares calculateSupervise in two overloads, one driven by a request's runtime data and one by
 * a rebuild entity, each returning a boolean.
 */
package com.zalmevel.workflow.list.listener.services;

import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.list.supervise.RequestSuperviseRebuildEntity;

public interface RequestSuperviseSettingMsgListener {
	boolean calculateSupervise(WorkflowRequestEntityInterface workflowRequestEntity);
	boolean calculateSupervise(RequestSuperviseRebuildEntity requestSuperviseRebuildEntity);
}
