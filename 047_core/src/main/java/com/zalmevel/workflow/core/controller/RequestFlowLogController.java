/*
 * Saves and reads the operate log and view log of a workflow request, and serves the auto-approval
 * log list with its search conditions. The log handlers call RequestFlowLogServiceImpl for the
 * logged-in user. When the service reports failure, its result is returned as is. When it
 * succeeds, the entire service result becomes the data of a new success WeaResult. The
 * auto-approval handlers wrap a search condition or table directly. The long-taking helpers build
 * a service for a user constructed locally from an id instead of the session user.
 */
package com.zalmevel.workflow.core.controller;

import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.services.RequestFlowLogService;
import com.zalmevel.workflow.core.services.impl.RequestFlowLogServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/** 
* Function:  流程流转日志操作
*/
@Api("流程流转日志操作")
@RestController
@RequestMapping({"/api/workflow/core/flowlog", "/api/app/workflow/core/flowlog", "/api/{module}/workflow/core/flowlog", "/api/{module}/{childmodule}/workflow/core/flowlog"})
public class RequestFlowLogController{

    /**
     * 保存流程操作日志
     * @param requestParamData
     * @return
     */
    @PostMapping("/operateLog")
    @ApiOperation("保存流程操作日志")
    public WeaResult<Object> requestOperateLog(@RequestBody RequestParamDataEntity requestParamData){
        // Example: if the service returns status true with data D, the client gets an outer
        // success whose data is that whole inner result, so D sits one level deeper.
        WeaResult<Object> operationResult = getFlowLogService().saveRequestOperateLog(requestParamData);
        // A failed service result is passed through unwrapped, so its message and status reach the
        // client directly.
        if (!operationResult.isStatus()) {
            return operationResult;
        }
        return WeaResult.success(operationResult);
    }


    /**
     * 获取流程查阅日志
     * @param requestParamData
     * @return
     */
    @GetMapping("/viewLog")
    @ApiOperation("获取流程查阅日志")
    public WeaResult<Object> getViewLog(RequestParamDataEntity requestParamData){
        // No binding annotation on the entity, so Spring fills its fields from query parameters of
        // this GET request.
        WeaResult<Object> operationResult = getFlowLogService().getViewLog(requestParamData);
        if (!operationResult.isStatus()) {
            return operationResult;
        }
        return WeaResult.success(operationResult);
    }


    /**
     * 获取流程操作日志
     * @param requestParamData
     * @return
     */
    @GetMapping("/operateLog")
    @ApiOperation("获取流程操作日志")
    public WeaResult<Object> getOperateLog(RequestParamDataEntity requestParamData){
        // Shares the /operateLog path with the save endpoint; only the HTTP method, GET here and
        // POST there, tells them apart.
        WeaResult<Object> operationResult = getFlowLogService().getOperateLog(requestParamData);
        if (!operationResult.isStatus()) {
            return operationResult;
        }
        return WeaResult.success(operationResult);
    }

    /**
     * 获取自动流转日志高级搜索条件
     * @param params
     * @return
     */
    @GetMapping("/autoApproveLogSearchAd")
    @ApiOperation("获取自动流转日志高级搜索条件")
    public WeaResult getAutoApproveLogSearchAd(@RequestParam Map<String,Object> params){
        // Search conditions come back wrapped as success with no status check, since the service
        // returns a plain WeaSearchCondition.
        WeaSearchCondition weaSearchCondition = getAutoFlowLogService().getAutoApproveLogSearchAd(params);
        return WeaResult.success(weaSearchCondition);
    }

    /**
     * 获取自动流转日志
     * @param queryParam
     * @return
     */
    @WeaSensitiveScan(scan = false)
    @PostMapping("/autoApproveLogListData")
    @ApiOperation("获取自动流转日志")
    public WeaResult getAutoApproveLog(@RequestBody Map<String,Object> queryParam){
        // The body map drives paging and filtering inside the service; the table is wrapped as
        // success unconditionally.
        WeaTable weaTable = getAutoFlowLogService().getAutoApproveLog(queryParam);
        return WeaResult.success(weaTable);
    }

    // Uses a user built by initUser rather than the logged-in one, so no permissions or profile
    // are loaded for it.
    private RequestFlowLogService getFlowLogService(long operateUserId) {
        WeaUser weaUser = initUser(operateUserId);
        return (RequestFlowLogService) ServiceUtil.getService(RequestFlowLogServiceImpl.class, weaUser);
    }

    private RequestFlowLogService getFlowLogService() {
        return (RequestFlowLogService) ServiceUtil.getService(RequestFlowLogServiceImpl.class, OrgUtil.getCurrentUser());
    }

    // Same lookup as getFlowLogService(); the auto-approval handlers go through this one.
    private RequestFlowLogService getAutoFlowLogService() {
        return (RequestFlowLogService) ServiceUtil.getService(RequestFlowLogServiceImpl.class,OrgUtil.getCurrentUser());
    }

    // Same construction as getFlowLogService(long), building the service for an id-only user.
    private RequestFlowLogService getViewService(long operateUserId) {
        WeaUser weaUser = initUser(operateUserId);
        return (RequestFlowLogService) ServiceUtil.getService(RequestFlowLogServiceImpl.class, weaUser);
    }

    // Creates a bare non-admin user with just the given id and the fixed user name "Test"; nothing
    // is read from the organization data.
    private WeaUser initUser(long operateUserId) {
        WeaUser weaUser = new WeaUser();
        weaUser.setUserId(operateUserId);
        weaUser.setAdmin(false);
        weaUser.setAdmin(false);
        weaUser.setUserName("Test");
        return weaUser;
    }
}
