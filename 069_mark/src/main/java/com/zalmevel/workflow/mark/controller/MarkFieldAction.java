/*
 * Serves the parts that make up a number definition: saving them, loading their edit table, and
 * supplying an add form and the data for it. Work goes to a MarkFieldService fetched for the
 * current user, and results are wrapped in WeaResult. Before calling the service, the edit-table
 * and add-form handlers check through the injected SDK factory that the current user may manage
 * the given workflow, and they return a fail result when the user may not.
 */
package com.zalmevel.workflow.mark.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkFieldService;
import com.zalmevel.workflow.mark.services.impl.MarkFieldServiceImpl;

import io.swagger.annotations.Api;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@WeaPermission(publicPermission = true)
@Api("编号组成设置服务接口")
@RequestMapping({"/api/bs/workflow/pathdef/mark/markField", "/api/bs/{module}/workflow/pathdef/mark/markField",
	"/api/bs/{module}/{childmodule}/workflow/pathdef/mark/markField"})
public class MarkFieldAction {

	@Autowired
	private MarkSDKServiceFactoryImpl markSDKServiceFactory;

	// The body map reaches the service unchanged, and its boolean outcome is returned as a success
	// result.
	@PostMapping(value = "/saveMarkField")
	public WeaResult<Boolean> saveMarkField(@RequestBody Map<String, Object> params) {
		return WeaResult.success(getMarkFieldService().saveMarkField(params));
	}

	@GetMapping("/getMarkFieldEditTable")
	public WeaResult<Map<String, Object>> getMarkFieldEditTable(@RequestParam(name = "markDefId") long markDefId,
		@RequestParam(name = "workflowId") long workflowId) {
		// Only workflowId takes part in the right check; markDefId is passed to the service
		// afterwards.
		if (!markSDKServiceFactory.getMarkSDKServiceFromFactory().judgeMarkObjIdRight(workflowId,
			OrgUtil.getCurrentUser())) {
			return WeaResult.fail(SystemEnv.getHtmlLabelName(211372, "无审批流管理权限!"), true);
		}
		// Errors while building the table become a fail result carrying the exception's message.
		try {
			return WeaResult.success(getMarkFieldService().getMarkFieldEditTable(markDefId, workflowId));
		} catch (Exception e) {
			return WeaResult.fail(e.getMessage(), e);
		}
	}

	@GetMapping("/getMarkFieldAddForm")
	public WeaResult<WeaForm> getMarkFieldAddForm(@RequestParam(name = "workflowId") long workflowId) {
		if (!markSDKServiceFactory.getMarkSDKServiceFromFactory().judgeMarkObjIdRight(workflowId,
			OrgUtil.getCurrentUser())) {
			return WeaResult.fail(SystemEnv.getHtmlLabelName(211372, "无审批流管理权限!"), true);
		}
		return WeaResult.success(getMarkFieldService().getMarkFieldAddForm(workflowId));
	}

	// With @RequestParam on a Map, Spring copies every query parameter into params as a String, so
	// ?workflowId=7 yields the entry workflowId -> "7".
	@GetMapping("/getMarkFieldAddData")
	public WeaResult<List<Map<String, Object>>> getMarkFieldAddData(@RequestParam Map<String, Object> params) {
		return WeaResult.success(getMarkFieldService().getMarkFieldAddData(params));
	}

	// Looked up on each call for the current user; the only field kept is the SDK factory.
	private MarkFieldService getMarkFieldService() {
		return ServiceUtil.getService(MarkFieldServiceImpl.class, OrgUtil.getCurrentUser());
	}

}
