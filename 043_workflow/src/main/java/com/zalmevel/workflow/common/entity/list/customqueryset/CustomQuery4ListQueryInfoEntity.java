/*
 * Groups a query id and a form id with a flag and lists of related form and workflow ids. The
 * class has only the implicit no-argument constructor, so every value comes in through setters.
 */
package com.zalmevel.workflow.common.entity.list.customqueryset;

import java.io.Serializable;
import java.util.List;

public class CustomQuery4ListQueryInfoEntity implements Serializable {

	private long queryId;

	private long formId;

	/**
	 * A primitive flag, so it reads false until setRelatedByMuliFormFlow runs.
	 */
	private boolean relatedByMuliFormFlow;

	private List<Long> relateFormIds;

	private List<Long> workflowIds;

	public long getQueryId() {
		return queryId;
	}

	public void setQueryId(long queryId) {
		this.queryId = queryId;
	}

	public long getFormId() {
		return formId;
	}

	public void setFormId(long formId) {
		this.formId = formId;
	}

	public boolean isRelatedByMuliFormFlow() {
		return relatedByMuliFormFlow;
	}

	public void setRelatedByMuliFormFlow(boolean relatedByMuliFormFlow) {
		this.relatedByMuliFormFlow = relatedByMuliFormFlow;
	}

	public List<Long> getRelateFormIds() {
		return relateFormIds;
	}

	/**
	 * Stores the list it is given, not a copy, so the caller and this bean share it; both lists
	 * stay null until set.
	 */
	public void setRelateFormIds(List<Long> relateFormIds) {
		this.relateFormIds = relateFormIds;
	}

	public List<Long> getWorkflowIds() {
		return workflowIds;
	}

	public void setWorkflowIds(List<Long> workflowIds) {
		this.workflowIds = workflowIds;
	}
}
