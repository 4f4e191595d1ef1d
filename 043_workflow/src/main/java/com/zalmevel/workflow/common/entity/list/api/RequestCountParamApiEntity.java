/*
 * Carries the parameters of a request for counts of workflow request lists for one user: form or
 * workflow ids, the query type, flags choosing which sources and task kinds to include, a
 * dimension, a form filter SQL fragment and extra free-form params. Two constructors fill the
 * common fields, and the rest are set through setters. Unset object fields stay null and unset
 * primitives stay false. The three single Long ids are written to JSON as strings through
 * Jackson's ToStringSerializer. toString prints every field, including the filter SQL and the
 * other params map.
 */
package com.zalmevel.workflow.common.entity.list.api;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class RequestCountParamApiEntity implements Serializable {

	private static final long serialVersionUID = -5041464432722070595L;

	/** 所查询人的人员ID */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long userId;

	/** 所在流程对应的表单ID，在获取页面中的菜单的数量时，传一个。 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long formId;

	//流程左侧树等获待办之类数量时支持传入多个
	private List<Long> formIds;

	private List<Long> workflowIds;
	
	/**
	 * 需要获取的各种列表的数量。
	 */
	private String queryType;
	
	/**
	 * 是否合并显示：true合并，false不合并
	 */
	private Boolean isMergeShow;
	
	/** 是否需要OS计算。true需要，false不需要*/
	@Deprecated
	private boolean isNeedOs;

	/** 是否需要OFS计算。true需要，false不需要*/
	private Boolean needOfs;

	/** 是否需要SDK计算。true需要，false不需要*/
	private Boolean needSdk;

	/** 请求ID */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long requestId;

	/** 是否只需要有效流程 */
	private boolean onlyNeedValidWorkflow;

	/**
	 * 表单的搜索条件。
	 * 
	 * 比如：t1.workcode like '%1%'
	 */
	private String formFilterSql;

	//是否需要把代理任务（P,P_T,P_R_T类型）分在待办里
	private boolean inCludePTJob;
	//待办和代办这里的代理箱是否需要一样
	private boolean needAgentInTodo;

	/** 当前流程数据的类型 */
	private RequestListDimensionEnum dimension;

	private boolean needShareData;

	/**
	 * Free-form extra parameters; values are untyped, so readers must cast them.
	 */
	private Map<String, Object> otherParams;

	public RequestCountParamApiEntity() {
	}
	public RequestCountParamApiEntity(Long userId, Long formId, List<Long> formIds, String queryType,
									  Boolean isMergeShow, boolean isNeedOs, Long requestId) {
		this.userId = userId;
		this.formId = formId;
		this.formIds = formIds;
		this.queryType = queryType;
		this.isMergeShow = isMergeShow;
		this.isNeedOs = isNeedOs;
		this.requestId = requestId;
	}

	/**
	 * Leaves formId, requestId and isMergeShow null, so isMergeShow() reports true for an instance
	 * built here unless it is set later.
	 */
	public RequestCountParamApiEntity(Long userId, List<Long> formIds, String queryType) {
		this.userId = userId;
		this.formIds = formIds;
		this.queryType = queryType;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Long getFormId() {
		return formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

	public List<Long> getFormIds() {
		return formIds;
	}

	public void setFormIds(List<Long> formIds) {
		this.formIds = formIds;
	}

	public String getQueryType() {
		return queryType;
	}

	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}

	public Boolean getMergeShow() {
		return isMergeShow;
	}

	public void setMergeShow(Boolean mergeShow) {
		isMergeShow = mergeShow;
	}

	/**
	 * Example: after new RequestCountParamApiEntity(), isMergeShow() gives true and getMergeShow()
	 * gives null; after setMergeShow(false), both give false.
	 */
	public boolean isMergeShow() {
		if(this.isMergeShow==null){
			return true;
		}
		return isMergeShow;
	}

	/**
	 * Overload taking a primitive; it autoboxes into the same field as the Boolean setter, so
	 * either one clears the null default.
	 */
	public void setMergeShow(boolean mergeShow) {
		isMergeShow = mergeShow;
	}

	public boolean isNeedOs() {
		return isNeedOs;
	}

	/**
	 * The field is still read by isNeedOs and printed in toString, so a value set here shows up in
	 * both.
	 */
	@Deprecated
	public void setNeedOs(boolean needOs) {
		isNeedOs = needOs;
	}

	public Boolean getNeedOfs() {
		return needOfs;
	}

	public void setNeedOfs(Boolean needOfs) {
		this.needOfs = needOfs;
	}
	public Boolean getNeedSdk() {
        return needSdk;
    }

    public void setNeedSdk(Boolean needSdk) {
        this.needSdk = needSdk;
    }

	public Long getRequestId() {
		return requestId;
	}

	public void setRequestId(Long requestId) {
		this.requestId = requestId;
	}

	public boolean isOnlyNeedValidWorkflow() {
		return onlyNeedValidWorkflow;
	}

	public void setOnlyNeedValidWorkflow(boolean onlyNeedValidWorkflow) {
		this.onlyNeedValidWorkflow = onlyNeedValidWorkflow;
	}

	public List<Long> getWorkflowIds() {
		return workflowIds;
	}

	public void setWorkflowIds(List<Long> workflowIds) {
		this.workflowIds = workflowIds;
	}

	public String getFormFilterSql() {
		return formFilterSql;
	}

	public void setFormFilterSql(String formFilterSql) {
		this.formFilterSql = formFilterSql;
	}

	public boolean isInCludePTJob() {
		return inCludePTJob;
	}

	public void setInCludePTJob(boolean inCludePTJob) {
		this.inCludePTJob = inCludePTJob;
	}

	public boolean isNeedAgentInTodo() {
		return needAgentInTodo;
	}

	public void setNeedAgentInTodo(boolean needAgentInTodo) {
		this.needAgentInTodo = needAgentInTodo;
	}

	public RequestListDimensionEnum getDimension() {
		return dimension;
	}

	public void setDimension(RequestListDimensionEnum dimension) {
		this.dimension = dimension;
	}

	public boolean isNeedShareData() {
		return needShareData;
	}

	public void setNeedShareData(boolean needShareData) {
		this.needShareData = needShareData;
	}

	public Map<String, Object> getOtherParams() {
		return otherParams;
	}

	public void setOtherParams(Map<String, Object> otherParams) {
		this.otherParams = otherParams;
	}

	@Override
	public String toString() {
		return "RequestCountParamApiEntity{" +
				"userId=" + userId +
				", formId=" + formId +
				", formIds=" + formIds +
				", workflowIds=" + workflowIds +
				", queryType='" + queryType + '\'' +
				", isMergeShow=" + isMergeShow +
				", isNeedOs=" + isNeedOs +
				", needOfs=" + needOfs +
				", needSdk=" + needSdk +
				", requestId=" + requestId +
				", onlyNeedValidWorkflow=" + onlyNeedValidWorkflow +
				", formFilterSql='" + formFilterSql + '\'' +
				", inCludePTJob=" + inCludePTJob +
				", needAgentInTodo=" + needAgentInTodo +
				", dimension=" + dimension +
				", needShareData=" + needShareData +
				", otherParams=" + otherParams +
				'}';
	}
}
