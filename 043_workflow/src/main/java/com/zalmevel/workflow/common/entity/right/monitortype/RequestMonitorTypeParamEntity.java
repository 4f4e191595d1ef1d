/*
 * Carries the parameters for approval monitor types: name, description and sort order for a single
 * type, and a single id or a list of ids to act on. It also holds paging values and a separate
 * name string for quick search. The class only stores values; it has no checks or defaults, so
 * every field is null until a setter or the JSON binder fills it.
 */
package com.zalmevel.workflow.common.entity.right.monitortype;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;
import java.util.List;

/**
 * @description: 审批监控类型设置参数实体
 *
 */
@ApiModel(description = "审批监控类型设置参数实体")
public class RequestMonitorTypeParamEntity implements Serializable {

	private static final long serialVersionUID = 1246493901872839350L;

	private String monitorTypeName;
	private String monitorTypeDesc;
	/**
	 * Boxed Integer, so an unset sort order stays null instead of becoming 0.
	 */
	private Integer sortNum;
	/**
	 * Holds several ids for batch use, while monitorTypeId below holds a single one; both may be
	 * set independently.
	 */
	private List<Long> monitorTypeIds;
	private Long monitorTypeId;
	/**
	 * Paging values are boxed Longs, so a caller can leave them null.
	 */
	private Long current;
	private Long pageSize;
	/**
	 * Kept apart from monitorTypeName, so a quick-search string does not overwrite the name being
	 * saved.
	 */
	private String monitorTypeName4QuickSearch;

	public String getMonitorTypeName() {
		return monitorTypeName;
	}

	public void setMonitorTypeName(String monitorTypeName) {
		this.monitorTypeName = monitorTypeName;
	}

	public String getMonitorTypeDesc() {
		return monitorTypeDesc;
	}

	public void setMonitorTypeDesc(String monitorTypeDesc) {
		this.monitorTypeDesc = monitorTypeDesc;
	}

	public Integer getSortNum() {
		return sortNum;
	}

	public void setSortNum(Integer sortNum) {
		this.sortNum = sortNum;
	}

	public List<Long> getMonitorTypeIds() {
		return monitorTypeIds;
	}

	public void setMonitorTypeIds(List<Long> monitorTypeIds) {
		this.monitorTypeIds = monitorTypeIds;
	}

	public Long getMonitorTypeId() {
		return monitorTypeId;
	}

	public void setMonitorTypeId(Long monitorTypeId) {
		this.monitorTypeId = monitorTypeId;
	}

	public Long getCurrent() {
		return current;
	}

	public void setCurrent(Long current) {
		this.current = current;
	}

	public Long getPageSize() {
		return pageSize;
	}

	public void setPageSize(Long pageSize) {
		this.pageSize = pageSize;
	}

	public String getMonitorTypeName4QuickSearch() {
		return monitorTypeName4QuickSearch;
	}

	public void setMonitorTypeName4QuickSearch(String monitorTypeName4QuickSearch) {
		this.monitorTypeName4QuickSearch = monitorTypeName4QuickSearch;
	}

}
