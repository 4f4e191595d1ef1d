/*
 * Request body for a custom query setting: the chosen item ids, the query id and a set-type
 * string, described to Swagger by @ApiModel.
 */
package com.zalmevel.workflow.common.entity.list.customqueryset;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;
import java.util.List;

@ApiModel(description = "自定义查询参数实体")
public class CustomQueryParamsEntity implements Serializable {

	private static final long serialVersionUID = -8405227200720245482L;

	/**
	 * 自定义项
	 */
	private List<Long> customItems;

	/**
	 * id
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long queryId;

	/**
	 * 设置类型
	 */
	private String querySetType;

	/**
	 * Leaves customItems and querySetType null and queryId at 0.
	 */
	public CustomQueryParamsEntity() {
	}

	public CustomQueryParamsEntity(List<Long> customItems, long queryId, String querySetType) {
		this.customItems = customItems;
		this.queryId = queryId;
		this.querySetType = querySetType;
	}

	public List<Long> getCustomItems() {
		return customItems;
	}

	public void setCustomItems(List<Long> customItems) {
		this.customItems = customItems;
	}

	/**
	 * queryId is a primitive long, so an omitted value reads as 0; the string serializer only
	 * affects JSON output.
	 */
	public long getQueryId() {
		return queryId;
	}

	public void setQueryId(long queryId) {
		this.queryId = queryId;
	}

	/**
	 * Nothing in this class limits which querySetType strings are accepted.
	 */
	public String getQuerySetType() {
		return querySetType;
	}

	public void setQuerySetType(String querySetType) {
		this.querySetType = querySetType;
	}

}
