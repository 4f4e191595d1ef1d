package com.zalmevel.workflow.core.api.rest.form;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.dto.form.QueryBrowserShowNameDto;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;

import io.swagger.annotations.ApiOperation;

import java.util.List;

/**
 * There are two overloads. One takes the field, raw values, operator and a display limit. The
 * other takes a DTO whose fields must all be set.
 */
public interface WfcFieldShowDataRest {

	/**
	 * 查询字段值
	 * 
	 * @param wfFormFieldEntity 字段定义
	 * @param browserValList    值
	 * @param operator          字段权限的操作人
	 * @param limit             显示个数
	 * @return
	 */
	List<BrowserEntity> queryBrowserData(WfFormFieldEntity wfFormFieldEntity, List<String> browserValList,SimpleEmployee operator,int limit);
	
	
	/**
	 * 查询字段值 所有参数都是必须传递的
	 * @param queryBrowserShowNameDto
	 * @return
	 */
	@ApiOperation(value = "所有参数都是必须传递的")
	List<BrowserEntity> queryBrowserData(QueryBrowserShowNameDto queryBrowserShowNameDto);
}
