/*
 * Serializable input for remote request-list query hooks. It holds the page dimension key, the
 * user id and separate objects for list data, count and filter-condition queries. Subclasses add
 * their own fields and chain this toString after theirs.
 */
package com.zalmevel.workflow.common.dto.list.hook.remote.params;

import com.zalmevel.workflow.common.entity.list.api.RequestCountParamApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListConditionApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListParamApiEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * 流程中心查询接口前置 入参
 */
@Getter
@Setter
public class WflQueryRemoteHookParams implements Serializable {

	/**
	 * 流程中心页面维度
	 * 值为RequestListDimensionEnum的 value对应的key
	 * 例如 待办事宜为todo
	 */
	private String dimension;

	/**
	 * 当前用户
	 */
	private long userId;

	/**
	 * 流程中心查询条件对象
	 */
	private RequestListParamVoEntity listParamVoEntity;

	/**
	 * 流程中心查询列表数据参数
	 */
	private RequestListParamApiEntity listDataParam;

	/**
	 * 流程中心查询列表数据count参数
	 */
	private RequestCountParamApiEntity listCountParam;

	/**
	 * 流程中心查询列表数据过滤条件参数
	 */
	private RequestListConditionApiEntity conditionEntity;

	@Override
	public String toString() {
		// Prints every field, and nested entities use their own toString, with a null entity
		// printing as null. userId is a primitive long, so an unset value prints as 0.
		return "WflQueryRemoteHookParams{dimension='" + dimension + '\'' + ", userId=" + userId
				+ ", listParamVoEntity=" + listParamVoEntity + ", listDataParam=" + listDataParam
				+ ", listCountParam=" + listCountParam + ", conditionEntity=" + conditionEntity + '}';
	}

}
