/*
 * Answers queries about a single workflow request: the nodes it has already passed, its base data,
 * who has and has not acted at a node, its next node, and which arrival at a node a user is on.
 * Each handler forwards its parameters unchanged to RequestDataServiceImpl, looked up for the
 * logged-in user on every call, and returns that service's WeaResult as is. Four endpoints are
 * GETs keyed by request id, one of them also by node id; findUserArriveCount takes a JSON body
 * instead.
 */
package com.zalmevel.workflow.core.controller;

import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.core.flow.RequestDataParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestDataResultEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.services.impl.request.RequestDataServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * <p>Description: 获取流程数据</p>
 **/
@Api("获取流程数据")
@RestController
@RequestMapping({"/api/workflow/core/requestdata", "/api/app/workflow/core/requestdata", "/api/{module}/workflow/core/requestdata", "/api/{module}/{childmodule}/workflow/core/requestdata"})
public class RequestDataController {

    /**
     * 获取流程已经经过的节点数据
     * @param requestId
     * @return
     */
    @GetMapping("/getAfterNodeInfo")
    @ApiOperation("获取流程已经经过的节点数据")
    public WeaResult<RequestDataResultEntity> getAfterNodeInfo(@RequestParam Long requestId) {
        // The query parameter must be named requestId, because the annotation gives no explicit
        // name and Spring falls back to the method parameter name.
        return getRequestDataService().getRequestAfterNode(requestId);
    }

    /**
     * 获取流程基础数据
     * @param requestId
     * @return
     */
    @GetMapping("/getRequestBaseInfo")
    @ApiOperation("获取流程基础数据")
    public WeaResult<RequestDataResultEntity> getRequestBaseInfo(@RequestParam("requestId") Long requestId) {
        return getRequestDataService().getRequestBaseInfo(requestId);
    }

    /**
     * 获取节点已操作和未操作人数据
     * @param requestId
     * @param nodeId
     * @return
     */
    @GetMapping("/getNodeOperatorInfo")
    @ApiOperation("获取节点已操作和未操作人数据")
    public WeaResult<RequestDataResultEntity> getNodeOperatorInfo(@RequestParam("requestId") Long requestId,
                                                                  @RequestParam("nodeId") Long nodeId) {
        // Both requestId and nodeId are required; a request missing either is rejected by Spring
        // before this line runs.
        return getRequestDataService().getNodeOperatorInfo(requestId, nodeId);
    }

    /**
     * 获取下一节点信息
     * @param requestId
     * @return
     */
    @GetMapping("/getNextNodeInfo")
    @ApiOperation("获取下一节点信息")
    public WeaResult<RequestDataResultEntity> getNextNodeInfo(@RequestParam("requestId") Long requestId) {
        return getRequestDataService().getNextNodeInfo(requestId);
    }

    /**
     * 查询用户第几次到达该节点
     * @param paramEntity
     * @return
     */
    @PostMapping("/findUserArriveCount")
    @ApiOperation("查询用户第几次到达该节点")
    public WeaResult<RequestDataResultEntity> findUserArriveCount(@RequestBody RequestDataParamEntity paramEntity) {
        // The whole body entity is forwarded, so which fields identify the user and node is
        // decided by the service.
        return getRequestDataService().findUserArriveCount(paramEntity);
    }

    // Returns the implementation type itself and applies no test or part-time identity, unlike the
    // consultation controller.
    private RequestDataServiceImpl getRequestDataService() {
        return ServiceUtil.getService(RequestDataServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
