/*
 * Adds or updates, and reads, a workflow's extended approval configuration through an injected
 * WfpBaseFlowExtService. Both handlers pass the current user from OrgUtil to the service along
 * with their input, then wrap the service's return value in WeaResult.success.
 */
package com.zalmevel.workflow.pathdef.path.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseFlowExt;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.path.services.WfpBaseFlowExtService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description: 审批扩展配置
 */
@Api("审批扩展配置")
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping({"/api/bs/workflow/pathdef/baseflowExt", "/api/bs/{module}/workflow/pathdef/baseflowExt", "/api/bs/{module}/{childmodule}/workflow/pathdef/baseflowExt"})
public class BaseFlowExtAction {

    // Injected by name or type through @Resource; both endpoints delegate all their work to it.
    @Resource
    private WfpBaseFlowExtService baseFlowExtService;

    @ApiOperation("添加或更新工作流扩展配置")
    @PostMapping("/updateOrAddBaseFlowExt")
    public WeaResult<WfpBaseFlowExt> updateOrAddBaseFlowExt(@RequestBody WfpBaseFlowExt baseFlowExt) {
        // A single endpoint covers both insert and update; whichever path runs is decided inside
        // the service, and the entity it returns is sent back.
        WfpBaseFlowExt res = baseFlowExtService.updateOrAddBaseFlowExt(baseFlowExt, OrgUtil.getCurrentUser());
        return WeaResult.success(res);
    }

    @ApiOperation("获取工作流扩展配置")
    @GetMapping({"/getBaseFlowExt"})
    public WeaResult<WfpBaseFlowExt> getBaseFlowExt(@RequestParam(name = "workflowId") long workflowId) {
        // The workflowId parameter is required by default because the annotation does not set
        // required.
        return WeaResult.success(baseFlowExtService.getBaseFlowExt(workflowId, OrgUtil.getCurrentUser()));
    }

}
