/*
 * Carries the query inputs for listing workflows on the advanced no-disturb page: paging, a quick
 * search value, workflow and node filters, operation types and the selected user settings. It is a
 * plain mutable bean whose accessors read and write the fields directly, with no validation.
 */
package com.zalmevel.workflow.common.req.list.nodisturb;

import com.zalmevel.workflow.common.entity.list.searchad.RequestListBrowserSearchData;

import java.io.Serializable;
import java.util.List;

/**
 * 功能描述：高级设置页面单独随着流程接口请求多余参数的设置对象
 *
 */
public class WflNoDisturbAdvSetQueryReq implements Serializable {

	/**
	 * Both strings are passed through unchanged.
	 */
	private String hrmSetType;
	private String selectUserId;
	/** 是否来自手机端请求的入参 */
	private boolean fromMobile;
	/**
	 * Page number and size read 0 when not set, as both are primitive ints; no bounds are checked
	 * here.
	 */
	private int current;
	private int pageSize;
	
	/** 快速搜索的search 入参*/
	private String quickSearchVal;
	
	/** 根据流程以及节点搜索集合传参的封装对象 */
	private List<RequestListBrowserSearchData> workflowIds;
	/**
	 * Node filters, held in the same search-data type as the workflow list.
	 */
	private List<RequestListBrowserSearchData> nodeIds;
	
	/** 选择流程的操作方式 同步设置 或 高级设置 */
	private List<String> optTypes;
	
	public boolean isFromMobile() {
		return fromMobile;
	}
	public void setFromMobile(boolean fromMobile) {
		this.fromMobile = fromMobile;
	}
	public int getCurrent() {
		return current;
	}
	public void setCurrent(int current) {
		this.current = current;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public String getQuickSearchVal() {
		return quickSearchVal;
	}
	public void setQuickSearchVal(String quickSearchVal) {
		this.quickSearchVal = quickSearchVal;
	}
	/**
	 * Returns the stored list reference, or null if it was never set.
	 */
	public List<RequestListBrowserSearchData> getWorkflowIds() {
		return workflowIds;
	}
	public void setWorkflowIds(List<RequestListBrowserSearchData> workflowIds) {
		this.workflowIds = workflowIds;
	}
	public List<RequestListBrowserSearchData> getNodeIds() {
		return nodeIds;
	}
	public void setNodeIds(List<RequestListBrowserSearchData> nodeIds) {
		this.nodeIds = nodeIds;
	}
	public List<String> getOptTypes() {
		return optTypes;
	}
	public void setOptTypes(List<String> optTypes) {
		this.optTypes = optTypes;
	}
	public String getHrmSetType() {
		return hrmSetType;
	}
	public void setHrmSetType(String hrmSetType) {
		this.hrmSetType = hrmSetType;
	}
	public String getSelectUserId() {
		return selectUserId;
	}
	public void setSelectUserId(String selectUserId) {
		this.selectUserId = selectUserId;
	}
	
}
