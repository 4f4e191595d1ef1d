/*
 * Pairs a request id with a data id for JSON output. Both are boxed Longs, so either may be null,
 * and non-null values are written as strings.
 */
package com.zalmevel.workflow.common.entity.list.customqueryset;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

public class CustomQueryDataIdsEntity implements Serializable {

	private static final long serialVersionUID = 2342951637921794264L;

	/**
	 * 流程id
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long requestId;

	/**
	 * 数据id
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long dataId;

	/**
	 * Leaves both ids null, where a primitive long would have started at 0.
	 */
	public CustomQueryDataIdsEntity() {
	}

	public CustomQueryDataIdsEntity(Long requestId, Long dataId) {
		this.requestId = requestId;
		this.dataId = dataId;
	}

	public Long getRequestId() {
		return requestId;
	}

	public void setRequestId(Long requestId) {
		this.requestId = requestId;
	}

	public Long getDataId() {
		return dataId;
	}

	public void setDataId(Long dataId) {
		this.dataId = dataId;
	}

}
