/*
 * Exposes HTTP endpoints for reading, adding, updating and removing a node's delete settings,
 * keyed either by workflow id and node id or by a request-body entity. Each handler looks up the
 * service through getService for the current user and wraps the service's return value in a
 * success result. Any failure reporting therefore lies with the service or the framework. No
 * handler in this class checks workflow rights itself.
 */
package com.zalmevel.workflow.pathdef.pathnode.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeDeleteEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.DeleteSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.DeleteSetServiceImpl;

import io.swagger.annotations.Api;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 删除设置相关接口
 */
@RestController
@WeaPermission(publicPermission = true)
@Api("删除设置相关接口")
@RequestMapping(value = {"/api/bs/workflow/pathdef/deleteset", "/api/bs/{module}/workflow/pathdef/deleteset",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/deleteset"})
public class NodeDeleteSetAction {

    // Both ids are required. A request that lacks either one, or gives a value that is not a
    // number, is rejected by Spring before this body runs.
    @GetMapping(value = "/getDeleteSetForm")
    WeaResult<WeaForm> getDeleteSetForm(@RequestParam(name = "workflowId", required = true) long workflowId,
                                        @RequestParam(name = "nodeId", required = true) long nodeId) {
        return WeaResult.success(getService().getDeleteSetForm(workflowId, nodeId));
    }

    // The posted JSON body is bound to the entity and handed to addNodeDeleteSetInfo, and the
    // entity the service returns is sent back to the caller.
    @PostMapping("/saveNodeDeleteSetInfo")
    WeaResult<WfpNodeDeleteEntity> saveNodeDeleteSetInfo(@RequestBody WfpNodeDeleteEntity wfpNodeDeleteEntity) {
        return WeaResult.success(getService().addNodeDeleteSetInfo(wfpNodeDeleteEntity));
    }

    // Reads the stored delete setting for one workflow and node; the result type is the same
    // entity that the save and update handlers accept.
    @RequestMapping("/getNodeDeleteInfo")
    WeaResult<WfpNodeDeleteEntity> getNodeDeleteSetInfo(@RequestParam(name = "workflowId", required = true) long workflowId,
                                                        @RequestParam(name = "nodeId", required = true) long nodeId) {
        return WeaResult.success(getService().getNodeDeleteSetInfo(workflowId, nodeId));
    }

    // This handler is mapped with @RequestMapping and no method restriction, so any HTTP method
    // reaches it; the read and delete handlers here are mapped the same way.
    @RequestMapping("/updateNodeDeleteInfo")
    WeaResult<WfpNodeDeleteEntity> updateNodeDeleteSetInfo(@RequestBody WfpNodeDeleteEntity wfpNodeDeleteEntity) {
        return WeaResult.success(getService().updateNodeDeleteSetInfo(wfpNodeDeleteEntity));
    }

    // Wraps the Boolean that the service returns for removing the setting of that workflow and
    // node.
    @RequestMapping("/deleteNodeDeleteInfo")
    WeaResult<Boolean> deleteNodeDeleteSetInfo(@RequestParam(name = "workflowId", required = true) long workflowId,
                                               @RequestParam(name = "nodeId", required = true) long nodeId) {
        return WeaResult.success(getService().deleteNodeDeleteSetInfo(workflowId, nodeId));
    }

    // Resolves the service anew on every call, using the user that OrgUtil.getCurrentUser returns
    // at that moment. The controller itself holds no fields.
    public DeleteSetService getService() {
        return (DeleteSetService) ServiceUtil.getService(DeleteSetServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
