/*
 * Exposes one POST endpoint that returns the form engine fields matching a condition sent in the
 * request body. The controller is mounted under three URL prefixes that differ only by the
 * optional module and childmodule path segments. It holds no logic of its own: it passes the
 * condition and the current user to WfWeaFormService and wraps the returned list in a success
 * result.
 */
package com.zalmevel.workflow.application.form.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.workflow.application.form.service.WfWeaFormService;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.util.OrgUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description : 操作表单引擎字段controller层接口
 **/
@Api("操作表单引擎字段controller层接口")
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping({
		"/api/bs/workflow/core/formfield",
		"/api/bs/{module}/workflow/core/formfield",
		"/api/bs/{module}/{childmodule}/workflow/core/formfield"})
public class WfFormFieldAction {

	@Autowired
	private WfWeaFormService wfWeaFormService;

	@ApiOperation("根据条件实体获取表单引擎字段")
	@PostMapping("/getFieldListByCondition")
	public WeaResult<List<FormField>> getFieldListByCondition(@RequestBody WfFormFieldCondition condition){
		// The user comes from OrgUtil.getCurrentUser, not from the posted condition, so the body
		// cannot choose whose field view is returned.
		List<FormField> formFieldList = wfWeaFormService.getFieldListByCondition(condition, OrgUtil.getCurrentUser());
		// Any exception from the service propagates instead of producing a result here.
		return WeaResult.success(formFieldList);
	}



}
