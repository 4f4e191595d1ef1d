/*
 * Exposes one POST endpoint that applies a cloud form. The JSON body is bound to a
 * CloudFormUseEntity and handed, with the current user, to WfcCloudFormUseServiceImpl, and the
 * service's map result is wrapped in a success WeaResult. The handler answers under three path
 * prefixes, and the code does not use the module segments.
 */
package com.zalmevel.workflow.core.form.controller;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.form.entity.CloudFormUseEntity;
import com.zalmevel.workflow.core.form.services.impl.WfcCloudFormUseServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 使用云表单
 */
@Api(value = "使用云表单controller层接口")
@RestController
@RequestMapping(value = {"/api/workflow/core/form/cloudForm",
	                      "/api/{module}/workflow/core/form/cloudForm",
	                      "/api/{module}/{childmodule}/workflow/core/form/cloudForm"})
public class CloudFormUseAction {


	@ApiOperation(value = "使用云表单")
	@PostMapping(value = "/cloudFormUse")
	public WeaResult<Object> cloudFormUse(@RequestBody CloudFormUseEntity cloudFormUseEntity){
		 // The service is fetched from ServiceUtil on every call, and the user comes from OrgUtil
		 // for the current request, not from the body.
		 Map<String,Object> res = ServiceUtil.getService(WfcCloudFormUseServiceImpl.class).cloudFormUse(cloudFormUseEntity, OrgUtil.getCurrentUser());
		return WeaResult.success(res);
	}

}
