/*
 * Exposes a read-only HTTP endpoint, reachable under three path prefixes that may carry module and
 * child-module segments, which returns the workflows that reference a given form. The controller
 * holds no logic of its own: it passes the form id and the user from OrgUtil.getCurrentUser() to
 * FormManagerExtendService and wraps the returned list in a success result.
 */
package com.zalmevel.workflow.pathdef.formdesigner.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.formdesigner.service.FormManagerExtendService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @descriptions  后端表单action拓展
 **/
@Api("后端表单管理类扩展开发action")
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping({"/api/bs/workflow/pathdef/formrelate/formmanager","/api/bs/{module}/workflow/pathdef/formrelate/formmanager",
		"/api/bs/{module}/{childmodule}/workflow/pathdef/formrelate/formmanager"})
public class FormManagerExtendController {

	@Autowired
	private FormManagerExtendService formManagerExtendService;

	@ApiOperation("获取表单-工作流引用关系")
	@GetMapping("/getReferenceRelations")
	public WeaResult<Object> getReferenceRelations(@RequestParam(name = "formId") Long formId){
		// The user is resolved per request and handed to the service together with the form id;
		// whatever list comes back, an empty one included, is wrapped as a success.
		List<WfpBaseInfoEntity> referenceRelates = formManagerExtendService.getReferenceRelations(formId, OrgUtil.getCurrentUser());

		return WeaResult.success(referenceRelates);
	}
}
