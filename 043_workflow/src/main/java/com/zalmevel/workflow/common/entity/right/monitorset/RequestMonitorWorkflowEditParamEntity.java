/*
 * Carries the query for the editable list of workflow path permissions under one monitor setting:
 * which monitor, which page, and optional filters on workflow id, workflow type, creation time and
 * name. Callers fill it through the setters, and the handler that builds the query reads it back
 * through the getters.
 */
package com.zalmevel.workflow.common.entity.right.monitorset;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;
import java.util.List;

/**
 * 流程监控设置中的路径权限可编辑列表参数实体
 *
 */
@ApiModel(description = "流程监控设置中的路径权限可编辑列表参数实体")
public class RequestMonitorWorkflowEditParamEntity implements Serializable {
	private static final long serialVersionUID = -3000838792962355678L;
	/**
	 * The id is written to JSON as a string rather than a number, so 123 goes out as "123".
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long monitorId;
	/**
	 * Both paging values are primitive ints, so a request that omits them arrives as 0 rather than
	 * null, and the handler cannot tell "absent" from an explicit zero.
	 */
	private int current;
	private int pageSize;

	private List<Long> workflowId;// 流程id

	private List<Long> workflowType;// 流程类型

	/**
	 * Times are kept as raw strings; no date format is parsed or checked in this class.
	 */
	private List<String> createDatetime;// 创建时间

	private String workflowName;// 流程名称

	public Long getMonitorId() {
		return monitorId;
	}

	public void setMonitorId(Long monitorId) {
		this.monitorId = monitorId;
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

	public List<Long> getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(List<Long> workflowId) {
		this.workflowId = workflowId;
	}

	public List<Long> getWorkflowType() {
		return workflowType;
	}

	public void setWorkflowType(List<Long> workflowType) {
		this.workflowType = workflowType;
	}

	public List<String> getCreateDatetime() {
		return createDatetime;
	}

	public void setCreateDatetime(List<String> createDatetime) {
		this.createDatetime = createDatetime;
	}

	public String getWorkflowName() {
		return workflowName;
	}

	public void setWorkflowName(String workflowName) {
		this.workflowName = workflowName;
	}

}
