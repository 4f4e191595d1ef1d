/*
 * Serializable pair of a request id and an operator count, with plain accessors and a readable
 * toString.
 */
package com.zalmevel.workflow.common.dto.report.calculate;

import java.io.Serializable;

public class WfrOperateCountResultDTO implements Serializable {

	/**
	 * 操作记录的requestId
	 */
	private long requestId;

	/**
	 * 操作人数
	 */
	private int operatorSize;

	public long getRequestId() {
		return requestId;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	public int getOperatorSize() {
		return operatorSize;
	}

	public void setOperatorSize(int operatorSize) {
		this.operatorSize = operatorSize;
	}

	@Override
	public String toString() {
		// The label printed is WfrOperateCountRptDTO, e.g. requestId 12 and operatorSize 3 give
		// WfrOperateCountRptDTO{requestId=12, operatorSize=3}.
		return "WfrOperateCountRptDTO{" +
				"requestId=" + requestId +
				", operatorSize=" + operatorSize +
				'}';
	}
}
