/*
 * Serves adding, fetching, building the form for, updating and deleting a node's title settings.
 * Each handler forwards its ids or request-body entity to a per-call NodeTitleSetService and wraps
 * the result in WeaResult.success. Ids come from required query parameters. The delete handler
 * names its workflow parameter differently from the rest.
 */
package com.zalmevel.workflow.pathdef.pathnode.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodetitle.WfpNodeTitleEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeTitleSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeTitleSetServiceImpl;

import io.swagger.annotations.Api;

import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 节点-标题设置功能
 */
@RestController
@RequestMapping({"/api/bs/workflow/pathdef/nodetitle",
        "/api/bs/{module}/workflow/pathdef/nodetitle",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/nodetitle"})
@Api("节点-标题设置接口")
@WeaPermission (publicPermission = true)
public class NodeTitleSetAction {

    /**
     * 添加节点标题设置
     */
    @PostMapping("/addNodeTitle")
    WeaResult<Map<String, Object>> addNodeTitle(@RequestBody WfpNodeTitleEntity wfpNodeTitleEntity) {
        // The POST body is bound into the entity. The service reports the outcome as a map rather
        // than returning the entity.
        return WeaResult.success(getService().addNodeTitleSet(wfpNodeTitleEntity));
    }

    /**
     * 获取节点标题设置
     */
    @GetMapping("/getNodeTitle")
    WeaResult<WfpNodeTitleEntity> getNodeTitle(@RequestParam(name = "workflowId", required = true) long workflowId, @RequestParam(name = "nodeId", required = true) long nodeId) {
        // Both ids are required primitives, so Spring rejects a missing or non-numeric id before
        // the service is called.
        return WeaResult.success(getService().getNodeTitleSet(workflowId, nodeId));
    }

    /**
     * 获取节点标题设置表单
     */
    @GetMapping("/getNodeTitleForm")
    WeaResult<WeaForm> getNodeTitleForm(@RequestParam(name = "workflowId", required = true) long workflowId, @RequestParam(name = "nodeId", required = true) long nodeId) {
        // Reads with the same id pair as getNodeTitle but returns a form description instead of
        // the stored entity.
        return WeaResult.success(getService().getNodeTitleForm(workflowId, nodeId));
    }

    /**
     * 更新节点标题设置
     */
    @PostMapping("/saveNodeTitle")
    WeaResult<Map<String, Object>> updateNodeTitle(@RequestBody WfpNodeTitleEntity wfpNodeTitleEntity) {
        // Mapped at /saveNodeTitle but routed to updateNodeTitleSet, so this path updates rather
        // than inserts. Adding goes through /addNodeTitle.
        return WeaResult.success(getService().updateNodeTitleSet(wfpNodeTitleEntity));
    }

    /**
     * 删除节点标题设置
     */
    @GetMapping("/deleteNodeTitle")
    WeaResult<Map<String, Object>> deleteNodeTitle(@RequestParam(name = "workflowid", required = true) long workflowid, @RequestParam(name = "nodeId", required = true) long nodeId) {
        // This endpoint reads "workflowid" in lower case, and request parameter names are
        // case-sensitive. A caller sending workflowId, as the other endpoints expect, is rejected
        // as missing the parameter. Deletion is mapped to GET.
        return WeaResult.success(getService().deleteNodeTitleSet(workflowid, nodeId));
    }
    // Resolved on every request for the current user, with no instance cached.
    public NodeTitleSetService getService() {
        return (NodeTitleSetService) ServiceUtil.getService(NodeTitleSetServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
