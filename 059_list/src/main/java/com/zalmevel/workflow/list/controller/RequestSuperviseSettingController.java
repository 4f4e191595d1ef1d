/*
 * REST endpoints for supervision (督办) permissions on a workflow: the supervision total, starting a
 * rebuild, reading rebuild progress, recalculating one request's supervision, and checking
 * supervision permission for a batch of ids. The total and rebuild endpoints first require edit
 * authority on the workflow path; the other three delegate straight to the supervise service. Both
 * services are resolved per call for the current user. Every exception is logged and returned as a
 * failure carrying the exception message.
 */
package com.zalmevel.workflow.list.controller;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.workflow.common.dto.supervise.SupervisePermissionReqDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.list.SimpleKVStringEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.services.RequestListAuthService;
import com.zalmevel.workflow.list.services.RequestListSuperviseService;
import com.zalmevel.workflow.list.services.impl.RequestListAuthServiceImpl;
import com.zalmevel.workflow.list.services.impl.RequestListSuperviseServiceImpl;

import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 审批列表-督办设置controller
 *
 */
@RestController
@RequestMapping({"/api/workflow/list/supervisesetting", "/api/bs/workflow/list/supervisesetting", "/api/app/workflow/list/supervisesetting", "/api/{module}/workflow/list/supervisesetting", "/api/{module}/{childmodule}/workflow/list/supervisesetting"})
public class RequestSuperviseSettingController {

    private Logger logger = LoggerFactory.getLogger(RequestSuperviseSettingController.class);

    // Resolved on every call so that the service is bound to the user making the current request.
    private RequestListSuperviseService getSuperviseService() {
        return (RequestListSuperviseService) ServiceUtil.getService(RequestListSuperviseServiceImpl.class, OrgUtil.getCurrentUser());
    }
    // The auth service is looked up through ServiceUtil for the current user here, whereas the
    // monitor-type controller injects it.
    private RequestListAuthService getRequestListAuthService() {
        return (RequestListAuthService) ServiceUtil.getService(RequestListAuthServiceImpl.class, OrgUtil.getCurrentUser());
    }

    /**获取督办总数
     * @param workflowId
     * @return
     */
    @PostMapping("/getRebuildSuperviseTotal/{workflowId}")
    @ApiOperation(value = "获取督办总数")
    public WeaResult<SimpleKVStringEntity> getRebuildSuperviseTotal(
            @PathVariable("workflowId") Long workflowId) {
        try {
            // Denial uses the ACCESS_DENIED result code rather than a plain failure, so callers
            // can tell a missing permission from an error.
            if (!getRequestListAuthService().judgePathEditAuth(workflowId, OrgUtil.getCurrentUser())) {
                return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), "当前用户无权限");
            }
            return WeaResult.success(getSuperviseService().getRebuildSuperviseTotal(workflowId));
        } catch (Exception e) {
            logger.error("err", e);
            // Unlike the monitor-type controller, the exception message is sent back to the
            // caller.
            return WeaResult.fail(e.getMessage());
        }
    }
    /**
     * 创建重构任务
     * @param workflowId
     * @return
     */
    @PostMapping("/rebuildSupervise/{workflowId}")
    @ApiOperation(value = "督办权限重构")
    public WeaResult<Integer> rebuildSupervise(
            @PathVariable("workflowId") Long workflowId) {
        try {
            // The same path-edit check as for the total guards the start of the rebuild, and the
            // Integer from the service is returned unchanged.
            if (!getRequestListAuthService().judgePathEditAuth(workflowId, OrgUtil.getCurrentUser())) {
                return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), "当前用户无权限");
            }
            return WeaResult.success(getSuperviseService().rebuildSupervise(workflowId));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    /**
     * 督办重构进度
     * @param workflowId
     * @return
     */
    @GetMapping("/getBuildProcess/{workflowId}")
    @ApiOperation(value = "获取督办重构进度")
    public WeaResult<Map<String, Object>> getBuildProcess(@PathVariable("workflowId") Long workflowId) {
        try {
            // The workflow id is taken from the path, and the service's progress map is returned
            // as is.
            return WeaResult.success(getSuperviseService().getBuildProcess(workflowId));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    @PostMapping("/reCalSuperviseByRequestId")
    @ApiOperation(value = "督办权限重新计算")
    public WeaResult<Boolean> reCalSuperviseByRequestId(@RequestBody RequestOperateEventDataEntity requestEntity) {
        try {
            // The whole event entity is passed through, and the service's Boolean outcome becomes
            // the payload.
            return WeaResult.success(getSuperviseService().reCalSuperviseByRequestId(requestEntity));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    @PostMapping("/getSupervisePermission")
    @ApiOperation(value = "验证督办权限")
    public WeaResult<Map<Long, Boolean>> getSupervisePermission(@RequestBody SupervisePermissionReqDto reqDto) {
        try {
            // The result maps each Long key from the request DTO to a Boolean permission flag,
            // exactly as the service builds it.
            return WeaResult.success(getSuperviseService().getSupervisePermission(reqDto));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }
}
