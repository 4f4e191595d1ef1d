/*
 * Groups two lists of log query parameters, one for commentors and one for original content,
 * behind plain accessors.
 */
package com.zalmevel.workflow.core.api.rest.flow.entity;

import java.io.Serializable;
import java.util.List;

public class WfcRequestLogQueryDto implements Serializable {

	private List<WfcRequestLogQueryParams> commentor;
	private List<WfcRequestLogQueryParams> origin_content;

	public List<WfcRequestLogQueryParams> getCommentor() {
		return commentor;
	}

	public void setCommentor(List<WfcRequestLogQueryParams> commentor) {
		this.commentor = commentor;
	}

	/**
	 * The underscore in the getter name makes Jackson expose this property as origin_content.
	 */
	public List<WfcRequestLogQueryParams> getOrigin_content() {
		return origin_content;
	}

	public void setOrigin_content(List<WfcRequestLogQueryParams> origin_content) {
		this.origin_content = origin_content;
	}

	@Override
	public String toString() {
		// Null lists print as "null".
		return "WfcRequestLogQueryDto{" +
				"commentor=" + commentor +
				", origin_content=" + origin_content +
				'}';
	}
}
