/*
 * Serves queries over workflow request logs: flow logs with their search conditions, log detail
 * and detail tabs, view logs, operation logs, and reject opinions with reasons, plus a menu
 * permission check. Every handler builds a RequestLogService bound to the logged-in user through
 * getService(), passes the request's parameter map through unchanged, and returns the service's
 * WeaResult. Any exception becomes WeaResult.fail carrying only the exception message, and just
 * the two detail handlers also log the stack trace. The {module} and {childmodule} path variables
 * only widen which URLs reach these handlers; no handler reads them.
 */
package com.zalmevel.workflow.core.controller.log;

import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.services.RequestLogService;
import com.zalmevel.workflow.core.services.impl.RequestLogServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@Api(value = "流程日志相关接口")
@RestController
@RequestMapping({"/api/workflow/core/requestlog", "/api/app/workflow/core/requestlog", "/api/{module}/workflow/core/requestlog", "/api/{module}/{childmodule}/workflow/core/requestlog"})
public class RequestLogController {

    // Named after the runtime class; only getRequestLogDetail and getDetailLogTab write to it.
    private Logger logger = LoggerFactory.getLogger(this.getClass().getName());

    /**
     * 校验权限
     */
    @GetMapping("/checkAuthority")
    @ApiOperation(value = "获取流程处理日志")
    public WeaResult<Object> checkAuthority(@RequestParam("menuCode") String menuCode, @RequestParam("permissionSetCode") String permissionSetCode) {
        try {
            // Unlike the other handlers, this one receives a bare value from the service, so it is
            // wrapped in WeaResult.success here.
            return WeaResult.success(getService().checkAuthority(menuCode, permissionSetCode));
        } catch (Exception e) {
            // Failure is reported with the exception message only and nothing is logged, so the
            // stack trace is lost; an exception without a message passes null on.
            return WeaResult.fail(e.getMessage());
        }
    }

    /**
     * 获取流转详细日志高级搜索
     */
    @GetMapping("/getRequestLogSearchCondition")
    @ApiOperation(value = "获取流转详细日志高级搜索")
    public WeaResult<Object> getRequestLogSearchCondition(@RequestParam Map<String, Object> params) {
        // @RequestParam on a Map gathers every query parameter into params with String values. No
        // key is checked here, so validation rests with the service.
        try {
            return getService().getRequestLogSearchCondition(params);
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage());
        }
    }

    /**
     * 获取流转详细日志列表
     */
    @WeaSensitiveScan(scan = false)
    @PostMapping("/getRequestLogList")
    @ApiOperation(value = "获取流转详细日志列表")
    public WeaResult<Object> getRequestLogList(@RequestBody Map<String, Object> params) {
        try {
            // The JSON request body is deserialized into the map and handed over as it is.
            return getService().getRequestLogList(params);
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage());
        }
    }

    /**
     * 获取流转详细日志详情
     */
    @PostMapping("/getRequestLogDetail")
    @ApiOperation(value = "获取流转详细日志详情")
    public WeaResult<Object> getRequestLogDetail(@RequestBody Map<String, Object> params) {
        try {
            return getService().getRequestLogDetail(params);
        } catch (Exception e) {
            // The full exception is logged before the message-only fail result is returned, which
            // keeps the cause available when the response shows only the message.
            logger.error("getRequestLogDetail err", e);
            return WeaResult.fail(e.getMessage());
        }

    }
    /**
     * 获取流转详细日志详情tab栏
     */
    @PostMapping("/getDetailLogTab")
    @ApiOperation(value = "获取流转详细日志详情tab栏")
    public WeaResult<Object> getDetailLogTab(@RequestBody Map<String, Object> params) {
        try {
            return getService().getDetailLogTab(params);
        } catch (Exception e) {
            logger.error("getDetailLogTab err", e);
            return WeaResult.fail(e.getMessage());
        }
    }


    /**
     * 获取流转详细日志高级搜索
     */
    @GetMapping("/getViewDefineLogSearchCondition")
    @ApiOperation(value = "获取流转详细日志高级搜索")
    public WeaResult<Object> getViewDefineLogSearchCondition(@RequestParam Map<String, Object> params) {
        try {
            return getService().getViewDefineLogSearchCondition(params);
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage());
        }
    }

    /**
     * 获取流转详细日志高级搜索
     */
    @GetMapping("/getOperateDefineLogSearchCondition")
    @ApiOperation(value = "获取流转详细日志高级搜索")
    public WeaResult<Object> getOperateDefineLogSearchCondition(@RequestParam Map<String, Object> params) {
        try {
            return getService().getOperateDefineLogSearchCondition(params);
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage());
        }
    }

    /**
     * 获取流程读取日志
     */
    @WeaSensitiveScan(scan = false)
    @PostMapping("/getViewDefineLog")
    @ApiOperation(value = "获取流程读取日志")
    public WeaResult<Object> getViewDefineLog(@RequestBody Map<String, Object> params) {
        try {
            return getService().getViewDefineLog(params);
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage());
        }
    }

    /**
     * 获取流程处理日志
     */
    @WeaSensitiveScan(scan = false)
    @PostMapping("/getOperateDefineLog")
    @ApiOperation(value = "获取流程处理日志")
    public WeaResult<Object> getOperateDefineLog(@RequestBody Map<String, Object> params) {
        try {
            return getService().getOperateDefineLog(params);
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage());
        }
    }

    /**
     * 获取流程退回意见和退回原因
     */
    @GetMapping("getRequestLogAndRejectReason")
    @ApiOperation(value = "获取流程退回意见和退回原因")
    public WeaResult<Object> getRequestLogAndRejectReason(@RequestParam Map<String, Object> params) {
        try {
            return getService().getRequestLogAndRejectReason(params);
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage());
        }
    }



    // Builds the service as a chosen user. A userId of 0 or below falls back to the logged-in
    // user, so 0 or -1 gives getService(), while 42 gives a service acting for user 42 as loaded
    // by OrgUtil.getUser, whoever the caller is.
    public RequestLogService getService(long userId) {
        if (userId <= 0) {
            return this.getService();
        }
        WeaUser weaUser = OrgUtil.getUser(userId);
        return ((RequestLogService) ServiceUtil.getService(RequestLogServiceImpl.class, weaUser));
    }

    public RequestLogService getService() {
        // Reads the logged-in user at call time. Each handler calls this once per request, so the
        // service is built for whoever sent that request.
        WeaUser user = OrgUtil.getCurrentUser();
        return ((RequestLogService) ServiceUtil.getService(RequestLogServiceImpl.class, user));
    }


}
