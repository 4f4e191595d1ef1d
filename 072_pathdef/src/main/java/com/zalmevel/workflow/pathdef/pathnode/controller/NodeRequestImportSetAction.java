/*
 * Serves the REST endpoints that read, create, update and delete a workflow node's request-import
 * settings, each addressed by a workflowId and nodeId pair. Every handler fetches its service from
 * getService on each call and wraps whatever comes back in WeaResult.success. These handlers
 * perform no permission check of their own.
 */
package com.zalmevel.workflow.pathdef.pathnode.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRequestImportEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.RequestImportSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.RequestImportSetServiceImpl;

import io.swagger.annotations.Api;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 节点-导入流程-设置功能
 */
@RestController
@RequestMapping({"/api/bs/workflow/pathdef/requestimport",
        "/api/bs/{module}/workflow/pathdef/requestimport",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/requestimport"})
@Api("导入流程相关设置接口")
@WeaPermission (publicPermission = true)
public class NodeRequestImportSetAction {

    /**
     * 获取导入流程设置表单
     */
    @GetMapping("/getRequestImportForm")
    WeaResult<WeaForm> getRequestImportForm(@RequestParam(name = "workflowId", required = true) long workflowId, @RequestParam(name = "nodeId", required = true) long nodeId) {
        // Both ids are primitive required parameters, so Spring rejects a request that lacks
        // either one, or that sends a non-numeric value, before this line runs.
        return WeaResult.success(getService().getRequestImportForm(workflowId, nodeId));
    }

    /**
     * 保存节点导入流程设置信息
     */
    @PostMapping("/saveNodeRequestImportSetInfo")
    WeaResult<WfpNodeRequestImportEntity> saveNodeRequestImportSetInfo(@RequestBody WfpNodeRequestImportEntity wfpNodeRequestImportEntity) {
        // The POST body is bound straight into the entity and handed to the insert method. The
        // saved entity the service returns is echoed back to the caller.
        return WeaResult.success(getService().insertNodeRequestImportSetInfo(wfpNodeRequestImportEntity));
    }

    /**
     * 获取节点导入流程设置信息
     */
    @RequestMapping("/getNodeRequestImportInfo")
    WeaResult<WfpNodeRequestImportEntity> getNodeRequestImportSetInfo(@RequestParam(name = "workflowId", required = true) long workflowId, @RequestParam(name = "nodeId", required = true) long nodeId) {
        // A bare @RequestMapping with no method attribute, so this lookup answers GET, POST and
        // any other HTTP method.
        return WeaResult.success(getService().getNodeRequestImportSetInfo(workflowId, nodeId));
    }

    /**
     * 更新导入流程设置
     */
    @RequestMapping("/updateNodeRequestImportInfo")
    WeaResult<WfpNodeRequestImportEntity> updateNodeRequestImportSetInfo(@RequestBody WfpNodeRequestImportEntity wfpNodeRequestImportEntity) {
        // Exceptions thrown by the service propagate out of the handler, so the success wrapper is
        // only ever built around a completed update.
        return WeaResult.success(getService().updateNodeRequestImportSetInfo(wfpNodeRequestImportEntity));
    }

    /**
     * 删除导入流程设置
     */
    @RequestMapping("/DeleteNodeRequestImportInfo")
    WeaResult<Boolean> requestImportNodeRequestImportSetInfo(@RequestParam(name = "workflowId", required = true) long workflowId, @RequestParam(name = "nodeId", required = true) long nodeId) {
        // The mapped path begins with an upper-case D and Spring matches paths case-sensitively,
        // so callers must use that exact spelling. The Boolean comes from the service unchanged.
        return WeaResult.success(getService().deleteNodeRequestImportSetInfo(workflowId, nodeId));
    }


    // Resolved anew on every request and bound to the current user, so no service instance is held
    // in a field.
    public RequestImportSetService getService() {
        return (RequestImportSetService) ServiceUtil.getService(RequestImportSetServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
