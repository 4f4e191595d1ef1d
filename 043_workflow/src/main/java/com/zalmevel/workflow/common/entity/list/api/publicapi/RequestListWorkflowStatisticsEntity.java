/*
 * Pairs a workflow id with a count as a serializable row. ToStringSerializer writes both longs to
 * JSON as strings, so a count of 12 appears as "12"; both read 0 until set.
 */
package com.zalmevel.workflow.common.entity.list.api.publicapi;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

public class RequestListWorkflowStatisticsEntity implements Serializable {

	private static final long serialVersionUID = -542176909491774100L;

	@JsonSerialize(using = ToStringSerializer.class)
	private long workflowId;
	@JsonSerialize(using = ToStringSerializer.class)
	private long count;

	public long getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(long workflowId) {
		this.workflowId = workflowId;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}
}
