/*
 * Serves the REST endpoints that rebuild request titles. They count the requests a rebuild would
 * touch, validate the rebuild rules, start the rebuild, report its progress and return its time
 * scope. Each endpoint resolves the current user once and passes it to checkRebuildPermission. It
 * then calls a RequestListRequestNameService bound to that same user. Every endpoint except
 * getTitleBuildProcess sets the ShardingTableUtil key before any work and clears it in finally.
 * Every endpoint logs an exception and returns its message as a failed WeaResult.
 */
package com.zalmevel.workflow.list.controller;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleRebuildEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleRebuildProcessResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.services.RequestListAuthService;
import com.zalmevel.workflow.list.services.RequestListRequestNameService;
import com.zalmevel.workflow.list.services.impl.RequestListAuthServiceImpl;
import com.zalmevel.workflow.list.services.impl.RequestListRequestNameServiceImpl;
import com.zalmevel.workflow.list.util.requestname.RequestListRequestNameBuildProcessUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@Api(value = "流程共享相关接口")
@RestController
@RequestMapping({"/api/workflow/list/requestname", "/api/app/workflow/list/requestname", "/api/{module}/workflow/list/requestname", "/api/{module}/{childmodule}/workflow/list/requestname"})
public class RequestListRequestNameController {

    private Logger logger = LoggerFactory.getLogger(RequestListRequestNameController.class);
    @Autowired
    private WflCommonConfig wflCommonConfig;

    // Each call fetches a service bound to the given user, so the service acts on behalf of the
    // caller resolved at the start of the endpoint.
    private RequestListRequestNameService getRequestListRequestNameService(WeaUser weaUser){
        return ServiceUtil.getService(RequestListRequestNameServiceImpl.class,weaUser);
    }

    // Binds the auth service to a freshly resolved current user; the user under test is still
    // passed explicitly to each judge method by checkRebuildPermission.
    private RequestListAuthService getRequestListAuthService(){
        return ServiceUtil.getService(RequestListAuthServiceImpl.class, OrgUtil.getCurrentUser());
    }

    @PostMapping("/getRebuildRequestTotal")
    @ApiOperation(value = "获取重构数据涉及到的总数量")
    public WeaResult<Integer> getRebuildRequestTotal(@RequestBody RequestTitleRebuildEntity titleRebuildEntity) {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        try {
            // The key is set before the permission check, so both the check and the count run
            // under it, and finally clears it on every exit, including the early denial return.
            ShardingTableUtil.setKeyWfcSpareType2All();
            // 判断模板的权限
            if (!checkRebuildPermission(titleRebuildEntity, currentUser))
                return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv
                    .getHtmlLabelName(179309, currentUser.getLanguageId(),currentUser.getTenantKey(), "当前用户无权限"));
            // The total is computed by the service from the same entity the rebuild would use.
            Integer total = getRequestListRequestNameService(currentUser).getRebuildRequestTotal(titleRebuildEntity);
            return WeaResult.success(total);
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    @PostMapping("/getTitleBuildProcess")
    @ApiOperation(value = "获取当前重构进程的进度")
    public WeaResult<RequestTitleRebuildProcessResultEntity>
    getTitleBuildProcess(@RequestBody RequestTitleRebuildEntity titleRebuildEntity) {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        try {
            // 判断模板的权限
            if (!checkRebuildPermission(titleRebuildEntity, currentUser))
                return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv
                    .getHtmlLabelName(179309, currentUser.getLanguageId(),currentUser.getTenantKey(), "当前用户无权限"));

            RequestTitleRebuildProcessResultEntity result = getRequestListRequestNameService(currentUser).getTitleBuildProcess(titleRebuildEntity);
            return WeaResult.success(result);
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    @PostMapping("/checkParams")
    @ApiOperation(value = "校验本次标题参数合规性")
    public WeaResult<RequestTitleRebuildProcessResultEntity> checkParams(@RequestBody RequestTitleRebuildEntity titleRebuildEntity) {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        try {
            ShardingTableUtil.setKeyWfcSpareType2All();
            // 判断模板的权限
            if (!checkRebuildPermission(titleRebuildEntity, currentUser))
                return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv
                    .getHtmlLabelName(179309, currentUser.getLanguageId(),currentUser.getTenantKey(), "当前用户无权限"));
            // 先校验重构规则
            String errMsg = RequestListRequestNameBuildProcessUtil.checkRebuildReqNameRules(titleRebuildEntity, currentUser);
            // Any non-empty message means a rule was broken; null or "" lets the request through.
            if (!StringUtils.isEmpty(errMsg))
                return WeaResult.fail(errMsg);
            return WeaResult.success(new RequestTitleRebuildProcessResultEntity());
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    @PostMapping("/rebuildRequestName")
    @ApiOperation(value = "执行重构进程")
    public WeaResult<Boolean>
    rebuildRequestName(@RequestBody RequestTitleRebuildEntity titleRebuildEntity) {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        try {
            ShardingTableUtil.setKeyWfcSpareType2All();
            // 判断模板的权限
            if (!checkRebuildPermission(titleRebuildEntity, currentUser))
                return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv
                    .getHtmlLabelName(179309, currentUser.getLanguageId(),currentUser.getTenantKey(), "当前用户无权限"));
            // 先校验重构规则
            String errMsg = RequestListRequestNameBuildProcessUtil.checkRebuildReqNameRules(titleRebuildEntity, currentUser);
            if (!StringUtils.isEmpty(errMsg))
                return WeaResult.fail(errMsg);
            // The service's Boolean is passed through unchanged as the success payload.
            Boolean executeResult = getRequestListRequestNameService(currentUser).rebuildRequestName(titleRebuildEntity);
            return WeaResult.success(executeResult);
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    @PostMapping("/getRequestRebuildNameTimeScope")
    @ApiOperation(value = "执行重构进程")
    public WeaResult<Map<String, Object>>
    getRequestRebuildNameTimeScope(@RequestBody RequestTitleRebuildEntity titleRebuildEntity) {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        // The empty map is only a starting value; a successful call replaces it with the service's
        // map, and failures never return it.
        Map<String, Object> resultMap = new HashMap<>();
        try {
            ShardingTableUtil.setKeyWfcSpareType2All();
            // 判断模板的权限
            if (!checkRebuildPermission(titleRebuildEntity, currentUser))
                return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv
                    .getHtmlLabelName(179309, currentUser.getLanguageId(),currentUser.getTenantKey(), "当前用户无权限"));
            resultMap = getRequestListRequestNameService(currentUser).getRequestRebuildNameTimeScope(titleRebuildEntity);
            return WeaResult.success(resultMap);
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    // With a workflowId, the caller needs edit rights on that workflow path, e.g. workflowId 12
    // calls judgePathEditAuth(12, user); without one, path manager rights are required. Every
    // caller invokes this inside its try block, so a null entity surfaces as a failed WeaResult
    // rather than an uncaught error.
    private boolean checkRebuildPermission (RequestTitleRebuildEntity titleRebuildEntity, WeaUser currentUser) {
        if (titleRebuildEntity.getWorkflowId() != null) {
            Long workflowId = titleRebuildEntity.getWorkflowId();
            return getRequestListAuthService().judgePathEditAuth(workflowId, currentUser);
        } else {
            return getRequestListAuthService().judgePathManagerAuth(currentUser);
        }
    }
}
