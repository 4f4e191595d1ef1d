/*
 * Supplies frame data for the workflow path list, path detail and node management pages, plus the
 * user's path permissions and the sensitive-scan switch. Handlers either bind typed parameters or
 * copy all query parameters into a map with getReqParam. They then call a PathFrameService that is
 * looked up per request for the current user. getPathFrameInfo runs a repeat-data cleanup for the
 * workflow before reading. getNodeFrameInfo checks menu view rights first and returns a no-right
 * result instead of data when the check fails.
 */
package com.zalmevel.workflow.pathdef.global.controller;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.pathdef.FuncCompEnum;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.component.WeappCompEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.services.PathFrameService;
import com.zalmevel.workflow.pathdef.global.services.impl.PathFrameServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.WfpCleanRepeatDataUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 框架相关配置
 */
@RestController
@RequestMapping({
        "/api/bs/workflow/pathdef/pathFrame",
        "/api/bs/{module}/workflow/pathdef/pathFrame",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/pathFrame"})
public class PathFrameAction {

	// Permission helper; getNodeFrameInfo uses it both for the view check and to build the refusal
	// result.
	@Autowired
	private PathAuthUtil pathAuthUtil;
	// Cleans repeated path data for one workflow; getPathFrameInfo calls it before frame data is
	// loaded.
	@Autowired
	private WfpCleanRepeatDataUtil wfpCleanRepeatDataUtil;

	@GetMapping("/getPathListFrameInfo")
	public WeaResult<Map<String, Object>> getPathListFrameInfo(HttpServletRequest request){
		// The service receives every query parameter as a String value keyed by its name, with no
		// filtering per endpoint.
		Map<String, Object> params = getReqParam(request);
		return WeaResult.success(getService().getPathListFrameInfo(params));
	}

	@GetMapping("/getPathFrameInfo")
	public WeaResult<Map<String, Object>> getPathFrameInfo(@RequestParam(name = "workflowId",required = false, defaultValue = "0") long workflowId){

		//数据修复
		wfpCleanRepeatDataUtil.cleanPathRepeatData(workflowId,OrgUtil.getCurrentUser());

		// An absent workflowId arrives as 0, and the cleanup above also runs with that value
		// before the frame info is built.
		return WeaResult.success(getService().getPathFrameInfo(workflowId));
	}


	@GetMapping("/getIsOpenSensitiveScan")
	public WeaResult<Boolean> getIsOpenSensitiveScan() {
		// The current user is passed explicitly here, unlike the other service calls in this
		// class.
		return WeaResult.success(getService().isOpenSensitiveScan(OrgUtil.getCurrentUser()));
	}
	/**
	 * 获取流程图设计器-模块配置项
	 */
	@GetMapping("/getModuleWeappComp")
	public WeaResult<Map<FuncCompEnum, WeappCompEntity>> getModuleWeappComp(@RequestParam(name = "workflowId") long workflowId) {
		return WeaResult.success(new HashMap<>());
	}

	/***
	 * 获取节点管理页面框架
	 */
	@GetMapping("/getNodeFrameInfo")
	public WeaResult<Map<String, Object>> getNodeFrameInfo(HttpServletRequest request,
	                                                       HttpServletResponse response) {
		Map<String, Object> params = getReqParam(request);
		// workflowId comes out of the map as text and is converted to long for the permission
		// check.
		long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
		if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {
			// Returns early with the PATH_MANAGE_EDIT no-right result, so the service is never
			// called when the view check fails.
			return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE_EDIT);
		}

		return WeaResult.success(getService().getNodeFrameInfo(params));
	}


	/***
	 * 获取用户流程的权限
	 */
	@GetMapping("/getUserPathPermission")
	public WeaResult<Map<String, Object>> getUserPathPermission() {
		return WeaResult.success(getService().getUserPathPermission());
	}


	private PathFrameService getService() {
		return ServiceUtil.getService(PathFrameServiceImpl.class, OrgUtil.getCurrentUser());
	}

	protected Map<String, Object> getReqParam(HttpServletRequest request) {
		Map<String, Object> reqParams = new HashMap<String, Object>();

		Enumeration<String> parameterNames = request.getParameterNames();
		while (parameterNames.hasMoreElements()) {
			String name = parameterNames.nextElement();
			// getParameter yields only the first value of a repeated name, so a query of ?a=1&a=2
			// stores a -> "1" and drops the second value.
			reqParams.put(name, request.getParameter(name));
		}
		return reqParams;
	}


}
