package com.zalmevel.workflow.list.controller;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.workflow.common.dto.orgicon.DSAllResultEntity;
import com.zalmevel.workflow.common.dto.orgicon.DSCommonParamsEntity;
import com.zalmevel.workflow.common.dto.orgicon.DSCommonResultEntity;
import com.zalmevel.workflow.common.dto.report.ebuilder.RequestFlowEbuilderApiResult;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.services.RequestOrgIconService;
import com.zalmevel.workflow.list.services.impl.RequestOrgIconServiceImpl;

import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 组织画像待办数量接口
 */
@ApiOperation("组织画像接口")
@RestController
@RequestMapping({"/api/workflow/list/orgicon", "/api/app/workflow/list/orgicon", "/api/{module}/workflow/list/orgicon", "/api/{module}/{childmodule}/workflow/list/orgicon"})
public class RequestOrgIconController {
    private Logger logger = LoggerFactory.getLogger(RequestOrgIconController.class);

    // Resolved per call for the current user, so each request gets a service bound to whoever is
    // calling.
    private RequestOrgIconService getRequestOrgIcon() {
        return (RequestOrgIconService) ServiceUtil.getService(RequestOrgIconServiceImpl.class, OrgUtil.getCurrentUser());
    }

    @PostMapping("/v1/getAllTodoCount")
    @ApiOperation(value = "获取当前租户所有的待办数量")
    public RequestFlowEbuilderApiResult<DSCommonResultEntity> getAllTodoCount(@RequestBody DSCommonParamsEntity params){
        // A missing request body is rejected before any service call, with a fixed failure
        // message.
        if(params == null){
            return RequestFlowEbuilderApiResult.fail("Params is null!");
        }
        // Both endpoints call the same service method, and this field is the only input that tells
        // them apart.
        params.setTypeForm("all");
        DSAllResultEntity result = getRequestOrgIcon().getAllTodoCount(params);
        // The try covers only unpacking the result; an exception thrown by getAllTodoCount itself
        // is not caught here, while a null result raises an exception here that is caught and
        // returned as a failure.
        try {
            return RequestFlowEbuilderApiResult.success(result.getList(), result.getCurrent(), result.getSize(), result.getCount());
        } catch (Exception e) {
            logger.error("err", e);
            return RequestFlowEbuilderApiResult.fail(e.getMessage());
        }
    }

    @PostMapping("/v1/getUnReadTodoCount")
    @ApiOperation(value = "获取当前租户所有的待办数量")
    public RequestFlowEbuilderApiResult<DSCommonResultEntity> getUnReadTodoCount(@RequestBody DSCommonParamsEntity params){
        if(params == null){
            return RequestFlowEbuilderApiResult.fail("Params is null!");
        }
        params.setTypeForm("unread");
        DSAllResultEntity result = getRequestOrgIcon().getAllTodoCount(params);
        try {
            return RequestFlowEbuilderApiResult.success(result.getList(), result.getCurrent(), result.getSize(), result.getCount());
        } catch (Exception e) {
            logger.error("err", e);
            return RequestFlowEbuilderApiResult.fail(e.getMessage());
        }
    }
}
