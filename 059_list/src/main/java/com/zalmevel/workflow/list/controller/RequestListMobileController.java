/*
 * Mobile request-list endpoints, each of which gets RequestListMobileServiceImpl bound to the
 * current user on every call, delegates to it and wraps the result in WeaResult. The list-config
 * and default-config handlers answer a failure with an empty message, while the quick-order
 * handler returns the exception's message. Each handler logs the exception before failing.
 */
package com.zalmevel.workflow.list.controller;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestMobileListQuickOrderEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.services.RequestListMobileService;
import com.zalmevel.workflow.list.services.impl.RequestListMobileServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 移动端流程列表相关接口
 */
@Api(value = "移动端流程列表相关接口")
@RestController
@RequestMapping({"/api/workflow/list/mobile", "/api/app/workflow/list/mobile", "/api/{module}/workflow/list/mobile", "/api/{module}/{childmodule}/workflow/list/mobile"})
public class RequestListMobileController {
    // Resolves the service anew for each request, so it always carries the caller's user rather
    // than one stored in a field.
    private RequestListMobileService getRequestListMobileService() {
        return ServiceUtil.getService(RequestListMobileServiceImpl.class, OrgUtil.getCurrentUser());
    }

    // Resolves the same implementation class for the same user as the helper above; only the
    // default-config endpoint calls it.
    private RequestListMobileService getRequestListDefaultMobileService() {
        return ServiceUtil.getService(RequestListMobileServiceImpl.class, OrgUtil.getCurrentUser());
    }

    private Logger logger = LoggerFactory.getLogger(RequestListMobileController.class);


    // Three paths share one handler. Each path variable is null unless its own path form is used;
    // for example /getMobileListConfig/query/42 gives conditionId 42 and subordinateId null.
    @PostMapping(value = {"/getMobileListConfig", "/getMobileListConfig/{subordinateId}", "/getMobileListConfig/query/{conditionId}"})
    @ApiOperation(value = "获取移动端列表配置信息")
    public WeaResult<Map<String, Object>> getMobileListConfig(@RequestBody Map<String, Object> reqParam, @PathVariable(required = false) Long subordinateId, @PathVariable(required = false) Long conditionId) {
        try {
            // The body map and both optional ids go to the service together, which decides how a
            // null id is treated.
            return WeaResult.success(getRequestListMobileService().getMobileListConfig(reqParam, subordinateId, conditionId));
        } catch (Exception e) {
            logger.error("err", e);
            // The exception is only logged; the client gets a fail result with an empty message.
            return WeaResult.fail("");
        }

    }

    @PostMapping(value = "/getDefaultMobileListConfig")
    @ApiOperation(value = "获取移动端列表默认设置")
    public WeaResult<Map<String, Object>> getDefaultMobileListConfig(@RequestBody Map<String, Object> reqParam) {
        try {
            // Only the body map is passed; this endpoint has no path variables.
            return WeaResult.success(getRequestListDefaultMobileService().getDefaultMobileListConfig(reqParam));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    @PostMapping(value = "/getMobileQuickOrder")
    @ApiOperation(value = "获取移动端列表快速排序信息")
    public WeaResult<List<RequestMobileListQuickOrderEntity>> getMobileQuickOrder(String dimension) {
        try {
            return WeaResult.success(getRequestListMobileService().getMobileQuickOrder(dimension));
        } catch (Exception e) {
            logger.error("err", e);
            // This handler returns the exception message, unlike the two config endpoints above.
            return WeaResult.fail(e.getMessage());
        }
    }
}
