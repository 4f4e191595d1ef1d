/*
 * Exposes three plan-log endpoints: two GET reads (the form and its detail) that take query
 * parameters, and one POST delete that takes a JSON body. Each handler gets the current user from
 * OrgUtil and passes that user and the parameter map to the service from getService. On any
 * exception, the handler logs it and returns a failure result carrying a localized message with
 * key 180709.
 */
package com.zalmevel.workflow.core.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.services.impl.WfpPlanLogServiceImpl;
import com.zalmevel.workflow.core.util.flow.I18nUtil;

import io.swagger.annotations.Api;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Description: 路径设置-高级设置-流程计划日志
 */
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping(value = {"/api/workflow/core/wfpPlanLog", "/api/{module}/workflow/core/wfpPlanLog", "/api/{module}/{childmodule}/workflow/core/wfpPlanLog"})
@Api(tags = "路径设置-高级设置-流程计划日志设置")
public class WfpPlanLogController {
    // This logger is shared by the catch blocks of all three handlers.
    private static Logger log = LoggerFactory.getLogger(WfpPlanLogController.class);

    // All query parameters are collected into the map and passed on as they are.
    @GetMapping("/getPlanLogForm")
    WeaResult<Object> getPlanLogForm(@RequestParam Map<String, Object> params) {
        try {
            // Failures from the service lookup, the user lookup or the call itself all fall into
            // the catch below, which looks up the current user again for the message.
            return getService().getPlanLogForm(OrgUtil.getCurrentUser(), params);
        } catch (Exception e) {
            log.error("err",e);
            return WeaResult.fail(I18nUtil.getMsg(180709L,"系统异常",OrgUtil.getCurrentUser()));
        }
    }

    @GetMapping("/getPlanLogFormDetail")
    WeaResult<Object> getPlanLogFormDetail(@RequestParam Map<String, Object> params) {
        try {
            return getService().getPlanLogFormDetail(OrgUtil.getCurrentUser(), params);
        } catch (Exception e) {
            log.error("err",e);
            return WeaResult.fail(I18nUtil.getMsg(180709L,"系统异常",OrgUtil.getCurrentUser()));
        }
    }

    // This handler reads its map from the request body rather than from query parameters.
    @PostMapping("/delPlanLog")
    WeaResult<Object> delPlanLog(@RequestBody Map<String, Object> params) {
        try {
            return getService().DelPlanLog(OrgUtil.getCurrentUser(), params);
        } catch (Exception e) {
            log.error("err",e);
            return WeaResult.fail(I18nUtil.getMsg(180709L,"系统异常",OrgUtil.getCurrentUser()));
        }
    }

    // The service is looked up through ServiceUtil on every request, not held in a field.
    public WfpPlanLogServiceImpl getService() {
        return ServiceUtil.getService(WfpPlanLogServiceImpl.class);
    }
}
