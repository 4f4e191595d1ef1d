/*
 * Serves the new-flow list: its configuration, its data, collecting or uncollecting a workflow,
 * and the team or personal frequent and collected flows shown in a portal. Every endpoint calls a
 * NewFlowListService resolved for the current user and wraps the return in WeaResult.success. On
 * any exception the handlers log it and return WeaResult.fail without the exception text, so
 * callers learn only that the call failed.
 */
package com.zalmevel.workflow.list.controller;
import org.springframework.web.bind.annotation.RestController;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.dto.newflow.ReqListNewFlowReqDto;
import com.zalmevel.workflow.common.entity.list.component.WeaListEntity;
import com.zalmevel.workflow.common.entity.list.newflow.PortalNewFlowDataResult;
import com.zalmevel.workflow.common.entity.list.newflow.PortalNewFlowParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.services.NewFlowListService;
import com.zalmevel.workflow.list.services.impl.NewFlowListServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 流程新建列表接口
 */
@Api(value = "流程新建列表相关rest接口")
@RestController
@RequestMapping({"/api/workflow/list/newflow", "/api/app/workflow/list/newflow", "/api/{module}/workflow/list/newflow", "/api/{module}/{childmodule}/workflow/list/newflow"})
public class RequestListNewFlowController {

    // Resolves the service per call for the user current at that time; nothing is cached in the
    // controller.
    private NewFlowListService getNewFlowListService() {
        WeaUser user = OrgUtil.getCurrentUser();
        return ServiceUtil.getService(NewFlowListServiceImpl.class, user);
    }

    private Logger logger = LoggerFactory.getLogger(RequestListNewFlowController.class);

    /**
     * 获取新建流程列表配置接口
     * @param params 参数
     * @return
     */
    @GetMapping("/getNewFlowListConfig")
    @ApiOperation("获取新建流程列表配置接口")
    public WeaResult<Map<String,Object>> getNewFlowList(@RequestParam Map<String, Object> params){
        // Query string parameters arrive as a flat map and are passed unchanged to the service,
        // which reads whatever keys it needs.
        try {
            return WeaResult.success(getNewFlowListService().getNewFlowListConfig(params));
        } catch (Exception e) {
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    // Shares its path with the POST handler below; Spring picks this one for GET requests, where
    // the inputs come from the query string as a map.
    @GetMapping("/getNewFlowListData")
    @ApiOperation("获取新建流程列表数据接口")
    public WeaResult<WeaListEntity> getNewFlowListData(@RequestParam Map<String, Object> params){
        try {
            return WeaResult.success(getNewFlowListService().getNewFlowListData(params));
        } catch (Exception e) {
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }
    // POST variant of the same path: the inputs are bound from a JSON body into
    // ReqListNewFlowReqDto and reach an overload of getNewFlowListData on the service.
    @PostMapping("/getNewFlowListData")
    @ApiOperation("获取新建流程列表数据接口")
    public WeaResult<WeaListEntity> getNewFlowListData(@RequestBody ReqListNewFlowReqDto req){
        try {
            return WeaResult.success(getNewFlowListService().getNewFlowListData(req));
        } catch (Exception e) {
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }
/**
     * 收藏/取消收藏流程
     * @param  params 收藏流程参数对象
     * @return
     */
    @PostMapping("/doCollection")
    @ApiOperation("收藏/取消收藏流程")
    public WeaResult<Map<String,Object>> addCollectWorkflow(@RequestBody Map<String,Object> params){
        try {
            // The same endpoint both collects and uncollects; which one happens is decided by the
            // service from the map contents.
            return WeaResult.success(getNewFlowListService().handleWorkflowCollect(params));
        }catch (Exception e){
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    /**
     * 门户中显示团队/个人的 常用/收藏流程
     * @param portalNewflowParam 团队/个人常用流程参数对象
     * @return
     */
    @RequestMapping("/getPortalNewFlowData")
    @ApiOperation("获取团队/个人 常用/收藏流程")
    public WeaResult<PortalNewFlowDataResult> getPortalNewFlowData(@RequestBody PortalNewFlowParamEntity portalNewflowParam) {
        // Mapped with @RequestMapping and no method, so Spring accepts any HTTP method here, yet
        // the parameters still come from the request body.
        try {
            return WeaResult.success(getNewFlowListService().getPortalNewFlowData(portalNewflowParam));
        }catch (Exception e){
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }


}
