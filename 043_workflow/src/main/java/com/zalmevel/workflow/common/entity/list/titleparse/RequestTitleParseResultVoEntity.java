/*
 * Serializable view object for one title-parse result. For a single request id it carries the
 * current request name and a replacement name, each in an HTML form and a title form, plus a
 * needUpdate flag, and offers only getters and setters.
 */
package com.zalmevel.workflow.common.entity.list.titleparse;

import java.io.Serializable;

/**
 * 类作用：标题解析结果对应的 VO (view object)
 *
 */
public class RequestTitleParseResultVoEntity implements Serializable {

	private static final long serialVersionUID = -7177970068095094296L;

	/**
	 * Each of the four name strings is set on its own; none is derived from another.
	 */
	private String updateRequestNameHtml;

	private String requestNameHtml;

	private String requestNameTitle;

	private String updateRequestNameTitle;

	private Long requestId;

	/**
	 * Primitive boolean, so a fresh instance reads false, while the Long requestId reads null
	 * until set.
	 */
	private boolean needUpdate;

	public String getUpdateRequestNameHtml() {
		return updateRequestNameHtml;
	}

	public void setUpdateRequestNameHtml(String updateRequestNameHtml) {
		this.updateRequestNameHtml = updateRequestNameHtml;
	}

	public String getRequestNameTitle() {
		return requestNameTitle;
	}

	public void setRequestNameTitle(String requestNameTitle) {
		this.requestNameTitle = requestNameTitle;
	}

	public Long getRequestId() {
		return requestId;
	}

	public void setRequestId(Long requestId) {
		this.requestId = requestId;
	}

	public boolean isNeedUpdate() {
		return needUpdate;
	}

	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}

	public String getRequestNameHtml() {
		return requestNameHtml;
	}

	public void setRequestNameHtml(String requestNameHtml) {
		this.requestNameHtml = requestNameHtml;
	}

	public String getUpdateRequestNameTitle() {
		return updateRequestNameTitle;
	}

	public void setUpdateRequestNameTitle(String updateRequestNameTitle) {
		this.updateRequestNameTitle = updateRequestNameTitle;
	}
}
