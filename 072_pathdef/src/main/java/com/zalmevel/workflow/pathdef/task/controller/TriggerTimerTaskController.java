/*
 * Exposes HTTP endpoints that trigger, on demand, the job that changes a workflow's base status.
 * changeNow checks the caller's rights on the workflow through PathAuthUtil. It then calls the
 * private changeBaseStatus overload, which packs the current date, the TRIGGER_WF trigger type,
 * the caller's tenant key, the workflow id and ignoreTime=true into WfpChangeBaseStatusParams and
 * hands them to WfpChangeBaseStatusHandler. The GET changeBaseStatus endpoint shares its name with
 * that overload but takes plain request parameters.
 */
package com.zalmevel.workflow.pathdef.task.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpChangeBaseStatusParams;
import com.zalmevel.workflow.pathdef.global.enums.BaseStatusTriggerTypeEnum;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.task.handler.WfpChangeBaseStatusHandler;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.time.LocalDateTime;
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

@Api(value = "手动触发一次定时任务")
@RestController
@RequestMapping({"/api/bs/workflow/pathdef/trigger/task", "/api/bs/{module}/workflow/pathdef/trigger/task", "/api/bs/{module}/{childmodule}/workflow/pathdef/trigger/task"})
@WeaPermission(publicPermission = true)
public class TriggerTimerTaskController {

    private static Logger logger = LoggerFactory.getLogger(TriggerTimerTaskController.class);

    @Autowired
    private WfpChangeBaseStatusHandler wfpChangeBaseStatusHandler;

    @Autowired
    private PathAuthUtil pathAuthUtil;

    /**
     * 手动触发一次改变工作流状态任务--开发或者测试使用，当前不执行任何操作
     */
    @ApiOperation(value = "手动触发一次定时修改工作流状态的任务--开发或者测试使用")
    @GetMapping(value = "/changeBaseStatus")
    public String changeBaseStatus(
            @RequestParam(name = "currentTime", required = false, defaultValue = "") String currentTime,
            @RequestParam(name = "triggerType", required = true) int triggerType,
            @RequestParam(name = "tenantKey", required = true) String tenantKey,
            @RequestParam(name = "workflowId", required = false, defaultValue = "-1") long workflowId) {
        // None of the request parameters are read, and the response body is empty.
        return null;
    }


    /**
     * 修改工作流状态,立即变更接口
     */
    @ApiOperation(value = "修改工作流状态,立即变更接口")
    @PostMapping(value = "/changeNow")
    public WeaResult<Boolean> changeNow(@RequestBody Map<String, Object> params){
        WeaUser currentUser = OrgUtil.getCurrentUser();
        // workflowId is read from the JSON body, and it is the value both the rights check and the
        // status change use.
        long workflowId =  DataTransUtil.getLongValue(params.get("workflowId"));
        //判断是否有权限
        if(!pathAuthUtil.judgeAuth(workflowId,currentUser)){
            // When rights are denied, the request ends with the ACCESS_DENIED code and the text
            // from getNoRightInfo, before any status change.
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(),pathAuthUtil.getNoRightInfo(currentUser),true);
        }
        //立刻变更
        try {
            // This resolves to the private overload, because its arguments are a LocalDateTime and
            // the enum, not the GET endpoint's String and int.
            changeBaseStatus(DateTimeUtil.getCurrentDate(), BaseStatusTriggerTypeEnum.TRIGGER_WF, currentUser.getTenantKey(), workflowId, true);
            return WeaResult.success(true);
        }catch (Exception e){
            // Any exception from the handler is logged and turned into a failed result, so the
            // endpoint returns a response instead of throwing.
            logger.error("Exception",e);
            return WeaResult.fail("failed",e);
        }
    }

    /**
     * 根据流程条件设置修改工作流生效状态
     */
    private boolean changeBaseStatus(LocalDateTime currentTime, BaseStatusTriggerTypeEnum triggerType,
                                     String tenantKey, long workflowId, boolean ignoreTime) {
        WfpChangeBaseStatusParams params = new WfpChangeBaseStatusParams();
        // The module comes from ModuleUtil at the time of the call, not from the request.
        params.setModule(ModuleUtil.getModuleType());
        params.setTriggerType(triggerType);
        params.setCurrentTime(currentTime);
        params.setTenantKey(tenantKey);
        params.setWorkflowId(workflowId);
        params.setIgnoreTime(ignoreTime);
        // The current user is looked up again here, separately from the lookup in changeNow.
        params.setCurrentUser(OrgUtil.getCurrentUser());

        wfpChangeBaseStatusHandler.changeBaseStatus(params);

        // The method returns true whenever the handler returns without throwing; failures reach
        // changeNow only as exceptions.
        return true;
    }
}
