/*
 * Exposes the sign-show settings HTTP endpoints under three base paths, two of which add module
 * and childmodule path segments. Each handler passes its request parameters or JSON body straight
 * to a WfpSignShowServiceImpl, obtained through getService on every call. It wraps whatever comes
 * back in WeaResult.success. No validation or branching happens here. Required request parameters
 * are enforced by Spring before a handler runs, so a missing or non-numeric value never reaches
 * the service.
 */
package com.zalmevel.workflow.engine.signshow.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.pathdef.signshow.WfpLayoutSignShowDTO;
import com.zalmevel.workflow.common.dto.pathdef.signshow.WfpSignShowContentDTO;
import com.zalmevel.workflow.common.dto.pathdef.signshow.WfpSignShowDTO;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.signshow.services.impl.WfpSignShowServiceImpl;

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
 * @Description 意见显示设置相关的接口
 *
 */
@RestController
@WeaPermission(publicPermission = true)
@Api(tags = "意见显示设置接口")
@RequestMapping({ "/api/bs/workflow/pathdef/signshow","/api/bs/{module}/workflow/pathdef/signshow","/api/bs/{module}/{childmodule}/workflow/pathdef/signshow" })
public class WfpSignShowAction {

    // Takes no parameters; the service builds the layout-level form.
    @ApiOperation(value = "获取模板中意见显示设置form")
    @GetMapping("/getLayoutSignShowForm")
    WeaResult<WeaForm>  getLayoutSignShowForm() {
        return WeaResult.success(getService().getLayoutSignShowForm());
    }

    // The JSON body is bound to WfpLayoutSignShowDTO, and the service's boolean is returned inside
    // the success wrapper.
    @ApiOperation(value = "保存模板中意见显示设置form")
    @PostMapping("/saveLayoutSignShowForm")
    WeaResult<Boolean>  saveLayoutSignShowForm(@RequestBody WfpLayoutSignShowDTO wfpLayoutSignShowDTO) {
        return WeaResult.success(getService().saveLayoutSignShowForm(wfpLayoutSignShowDTO));
    }

    // The scene arrives as a raw int and is passed unchanged. The three primitive parameters
    // cannot be null, so omitting any of them fails the request.
    @ApiOperation(value = "获取意见显示设置form，包括显示模板、打印模板、单个打印模板单独设置")
    @GetMapping("/getSignShowForm")
    WeaResult<WeaForm>  getSignShowForm(@RequestParam(name = "workflowId", required = true) long workflowId,
                                        @RequestParam(name = "targetId", required = true) long targetId,
                                        @RequestParam(name = "scene", required = true) int scene) {
        return WeaResult.success(getService().getSignShowForm(workflowId, targetId, scene));
    }

    // One endpoint serves both saving and syncing; which one happens depends only on the DTO
    // contents handled by the service.
    @ApiOperation(value = "保存或者同步意见显示设置form")
    @PostMapping("/saveSignShowForm")
    WeaResult<Boolean>  saveSignShowForm(@RequestBody WfpSignShowDTO wfpSignShowDTO) {
        return WeaResult.success(getService().saveSignShowForm(wfpSignShowDTO));
    }

    // Identifies the node by nodeId, whereas getSignShowForm takes targetId.
    @ApiOperation(value = "获取意见显示设置，同步form")
    @GetMapping("/getSignShowSyncForm")
    WeaResult<WeaForm>  getSignShowSyncForm(@RequestParam(name = "workflowId", required = true) long workflowId,
                                        @RequestParam(name = "nodeId", required = true) long nodeId,
                                        @RequestParam(name = "scene", required = true) int scene) {
        return WeaResult.success(getService().getSignShowSyncForm(workflowId, nodeId, scene));
    }

    // The targetId here is a String, unlike the long targetId of getSignShowForm.
    @ApiOperation(value = "获取意见显示设置，显示内容form")
    @GetMapping("/getSignShowContentForm")
    WeaResult<WeaForm>  getSignShowContentForm(@RequestParam(name = "workflowId", required = true) long workflowId,
                                        @RequestParam(name = "targetId", required = true) String targetId,
                                        @RequestParam(name = "scene", required = true) int scene) {
        return WeaResult.success(getService().getSignShowContentForm(workflowId,targetId, scene));
    }

    // The body binds to WfpSignShowContentDTO, a content-only DTO separate from the one used by
    // saveSignShowForm.
    @ApiOperation(value = "外面，节点上保存或者同步意见显示设置，显示内容form")
    @PostMapping("/saveSignShowContentForm")
    WeaResult<Boolean>  saveSignShowContentForm(@RequestBody WfpSignShowContentDTO wfpSignShowContentDTO) {
        return WeaResult.success(getService().saveSignShowContentForm(wfpSignShowContentDTO));
    }

    // All six parameters are required and forwarded in the same order to the service.
    @ApiOperation(value = "只获取模板中意见显示设置form的data")
    @GetMapping("/getLayoutSignShowFormData")
    WeaResult<Map<String, Object>>  getLayoutSignShowFormData(@RequestParam(name = "workflowId", required = true) long workflowId,
                                        @RequestParam(name = "targetId", required = true) String targetId,
                                        @RequestParam(name = "nodeId", required = true) long nodeId,
                                        @RequestParam(name = "layoutId", required = true) long layoutId,
                                        @RequestParam(name = "componentKey", required = true) String componentKey,
                                        @RequestParam(name = "scene", required = true) int scene) {
        return WeaResult.success(getService().getLayoutSignShowFormData(workflowId, targetId, nodeId, layoutId, componentKey, scene));
    }

    // The URL path is getSignNodeList, while the Java method is named getLayoutNodeList.
    @ApiOperation(value = "意见显示设置放入模板时,获取选择的节点信息列表")
    @GetMapping("/getSignNodeList")
    WeaResult<Map<String, Object>>  getLayoutNodeList(@RequestParam(name = "workflowId", required = true) long workflowId) {
        return WeaResult.success(getService().getLayoutNodeList(workflowId));
    }

    // Called afresh on every request and passed the current user from OrgUtil, so each call gets a
    // service tied to the caller.
    public WfpSignShowServiceImpl getService() {
        return ServiceUtil.getService(WfpSignShowServiceImpl.class, OrgUtil.getCurrentUser());
    }

}
