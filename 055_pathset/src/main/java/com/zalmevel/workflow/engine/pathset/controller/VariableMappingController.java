/*
 * HTTP endpoints for a workflow's variable-to-field mappings: listing them, saving a new list, and
 * showing where one variable is referenced. The two read endpoints are gated by
 * PathAuthUtil.judgeMenuViewAuth and the save endpoint by judgeAuth, each for the current user and
 * the workflow id from the request. Once the check passes, each handler passes its arguments and
 * the current user to a VariableMappingService looked up per call through ServiceUtil. It wraps
 * the return value in a successful WeaResult.
 */
package com.zalmevel.workflow.engine.pathset.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.dto.variable.VariableReferListDTO;
import com.zalmevel.workflow.engine.pathset.dto.variablemapping.VariableMappingListDTO;
import com.zalmevel.workflow.engine.pathset.service.VariableMappingService;
import com.zalmevel.workflow.engine.pathset.service.impl.VariableMappingServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * VariableMappingController
 */
@RestController
@Api(value = "流转设置-变量映射")
@RequestMapping({"/api/bs/workflow/pathdef/pathSet/varmapping", "/api/bs/{module}/workflow/pathdef/pathSet/varmapping", "/api/bs/{module}/{childmodule}/workflow/pathdef/pathSet/varmapping"})
@WeaPermission(publicPermission = true)
public class VariableMappingController {
	
    // Permission helper consulted before any service call.
    @Autowired
    private PathAuthUtil pathAuthUtil;

	@ApiOperation(value = "获取工作流变量-字段映射List")
    @GetMapping(value = "/getWfVariableMappingList")
    WeaResult<VariableMappingListDTO> getWfVariableMappingList(@RequestParam(name = "workflowId", required = true) long workflowId) {
        // A refused read answers with the ACCESS_DENIED code and a message from
        // SystemEnv.getHtmlLabelName with a fixed label id and default text, unlike the save
        // endpoint, which takes its message from getNoRightInfo.
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893, "无工作流查看权限！"), true);
        }
	    return WeaResult.success(getService().getWfVariableMappingList(workflowId, OrgUtil.getCurrentUser()));
	}

	@ApiOperation(value = "保存映射关系")
    @PostMapping(value = "/saveVariableMapping")
    WeaResult<Map<String, Object>> saveVariableMapping(@RequestBody VariableMappingListDTO params) {
        // The workflow id checked here comes from the posted DTO, and the same getter supplies the
        // id passed to the save below, so the check and the write concern the workflow named in
        // the body.
        if (!pathAuthUtil.judgeAuth(params.getWorkflowId(), OrgUtil.getCurrentUser())) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
        }
	    // Only the workflow id and the mapping list from the body reach the service, together with
	    // the current user; the service's map result is returned inside a success wrapper.
	    return WeaResult.success(getService().saveVariableMapping(params.getWorkflowId(), params.getVariableMappingList(), OrgUtil.getCurrentUser()));
	}

	@ApiOperation(value = "获取变量详细引用信息")
    @GetMapping(value = "/getVariableDetailReferInfo")
    WeaResult<VariableReferListDTO> getVariableDetailReferInfo(@RequestParam(name = "varId", required = true) long varId, @RequestParam(name = "workflowId", required = true) long workflowId) {
        // Both varId and workflowId are required parameters; the permission check is made against
        // the workflow, and the service then receives both ids.
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893, "无工作流查看权限！"), true);
        }
	    return WeaResult.success(getService().getVariableDetailReferInfo(varId, workflowId, OrgUtil.getCurrentUser()));
	}

	// Fetched per call with the current user rather than injected, the same way as getService in
	// the other controllers.
	public VariableMappingService getService() {
		return ServiceUtil.getService(VariableMappingServiceImpl.class, OrgUtil.getCurrentUser());
	}
}
