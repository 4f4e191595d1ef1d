/*
 * Runs one listener for one event as a pooled task. Before notifying, it binds the tenant key from
 * the request's current user and the request id as a sharding key into thread-local state. Both
 * are removed in finally, so a reused thread does not carry this request's context into its next
 * task.
 */
package com.zalmevel.workflow.core.cfg.delegate;

import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.core.util.module.WfcModuleUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkflowFlowListenerThread extends LocalRunnable {

	private static Logger logger = LoggerFactory.getLogger(WorkflowFlowListenerThread.class);
	private WorkflowExeListener listener;
	private WorkflowEvent eventType;
	private WorkflowRequestEntityInterface requestEntity;
	private Map<String, Object> customPropertiesMap;

	/**
	 * The listener's result is discarded, and any exception from notify propagates to the caller
	 * after cleanup.
	 */
	public void execute() throws Exception {
		try {
			// Tenant binding comes first so later lookups during notify resolve against the right
			// tenant.
			String tenantKey = requestEntity.getCurrentUser().getTenantKey();
			ShardingUtil.setTenantKeyThreadLocal(tenantKey);
			RequestShardingTableUtil.addSharingKey(requestEntity.getRequestId());
			WfcModuleUtil.setCurrentModuleType(requestEntity);
			listener.notify(eventType, requestEntity, customPropertiesMap);
		} finally {
			// Runs even when notify throws, which keeps thread-local state from outliving the
			// task.
			ShardingUtil.removeTenantKeyThreadLocal();
			RequestShardingTableUtil.removeSharingKey();
		}
	}

	public WorkflowFlowListenerThread(WorkflowExeListener listener, WorkflowEvent eventType,
			WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
		super();
		this.listener = listener;
		this.eventType = eventType;
		this.requestEntity = requestEntity;
		this.customPropertiesMap = customPropertiesMap;
	}

	/**
	 * Leaves every field null, so execute on such an instance fails when it first reads
	 * requestEntity.
	 */
	public WorkflowFlowListenerThread() {
	}

}
