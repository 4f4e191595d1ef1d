/*
 * Carries the number and the description for the red notice shown at the top-left corner. Objects
 * are made empty for Jackson or filled at once, then read through getters.
 */
package com.zalmevel.workflow.common.entity.list.corner;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 * 显示左上角的红色通知字
 */
public class RequestListCornerEntity implements Serializable {

	/**
	 * Fixed so that serialized copies stay readable after fields change; changing it makes streams
	 * written earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 4444883563525273180L;

	/**
	 * 红色通知字中的数量
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long count;

	/**
	 * 红色通知字中的描述
	 */
	private String subtitle;

	public RequestListCornerEntity() {

	}

	public RequestListCornerEntity(long count, String subtitle) {
		this.count = count;
		this.subtitle = subtitle;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
}
