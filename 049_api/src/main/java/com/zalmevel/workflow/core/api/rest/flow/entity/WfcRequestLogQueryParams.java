package com.zalmevel.workflow.core.api.rest.flow.entity;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSearchAdTermTypeEnum;

import java.io.Serializable;

/**
 * One condition of a request log query: the column (searchKey), the compare term and the value.
 */
public class WfcRequestLogQueryParams implements Serializable {

	private String searchKey;
	private RequestListSearchAdTermTypeEnum term;
	private String content;

	public String getSearchKey() {
		return searchKey;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	public RequestListSearchAdTermTypeEnum getTerm() {
		return term;
	}

	public void setTerm(RequestListSearchAdTermTypeEnum term) {
		this.term = term;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
