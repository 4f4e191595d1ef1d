/*
 * Exposes REST endpoints to list workflow test paths, fetch the advanced-search condition and
 * check test permission. They are mapped under three URL prefixes, and no handler reads their
 * {module} and {childmodule} segments. Each handler gets a service through getService, passes the
 * request input to one service method and wraps the result in WeaResult.success.
 */
package com.zalmevel.workflow.pathdef.workflowtest.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.workflowtest.service.WorkflowTestPathService;
import com.zalmevel.workflow.pathdef.workflowtest.service.impl.WorkflowTestPathServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description 流程测试 - 测试列表Action
 */
@RestController
@WeaPermission(publicPermission = true)
@Api(value = "流程测试列表设置接口")
@RequestMapping(value = {"/api/bs/workflow/pathdef/workflowtest/pathlist",
		"/api/bs/{module}/workflow/pathdef/workflowtest/pathlist",
		"/api/bs/{module}/{childmodule}/workflow/pathdef/workflowtest/pathlist"})
public class WorkflowTestPathAction {
	/**
	 * 中文注释：获取流程测试路径列表接口
	 * @param params
	 * @return
	 */
	@ApiOperation(value = "获取流程测试路径列表接口")
	@WeaSensitiveScan(scan = false)
	@PostMapping(value = "/getTestPathList")
	public WeaResult<WeaTable<Map<String, Object>>> getTestPathList(@RequestBody Map<String, Object> params) {
		// The whole request body map is passed on unchanged, and the service's list command
		// decides which keys count.
		return WeaResult.success(getService().getTestPathList(params));
	}

	/**
	 * 中文注释：高级搜索接口
	 * @param src
	 * @return
	 */
	@ApiOperation(value = "高级搜索接口")
	@GetMapping(value = "/getSearchCondition")
	public WeaResult<WeaSearchCondition> getSearchCondition(@RequestParam(name = "src", required = false) String src) {
		// src is optional, so it reaches the service as null when the query parameter is absent.
		return WeaResult.success(getService().getSearchCondition(src));
	}

	/**
	 * @Description 校验测试权限
	 *
	 * @param workflowId
	 * @return
	 */
	@ApiOperation(value = "校验测试权限")
	@GetMapping(value = "/checkWorkflowTestPermission")
	public WeaResult<Map<String, Object>> checkWorkflowTestPermission(@RequestParam(name = "workflowId") Long workflowId) {
		// workflowId is a required parameter, and DataTransUtil.getLongValue turns it into the
		// primitive long the service signature takes.
		long wfId = DataTransUtil.getLongValue(workflowId);
		return WeaResult.success(getService().checkWorkflowTestPermission(wfId));
	}

	public WorkflowTestPathService getService() {
		// The lookup runs on every call and passes WorkflowTestPathServiceImpl with the current
		// user from OrgUtil. The cast holds because that class implements WorkflowTestPathService.
		return (WorkflowTestPathService) ServiceUtil.getService(WorkflowTestPathServiceImpl.class, OrgUtil.getCurrentUser());
	}

}
