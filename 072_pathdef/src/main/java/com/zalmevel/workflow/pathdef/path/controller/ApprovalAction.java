/*
 * A single GET endpoint, mapped under three URL prefixes, returns the approval settings as a list
 * of maps. The handler takes no parameters and hands the call straight to an ApprovalSetService
 * resolved for the current user. The shown handler makes no PathAuthUtil check before that call.
 */
package com.zalmevel.workflow.pathdef.path.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.services.ApprovalSetService;
import com.zalmevel.workflow.pathdef.path.services.impl.ApprovalSetServiceImpl;

import io.swagger.annotations.Api;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 流程审批设置
 *
 */
@WeaPermission(publicPermission = true)
@RestController
@Api("审批设置接口")
@RequestMapping({
		"/api/bs/workflow/pathdef/approvalSet",
		"/api/bs/{module}/workflow/pathdef/approvalSet",
		"/api/bs/{module}/{childmodule}/workflow/pathdef/approvalSet"
})
public class ApprovalAction {

	@Autowired
	private PathAuthUtil pathAuthUtil;

	// Looks up the service on every request, bound to the current user, rather than storing it in
	// a field.
	public ApprovalSetService getService() {
		return ServiceUtil.getService(ApprovalSetServiceImpl.class, OrgUtil.getCurrentUser());
	}

	/**
	 * 获取审批设置接口
	 */
	@GetMapping("/getApprovalSet")
	public WeaResult<List<Map<String,Object>>> getApprovalSet() {
		// The service result is wrapped unchanged in a success result, so the list goes to the
		// caller as the service builds it.
		return WeaResult.success(getService().getApprovalSet());
	}
}
