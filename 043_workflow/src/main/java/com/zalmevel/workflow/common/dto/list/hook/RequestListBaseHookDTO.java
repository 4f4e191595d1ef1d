/*
 * Shared, serializable context that the count, data, total and tree request-list hook DTOs
 * inherit. It carries the page dimension, the current user, the list parameter entity, the
 * MyBatis-Plus QueryWrapper under construction and the keyword-search entity.
 */
package com.zalmevel.workflow.common.dto.list.hook;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.esearch.search.api.entity.quicksearch.docsearch.DocSearchSearchEntity;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Only getters and setters are generated, and the implicit constructor leaves every field null.
 */
@Getter
@Setter
public class RequestListBaseHookDTO implements Serializable {

	/**
	 * 流程中心页面维度
	 */
	private RequestListDimensionEnum dimension;

	/**
	 * 当前用户
	 */
	private WeaUser user;

	/**
	 * 流程中心参数对象
	 */
	private RequestListParamVoEntity listParamVoEntity;

	/**
	 * 查询器对象&查询sql
	 */
	private QueryWrapper queryWrapper;

	/**
	 * 关键字查询对象
	 */
	private DocSearchSearchEntity searchEntity;

}
