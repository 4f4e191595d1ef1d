/*
 * Exposes endpoints for the email approval settings of a workflow: the general config form, the
 * node settings, the per-node and default email content, resetting either kind of content to its
 * default, and saving the config, content and node settings. Each handler forwards its parameters
 * or body to one method of WfpEmailApproveService and wraps the result in WeaResult.success. No
 * state is kept between calls, since the service is fetched per request for the current user.
 */
package com.zalmevel.workflow.engine.pathset.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.entity.emailapprove.EmailApproveEntity;
import com.zalmevel.workflow.engine.pathset.service.WfpEmailApproveService;
import com.zalmevel.workflow.engine.pathset.service.impl.WfpEmailApproveServiceImpl;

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
 * Registered under three base paths whose module and childmodule path variables no handler here
 * reads; the permission annotation sets publicPermission to true.
 */
@RestController
@Api(tags = "功能设置-邮件审批设置")
@RequestMapping(value = {"/api/bs/workflow/pathdef/pathSet/emailapprove", "/api/bs/{module}/workflow/pathdef/pathSet/emailapprove",
    "/api/bs/{module}/{childmodule}/workflow/pathdef/pathSet/emailapprove"})
@WeaPermission(publicPermission = true)
public class WfpEmailApproveConfigController {
    @ApiOperation("获取邮件审批设置项WeaForm相关信息")
    @GetMapping(value = "/getEmailApproveConfig")
    public WeaResult<Map<String, Object>> getEmailApproveConfig(
        @RequestParam(name = "workflowId",required = true) long workflowId) {
        return WeaResult.success(getService().getEmailApproveConfig(workflowId));
    }

    @ApiOperation("获取邮件审批-节点设置项WeaForm相关信息")
    @GetMapping(value = "/getEmailApproveNodeSet")
    public WeaResult<Map<String, Object>> getEmailApproveNodeSet(
        @RequestParam(name = "workflowId",required = true) long workflowId) {
        return WeaResult.success(getService().getEmailApproveNodeSet(workflowId));
    }

    // Content is looked up per node, keyed by both workflowId and nodeId, while the default
    // content endpoint takes only workflowId.
    @ApiOperation("获取邮件审批-邮件内容设置项信息")
    @GetMapping(value = "/getEmailApproveContentSet")
    public WeaResult<Map<String, Object>> getEmailApproveContentSet(
        @RequestParam(name = "workflowId",required = true) long workflowId,
        @RequestParam(name = "nodeId",required = true) long nodeId){
        return WeaResult.success(getService().getEmailApproveContentSet(workflowId, nodeId));
    }

    // excNodeIds has no required attribute, so Spring's default makes it mandatory. It reaches the
    // service as the raw string, without the comma splitting that the draft opinion delete
    // endpoint performs.
    @ApiOperation("获取邮件审批-节点设置-选节点的WeaForm相关信息")
    @GetMapping(value = "/getEmailApproveNodeForm")
    public WeaResult<WeaForm> getEmailApproveNodeForm(
        @RequestParam(name = "workflowId",required = true) long workflowId,
        @RequestParam(name = "excNodeIds")  String excNodeIds){
        return WeaResult.success(getService().getEmailApproveNodeForm(workflowId, excNodeIds));
    }

    @ApiOperation("获取邮件审批-邮件内容设置-默认内容设置项信息")
    @GetMapping(value = "/getEmailApproveDefaultContentSet")
    public WeaResult<Map<String, Object>> getEmailApproveDefaultContentSet(
        @RequestParam(name = "workflowId",required = true) long workflowId){
        return WeaResult.success(getService().getEmailApproveDefaultContentSet(workflowId));
    }

    // Resets the content of one node, whereas resetEmailApproveDefaultContent below resets the
    // workflow's default content; both return the service's Boolean wrapped as success.
    @ApiOperation("节点设置-邮件内容，恢复默认")
    @GetMapping(value = "/resetEmailApproveContent")
    public WeaResult<Boolean> resetEmailApproveContent(
        @RequestParam(name = "workflowId",required = true) long workflowId,
        @RequestParam(name = "nodeId",required = true) long nodeId){
        return WeaResult.success(getService().resetEmailApproveContent(workflowId, nodeId));
    }

    @ApiOperation("默认邮件内容，恢复默认")
    @GetMapping(value = "/resetEmailApproveDefaultContent")
    public WeaResult<Boolean> resetEmailApproveDefaultContent(
        @RequestParam(name = "workflowId",required = true) long workflowId){
        return WeaResult.success(getService().resetEmailApproveDefaultContent(workflowId));
    }

    // The three save endpoints bind the same EmailApproveEntity body type and differ only in which
    // service method receives it.
    @ApiOperation("保存邮件审批设置项")
    @PostMapping("/saveEmailApproveConfig")
    public WeaResult<Boolean> saveEmailApproveConfig(@RequestBody  EmailApproveEntity entity){
        return WeaResult.success(getService().saveEmailApproveConfig(entity));
    }

    @ApiOperation("保存邮件内容")
    @PostMapping("/saveEmailApproveContent")
    public WeaResult<Boolean> saveEmailApproveContent(@RequestBody  EmailApproveEntity entity){
        return WeaResult.success(getService().saveEmailApproveContent(entity));
    }

    @ApiOperation("保存节点设置项")
    @PostMapping("/saveEmailApproveNodeSet")
    public WeaResult<Boolean> saveEmailApproveNodeSet(@RequestBody  EmailApproveEntity entity){
        return WeaResult.success(getService().saveEmailApproveNodeSet(entity));
    }

    // Fetched anew on every call with the current user from OrgUtil, and cast from the generic
    // ServiceUtil lookup to the interface type.
    public WfpEmailApproveService getService(){
        return (WfpEmailApproveService) ServiceUtil.getService(WfpEmailApproveServiceImpl.class, OrgUtil.getCurrentUser());
    }


}
