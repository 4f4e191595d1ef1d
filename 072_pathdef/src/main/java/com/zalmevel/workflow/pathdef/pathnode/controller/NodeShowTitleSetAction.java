/*
 * Serves reading and saving a node's title-display settings. The read handler packs workflowId and
 * nodeId into a map and passes the current user explicitly. The save handler forwards the raw
 * request body, and its service call takes no user argument.
 */
package com.zalmevel.workflow.pathdef.pathnode.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;

import io.swagger.annotations.Api;

import java.util.HashMap;
import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 节点-显示标题设置功能
 */
@RestController
@RequestMapping({"/api/bs/workflow/pathdef/nodeShowTitle",
        "/api/bs/{module}/workflow/pathdef/nodeShowTitle",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/nodeShowTitle"})
@Api("节点标题显示接口")
@WeaPermission (publicPermission = true)
public class NodeShowTitleSetAction {

    /**
     * 获取节点标题显示设置
     */
    @GetMapping("/getNodeShowTitleSet")
    WeaResult<Map<String,Object>> getNodeShowTiele(long workflowId, long nodeId){
        // The primitives are boxed into Long when put here. Because they carry no @RequestParam,
        // Spring binds them by parameter name, and a missing value cannot be held by a primitive
        // long, so the request fails.
        Map<String,Object> params = new HashMap<>();
        params.put("workflowId", workflowId);
        params.put("nodeId", nodeId);
        WeaUser user = OrgUtil.getCurrentUser();
        // The user is passed separately, beside the map, rather than inside it.
        return  WeaResult.success(getService().getNodeShowTitle(params,user));
    }

    /**
     * 保存节点标题显示设置
     */
    @PostMapping("/saveNodeShowTitleSet")
    WeaResult<Map<String,Object>> SaveNodeShowTitle(@RequestBody Map<String,Object> params){
        // The body map is forwarded unchecked, and the map the service returns is sent back to the
        // caller.
        return WeaResult.success(getService().updateNodeShowTitle(params));
    }

    // Looked up on each call for the current user, with the implementation class named directly.
    public NodeBaseService getService(){
        return (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
