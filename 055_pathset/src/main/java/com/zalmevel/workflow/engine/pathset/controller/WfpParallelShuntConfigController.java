/*
 * Exposes two HTTP endpoints for one workflow's parallel-shunt settings. The GET endpoint returns
 * the settings form, and the POST endpoint stores a submitted configuration entity. Each handler
 * first runs a PathAuthUtil check against the workflow id and the current user, and returns a
 * failure result if that check denies. Only after the check passes does it resolve the service and
 * wrap the service's return value in WeaResult.success.
 */
package com.zalmevel.workflow.engine.pathset.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.shunt.WfpParallelShuntConfigEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.service.ParallelShuntConfigService;
import com.zalmevel.workflow.engine.pathset.service.impl.ParallelShuntConfigServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The same handlers answer under three URL prefixes, with zero, one or two extra path segments.
 * {module} and {childmodule} are not bound to any handler parameter, so they only affect routing.
 */
@RestController
@Api(value = "功能设置-并行分流设置")
@WeaPermission(publicPermission = true)
@RequestMapping(value = {
        "/api/bs/workflow/pathdef/pathSet/parallelShuntConfig",
        "/api/bs/{module}/workflow/pathdef/pathSet/parallelShuntConfig",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/pathSet/parallelShuntConfig"})
public class WfpParallelShuntConfigController {

    // Both handlers share this injected helper, but they call different checks on it:
    // judgeMenuViewAuth for reading and judgeAuth for saving.
    @Autowired
    private PathAuthUtil pathAuthUtil;

    @ApiOperation(value = "获取并行分流设置form")
    @GetMapping("/getParallelShuntConfigForm")
    WeaResult<WeaForm> getParallelShuntConfigConfigForm(@RequestParam(name = "workflowId", required = true) long workflowId){
        boolean flag = pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser());
        if (!flag) {
            // A denied read returns the ACCESS_DENIED code and a message looked up by label id,
            // with the literal text passed as its default.
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893, "无工作流查看权限！"), true);
        }
        return WeaResult.success( getService().getParallelShuntConfigForm(workflowId, OrgUtil.getCurrentUser()));
    }

    @ApiOperation(value = "保存并行分流设置")
    @PostMapping("/saveParallelShuntConfig")
    WeaResult<Boolean> saveParallelShuntConfig(@RequestBody WfpParallelShuntConfigEntity wfpParallelShuntConfigEntity){
        // The workflow id comes from the request body, so authority is judged for whichever
        // workflow the submitted entity names. Because @RequestBody is required by default, Spring
        // rejects a request with no body before this line runs.
        boolean flag = pathAuthUtil.judgeAuth(wfpParallelShuntConfigEntity.getWorkflowId(), OrgUtil.getCurrentUser());
        if(!flag){
            // Unlike the read path, the failure message here comes from getNoRightInfo for the
            // current user rather than from a fixed label.
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
        }
        return WeaResult.success(getService().saveParallelShuntConfig(wfpParallelShuntConfigEntity, OrgUtil.getCurrentUser()));
    }

    // Looks the implementation up through ServiceUtil with the current user on each call, instead
    // of holding an injected field. Handlers call it only after their authority check passes.
    public ParallelShuntConfigService getService() {
        return ServiceUtil.getService(ParallelShuntConfigServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
