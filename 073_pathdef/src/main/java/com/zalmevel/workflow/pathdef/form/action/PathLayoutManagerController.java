/*
 * Serves layout-management data for a workflow, plus a maintenance endpoint that rewrites layout
 * refId data for a tenant. The two read endpoints delegate straight to PathLayoutManageService,
 * which is resolved on each call together with the current user. The maintenance endpoint is
 * guarded by judgeLimit. Outside production that guard lets any caller through. In production it
 * admits only a user whom OrgUtil reports as system administrator for that user's own tenant key.
 */
package com.zalmevel.workflow.pathdef.form.action;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.pathdef.WfpTerminalTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.pathdef.form.entity.ReferenceNodeInfoDTO;
import com.zalmevel.workflow.pathdef.form.entity.WorkflowLayoutInfoDTO;
import com.zalmevel.workflow.pathdef.form.service.PathLayoutManageService;
import com.zalmevel.workflow.pathdef.form.service.impl.PathLayoutManageServiceImpl;
import com.zalmevel.workflow.pathdef.form.util.DealWithLayoutRefIdUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api("工作流布局管理接口")
@WeaPermission(publicPermission = true)
@RequestMapping({"/api/bs/workflow/pathdef/pathLayoutManage", "/api/app/workflow/pathdef/pathLayoutManage",
    "/api/bs/{module}/workflow/pathdef/pathLayoutManage",
    "/api/bs/{module}/{childmodule}/workflow/pathdef/pathLayoutManage"})
public class PathLayoutManagerController {

	// Injected helper that performs the refId update for updateHistoricalData.
	@Autowired
	private DealWithLayoutRefIdUtil dealWithLayoutRefIdUtil;

	// Injected; only its production-environment answer is used, inside judgeLimit.
	@Autowired
	private WfDeployUtil wfDeployUtil;

	@ApiOperation(value = "获取布局管理参数信息")
	@GetMapping("/getLayoutInfoParams")
	public WeaResult<WorkflowLayoutInfoDTO> getLayoutInfoParams(@RequestParam(name = "workflowId", required = true) long workflowId) {
		return WeaResult.success(getService().getLayoutInfoParams(workflowId, OrgUtil.getCurrentUser()));
	}

	@ApiOperation(value = "获取工作流布局引用节点信息")
	@GetMapping("/getLayoutReferNodeInfo")
	public WeaResult<Map<String, ReferenceNodeInfoDTO>> getLayoutReferNodeInfo(
			@RequestParam(name = "workflowId", required = true) long workflowId,
		@RequestParam(name = "terminalType", required = true) WfpTerminalTypeEnum terminalType
	) {
		// Spring binds terminalType from the request string to a WfpTerminalTypeEnum constant by
		// name, and a value that matches no constant fails binding.
		return WeaResult.success(getService().getLayoutReferNodeInfo(workflowId, terminalType, OrgUtil.getCurrentUser()));
	}

	/**
	 * 按租户更新租户下的布局refId历史数据
	 */
	@ApiOperation(value = "按租户更新布局refId历史数据")
	@GetMapping("/updateHistoricalData")
	public WeaResult<Boolean> updateHistoricalData(
	    @RequestParam(name = "tenantKey", required = false) String tenantKey
    ) {
		// The permission check runs before any data is touched, and a refusal becomes a failure
		// result rather than an exception.
		if (this.judgeLimit())
		{
			// tenantKey is optional and is handed on as given, null included.
			return WeaResult.success(this.dealWithLayoutRefIdUtil.dealWithLayoutRefIdHistoricalData(tenantKey));
		}
		return WeaResult.fail("Access is prohibited", true);
	}

	/**
     * 判断当前是否有操作权限：
     * 1. 当前不是生产环境，则直接返回true
     * 2. 当前用户是系统管理员，则直接返回true
     * 否则返回false
	 */
	private boolean judgeLimit() {
	    // Outside production the check returns at once, so the current user is never read.
	    if (!this.wfDeployUtil.isProductionEnv()) {
	        return true;
	    }
	    // Reached only in production; the admin check uses the tenant key and user id of the
	    // current user.
	    WeaUser user = OrgUtil.getCurrentUser();
	    if (OrgUtil.isSysadmin(user.getTenantKey(), user.getUserId())) {
	        return true;
	    }
	    return false;
	}

    private PathLayoutManageService getService() {
        // Unlike the other controllers' service lookups, this one also passes the current user to
        // ServiceUtil.getService.
        return (PathLayoutManageService)ServiceUtil.getService(PathLayoutManageServiceImpl.class, OrgUtil.getCurrentUser());
    }
	
}
