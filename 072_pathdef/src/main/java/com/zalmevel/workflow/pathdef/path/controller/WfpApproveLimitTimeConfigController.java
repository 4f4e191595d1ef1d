/*
 * REST endpoints for timed-handling settings on workflow paths: saving reminder and limit-time
 * configurations, listing reminder conditions and lists, deleting reminders and loading the config
 * form. Write endpoints first check the current user's rights on the workflow id and return
 * pathAuthUtil's no-right message on failure. Read endpoints pass their query map to the service
 * and return its WeaResult as is. Exceptions from the service are logged and turned into failure
 * results, while exceptions thrown by the rights checks themselves are not caught.
 */
package com.zalmevel.workflow.pathdef.path.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.pathdef.path.limittime.LimitTimeSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.limittime.WfpLimitTimeDtConfigEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.services.WfpApproveLimitTimeConfigService;
import com.zalmevel.workflow.pathdef.path.services.impl.WfpApproveLimitTimeConfigServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 限时办理设置
 */
@Api(tags="路径-限时办理设置")
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping("/api/bs/workflow/pathdef/approveLimitTime")
public class WfpApproveLimitTimeConfigController {
    /**
     * Shared logger for the exception branches, which record the endpoint name together with the
     * stack trace.
     */
    private static Logger log = LoggerFactory.getLogger(WfpApproveLimitTimeConfigController.class);

    @Autowired
    private PathAuthUtil pathAuthUtil;

    @ApiOperation("保存限时办理设置")
    @PostMapping( "/saveRemindConfig")
    WeaResult<Object> saveRemindConfig(@RequestBody WfpLimitTimeDtConfigEntity wfpLimitTimeDtConfigEntity) {
        // The workflow id is taken from the posted entity itself, so rights are checked against
        // the workflow named in the body.
        if(!pathAuthUtil.judgeAuth(wfpLimitTimeDtConfigEntity.getWorkflowid(),OrgUtil.getCurrentUser())){
            // Unlike the other path controllers, the denial text comes from pathAuthUtil for the
            // current user.
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
        }
        // No try block here, so a service exception leaves this method instead of becoming a
        // failure result.
        return WeaResult.success(getService().saveRemindConfig(wfpLimitTimeDtConfigEntity,OrgUtil.getCurrentUser()));
    }

    @ApiOperation("获取限时办理提醒组件")
    @GetMapping( "/getLimitTimeRemindCondition")
    public WeaResult<Object> getLimitTimeRemindCondition(@RequestParam Map<String, Object> params) {
        // The service already returns a WeaResult, so it is passed through without wrapping in
        // success.
        try {
            return getService().getLimitTimeRemindCondition(params);
        } catch (Exception ex) {
            log.error("getLimitTimeRemindCondition err:",ex);
            // Exposes only the exception message to the caller; the full trace goes to the log.
            return WeaResult.fail(ex.getMessage(),false);
        }
    }

    @ApiOperation("获取限时办理超时提醒列表组件")
    @GetMapping( "/getLimitTimeRemindList")
    WeaResult<Object> getLimitTimeRemindList(@RequestParam Map<String, Object> params){
        try {
            return getService().getLimitTimeRemindList(params);
        } catch (Exception ex) {
            log.error("getLimitTimeRemindList err:",ex);
            return WeaResult.fail(ex.getMessage(),false);
        }
    }

    @ApiOperation("删除限时办理超时设置")
    @PostMapping( "/deleteLimitTimeRemind")
    public WeaResult<Object> deleteLimitTimeRemind(@RequestParam Map<String, Object> params) {
        // Reads the lowercase key "workflowid" from the query parameters; a different casing would
        // not reach the rights check.
        if(!pathAuthUtil.judgeAuth(DataTransUtil.getLongValue(params.get("workflowid")),OrgUtil.getCurrentUser())){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
        }
        // The try covers only the service call, so the rights check above runs and fails outside
        // it.
        try {
            return WeaResult.success(getService().deleteLimitTimeRemind(params));
        } catch (Exception ex) {
            log.error("deleteLimitTimeRemind err:",ex);
            // This branch, like saveLimitTime and the last two reads, builds the failure from a
            // fixed label plus the exception object rather than from its message.
            return WeaResult.fail("deleteLimitTimeRemind err:",ex);
        }
    }

    /**
     * Fetched anew on each request so the service works for the current user.
     */
    public WfpApproveLimitTimeConfigService getService() {
        return ServiceUtil.getService(WfpApproveLimitTimeConfigServiceImpl.class,OrgUtil.getCurrentUser());
    }

    @ApiOperation("保存限时办理设置")
    @PostMapping("/saveLimitTime")
    public  WeaResult<Object> saveLimitTime(@RequestBody LimitTimeSetEntity limitTimeSetEntity, @RequestBody Map<String, Object> bodyParam,
                                            @RequestParam Map<String, Object> queryParam) {
        // The rights check uses the workflow id carried by the bound LimitTimeSetEntity.
        if(!pathAuthUtil.judgeAuth(limitTimeSetEntity.getWorkflowId(),OrgUtil.getCurrentUser())){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
        }
        try {
            // Wraps the service's return value in a success result; failures are logged and
            // returned through the catch below.
            return WeaResult.success(getService().saveLimitTime(limitTimeSetEntity));
        } catch (Exception ex) {
            log.error("saveLimitTime err:",ex);
            return WeaResult.fail("saveLimitTime err:",ex);
        }
    }

    @ApiOperation("获取限时办理设置列表")
    @GetMapping("/getLimitTimeCondition")
    public WeaResult<Object> getLimitTimeCondition(@RequestParam Map<String, Object> params) {
        try {
            // Passed straight through, since the service builds the complete WeaResult itself.
            return getService().getLimitTimeCondition(params);
        } catch (Exception ex) {
            log.error("getLimitTimeCondition err:",ex);
            return WeaResult.fail("getLimitTimeCondition err:",ex);
        }
    }

    @ApiOperation("获取流程路径限时设置信息")
    @GetMapping("/getLimitTimeConfigForm")
    public WeaResult<Object> getLimitTimeConfigForm(@RequestParam Map<String, Object> params) {
        try {
            // Delegates to the service's GetLimitTimeConfigFormCmd, which returns the form result
            // directly.
            return getService().GetLimitTimeConfigFormCmd(params);
        } catch (Exception ex) {
            log.error("getLimitTimeConfigForm err:",ex);
            return WeaResult.fail("getLimitTimeConfigForm err:",ex);
        }
    }
}
