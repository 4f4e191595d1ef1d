/*
 * Wraps the list of type ids to delete as one serializable request body, described to Swagger
 * through @ApiModel.
 */
package com.zalmevel.workflow.common.entity.list.customqueryset;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;
import java.util.List;

@ApiModel(description = "删除自定义查询类型参数实体")
public class CustomQueryDelParamsEntity implements Serializable {

	private static final long serialVersionUID = 2259341678822608538L;

	/**
	 * id集合
	 */
	private List<Long> typeIdList;

	public CustomQueryDelParamsEntity() {

	}

	/**
	 * Keeps the given list itself, so later changes by the caller show through getTypeIdList; null
	 * is stored as is.
	 */
	public CustomQueryDelParamsEntity(List<Long> typeIdList) {
		this.typeIdList = typeIdList;
	}

	public List<Long> getTypeIdList() {
		return typeIdList;
	}

	public void setTypeIdList(List<Long> typeIdList) {
		this.typeIdList = typeIdList;
	}

}
