/*
 * Serves four read-only workflow definition queries: the active version id, all version ids, base
 * info by condition and node info by condition. Each handler takes the user from the request
 * itself, either the required userid query parameter or the userid inside the posted condition,
 * not from a session user. It then gets a service bound to that user through getService and
 * returns the service's map unchanged.
 */
package com.zalmevel.workflow.pathdef.path.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.path.dto.WfpBaseInfoOpenApiCondition;
import com.zalmevel.workflow.pathdef.path.dto.WfpNodeInfoOpenApiCondition;
import com.zalmevel.workflow.pathdef.path.services.BaseSetOpenApiService;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetOpenApiServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The three mapping prefixes let the same handlers answer with zero, one or two module segments
 * before workflow/pathdef/openapi. No handler reads the module path variables.
 */
@Api(tags = "openApi接口")
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping(value = {"/sapi/workflow/pathdef/openapi", "/sapi/{module}/workflow/pathdef/openapi", "/sapi/{module}/{childmodule}/workflow/pathdef/openapi"})
public class PathDefOpenApiAction {

    @RequestMapping("/getActiveWfId")
    @ApiOperation(value = "根据工作流id查询工作流活动版本id")
    Map<String, Object> getActiveWfId(@RequestParam(name = "workflowId", required = true) long workflowId,
                                      @RequestParam(name = "userid", required = true) long userId) {
        // Both parameters are required primitives, so Spring rejects a request that lacks either
        // one before this line runs.
        return getService(userId).getActiveWfId(workflowId);
    }

    @RequestMapping("/getAllVersionWfId")
    @ApiOperation(value = "根据工作流id查询工作流所有版本id")
    Map<String, Object> getAllVersionWfId(@RequestParam(name = "workflowId", required = true) long workflowId,
                                          @RequestParam(name = "userid", required = true) long userId) {
        return getService(userId).getAllVersionWfId(workflowId);
    }


    @PostMapping("/getBaseInfoByCondition")
    @ApiOperation(value = "根据条件查询工作流基础信息")
    Map<String, Object> getBaseInfoByCondition(@RequestBody WfpBaseInfoOpenApiCondition condition) {
        // The user comes from the condition body, so the service runs as whatever user id the
        // caller posts.
        return getService(condition.getUserid()).getBaseInfoByCondition(condition);
    }

    @PostMapping("/getNodeInfoByCondition")
    @ApiOperation(value = "根据条件查询工作流节点信息")
    Map<String, Object> getNodeInfoByCondition(@RequestBody WfpNodeInfoOpenApiCondition condition) {
        // This uses the same user lookup as the base-info query, but with the node condition type.
        return getService(condition.getUserid()).getNodeInfoByCondition(condition);
    }

    private BaseSetOpenApiService getService(long userId) {
        // Looks up the service for the user that OrgUtil resolves from the given id. The cast
        // relies on the returned object implementing BaseSetOpenApiService.
        return (BaseSetOpenApiService) ServiceUtil.getService(BaseSetOpenApiServiceImpl.class, OrgUtil.getUser(userId));
    }

    }
